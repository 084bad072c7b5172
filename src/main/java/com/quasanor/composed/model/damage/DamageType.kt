/*
 * Lists three kinds of damage: normal attack, normal skill and real-damage skill.
 */
package com.quasanor.composed.model.damage

enum class DamageType {
    NormalAttack, NormalSkill, RealDamageSkill
}
