package com.quasanor.composed.model.damage

/**
 * finalDamage is what reaches the hp; the other three are what each kind of shield absorbed.
 */
data class DamageValue(
    val finalDamage: Int = 0,
    val normalShieldBlockedDamage: Int = 0,
    val skillShieldBlockedDamage: Int = 0,
    val allShieldBlockedDamage: Int = 0,
)
