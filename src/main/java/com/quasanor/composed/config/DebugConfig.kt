/*
 * Holds global mutable switches in one singleton; most getters return the stored value only while
 * isDebug is also true, so setting isDebug false turns them all off without clearing them.
 */
package com.quasanor.composed.config

object DebugConfig {
    var isDebug = false
    var singleStep = false
        get() = field && isDebug
    /**
     * testSkill and testDungeon have no isDebug check, so they stay effective outside debug mode.
     */
    var testSkill = false
    var testDungeon = false
    var hp10Times = false
        get() = field && isDebug
    var easySkill = true
        get() = field && isDebug
    var chooseRoleCost0 = true
        get() = field && isDebug
    var initLevel50 = true
        get() = field && isDebug
    var chooseLoop = true
        get() = field && isDebug
    var moreDeathCoin = true
        get() = field && isDebug
    var whoIsYourDaddy = false
        get() = field && isDebug


    /**
     * True if either test flag is set, whatever isDebug is.
     */
    fun dryTest(): Boolean {
        return testSkill || testDungeon
    }
}
