/*
 * Flags for one hit, and the label built from them. getDesc reads localized strings through
 * GameApplication.instance, so the application must already be created.
 */
package com.quasanor.composed.model.damage

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

/**
 * What happened to one hit. isMinDamage tells that the level minimum replaced a lower damage.
 */
data class DamageStatus(
    val isFatal: Boolean = false,
    val isDodge: Boolean = false,
    val isImmune: Boolean = false,
    val isFightBack: Boolean = false,
    val isHolyShield: Boolean = false,
    val isRage: Boolean = false,
    val isMinDamage: Boolean = false,
) {
    /**
     * The normal-attack label, e.g. "Fight back Critical Attack".
     */
    fun getDesc(): String {
        val labels = mutableListOf<String>()
        if (isFightBack) labels.add(GameApplication.instance.getString(R.string.fight_back))
        if (isRage) labels.add(GameApplication.instance.getString(R.string.rage))
        if (isFatal) labels.add(GameApplication.instance.getString(R.string.critical))
        if (isDodge) labels.add(GameApplication.instance.getString(R.string.dodge))
        if (isImmune) labels.add(GameApplication.instance.getString(R.string.immune_text))
        if (isHolyShield) labels.add(GameApplication.instance.getString(R.string.holy_shield))
        // Labels keep a fixed order whatever the flags, and the normal-attack label always comes
        // last. With no flags set, only that label is returned, and isMinDamage adds none.
        labels.add(GameApplication.instance.getString(R.string.normal_attack))
        return labels.joinToString(" ")
    }
}
