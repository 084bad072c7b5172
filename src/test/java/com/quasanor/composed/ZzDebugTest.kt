package com.quasanor.composed

import com.quasanor.composed.model.holy.holyWeaponPool
import com.quasanor.composed.sp.*
import com.quasanor.composed.util.gotoHolyWeapon
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZzDebugTest : GameScreens() {
    @Test
    fun dbg() {
        startLogin()
        gotoHolyWeapon()
        val f = dialog(deliver(), "holy_weapon")
        ComposeSemantics.idle(100)
        println("DBG pool=${holyWeaponPool.size} texts=${ComposeSemantics.windowRoots().map { ComposeSemantics.texts(it) }}")
        println("DBG nodes=" + ComposeSemantics.nodes(f.requireView()).joinToString { it.config.toString() + it.boundsInRoot })
    }
}
