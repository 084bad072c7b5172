package com.quasanor.composed.model.race

import com.quasanor.composed.model.property.Property

/**
 * Level 1 stats and per-level growth of a race, read from its type.
 */
object RacePropertyFactory {
    fun genInitProperty(race: Race): Property =
        Property(race.type.hp, race.type.attack, race.type.defense)

    fun genIncreaseProperty(race: Race): Property =
        Property(race.type.hpIncrease, race.type.attackIncrease, race.type.defenseIncrease)
}
