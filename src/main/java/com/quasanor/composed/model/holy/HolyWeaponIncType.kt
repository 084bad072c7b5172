/*
 * Growth kind parsed from config: 1 means BuffLayer, else EffectNum.
 */
package com.quasanor.composed.model.holy

enum class HolyWeaponIncType {
    EffectNum,
    BuffLayer
}
