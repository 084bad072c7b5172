/*
 * Flags attached to a heal; HealStatus() means isFatal is false.
 */
package com.quasanor.composed.model.heal

data class HealStatus(
    val isFatal: Boolean = false,
)
