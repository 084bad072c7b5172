/*
 * Holds hp, attack and defense as one immutable value that is combined field by field with plus
 * and minus. It is serialized through a Moshi adapter generated for it.
 */
package com.quasanor.composed.model.property

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Property(
    val hp: Int = 0,
    val attack: Int = 0,
    val defense: Int = 0,
) {
    /**
     * Adds each field separately, so (10, 5, 2) + (3, 0, -1) = (13, 5, 1). Int sums wrap on
     * overflow.
     */
    operator fun plus(diffProperty: Property): Property {
        return copy(
            hp = hp + diffProperty.hp,
            attack = attack + diffProperty.attack,
            defense = defense + diffProperty.defense
        )
    }

    operator fun minus(diffProperty: Property): Property {
        return copy(
            hp = hp - diffProperty.hp,
            attack = attack - diffProperty.attack,
            defense = defense - diffProperty.defense
        )
    }

    companion object {

        /**
         * A shared constant instance of the largest stat values.
         */
        val MAX = Property(
            hp = 99999999,
            attack = 9999999,
            defense = 9999999
        )

    }
}
