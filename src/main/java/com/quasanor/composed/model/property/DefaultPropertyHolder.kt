/*
 * Keeps three stat snapshots of one entity (origin, default and current) and updates them by
 * replacing immutable Property values, with every setter storing a copy. setAllProperty seeds all
 * three at once. The changeX methods shift one or more layers, and recoverToDefault rolls default
 * and current back to origin. Death status is read only from current hp.
 */
package com.quasanor.composed.model.property

import kotlin.math.roundToInt

class DefaultPropertyHolder : PropertyHolder {
    override var originProperty: Property = Property()
        set(value) {
            field = value.copy()
        }

    override var defaultProperty: Property = Property()
        set(value) {
            field = value.copy()
        }

    override var currentProperty: Property = Property()
        set(value) {
            field = value.copy()
        }

    /**
     * Each assignment goes through a copying setter, so the three layers hold separate instances
     * even though one argument is passed.
     */
    override fun setAllProperty(property: Property) {
        originProperty = property
        defaultProperty = property
        currentProperty = property
    }

    override fun setCurrentHp(hp: Int) {
        currentProperty = currentProperty.copy(hp = hp)
    }

    override fun setCurrentAttack(attack: Int) {
        currentProperty = currentProperty.copy(attack = attack)
    }

    override fun setCurrentDefense(defense: Int) {
        currentProperty = currentProperty.copy(defense = defense)
    }

    override fun setDefaultHp(hp: Int) {
        defaultProperty = defaultProperty.copy(hp = hp)
    }

    override fun setDefaultAttack(attack: Int) {
        defaultProperty = defaultProperty.copy(attack = attack)
    }

    override fun setDefaultDefense(defense: Int) {
        defaultProperty = defaultProperty.copy(defense = defense)
    }

    override fun changeDefaultHp(diff: Int) {
        // Current hp keeps its share of default hp. For example, current 50 and default 100 with
        // diff 20 give default 120 and current 50 + round(20 × 0.5) = 60. A default hp of 0 makes
        // the ratio non-finite.
        val hpRatio = 1.0 * currentProperty.hp / defaultProperty.hp
        defaultProperty += Property(hp = diff)
        currentProperty += Property(hp = (diff * hpRatio).roundToInt())
    }

    /**
     * All three layers move together, so this change survives a later recoverToDefault.
     */
    override fun changeOriginProperty(diff: Property) {
        defaultProperty += diff
        currentProperty += diff
        originProperty += diff
    }

    /**
     * Only current moves, so recoverToDefault undoes it.
     */
    override fun changeCurrentProperty(diff: Property) {
        currentProperty += diff
    }

    /**
     * Default is reset as well, which discards any setDefault or changeDefaultHp edits. Origin is
     * left as it is.
     */
    override fun recoverToDefault() {
        defaultProperty = originProperty.copy()
        currentProperty = originProperty.copy()
    }

    /**
     * Zero and negative hp both count as dead.
     */
    override val isDeath: Boolean
        get() = currentProperty.hp <= 0

}
