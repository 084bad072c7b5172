@file:JvmName("RoleKt")

package com.quasanor.composed.model.role

import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 确保最小伤害
 */
fun Role.ensureMinDamage(damage: Int): Int {
    // 伤害最小为等级除以 2 后四舍五入
    val minDamage = (level / 2.0f).roundToInt()
    // Example: level 5 gives 2.5, which rounds to 3, so damage is at least 3.
    return max(damage, minDamage)
}
