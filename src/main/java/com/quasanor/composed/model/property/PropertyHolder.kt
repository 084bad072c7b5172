/*
 * Gives each holder three Property sets: origin, default and current. It has setters for single
 * stats, changes applied by a diff, a reset to default, and a death flag.
 */
package com.quasanor.composed.model.property

interface PropertyHolder {
    var originProperty: Property
    var defaultProperty: Property
    var currentProperty: Property
    val isDeath: Boolean

    fun setAllProperty(property: Property)
    fun setCurrentHp(hp: Int)
    fun setCurrentAttack(attack: Int)
    fun setCurrentDefense(defense: Int)
    fun setDefaultHp(hp: Int)
    fun setDefaultAttack(attack: Int)
    fun setDefaultDefense(defense: Int)
    fun changeDefaultHp(diff: Int)
    fun changeOriginProperty(diff: Property)
    fun changeCurrentProperty(diff: Property)
    fun recoverToDefault()
}
