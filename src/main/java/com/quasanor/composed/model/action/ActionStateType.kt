/*
 * Event kinds: normal, performing an attack or skill, being healed or attacked.
 */
package com.quasanor.composed.model.action

enum class ActionStateType {
    Normal,
    DoAttack,
    DoSkill,
    BeingHeal,
    BeingAttack
}
