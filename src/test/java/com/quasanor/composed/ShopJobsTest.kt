/*
 * Checks the shops through their dialogs: death coins spent on a permanent attack point and on a
 * talent level, fragments spent on a holy weapon, a redeem code, a paid bundle and an ad reward.
 * Each test seeds preference values with store, opens a dialog with its navigation helper and taps
 * its labels. It then waits on stored values or on texts, since the dialogs write and redraw only
 * after their coroutines run.
 */
package com.quasanor.composed

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.quasanor.composed.ComposeSemantics.click
import com.quasanor.composed.ComposeSemantics.idleUntil
import com.quasanor.composed.ComposeSemantics.texts
import com.quasanor.composed.billing.Billing
import com.quasanor.composed.billing.StoreBilling
import com.quasanor.composed.model.holy.initHolyWeaponPool
import com.quasanor.composed.model.identifier.PlayerIdentifier
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.sp.increaseIntValueByKey
import com.quasanor.composed.util.AdManager
import com.quasanor.composed.util.gotoBenefit
import com.quasanor.composed.util.gotoDeathCoin
import com.quasanor.composed.util.gotoGift
import com.quasanor.composed.util.gotoHolyWeapon
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What death coins, fragments, codes, purchases and ads give. */
@RunWith(RobolectricTestRunner::class)
class ShopJobsTest : GameScreens() {

    /** Ten death coins buy one attack point, which the first race choice adds (+2). */
    @Test
    fun deathCoinBuysPermanentAttack() {
        startLogin()
        // Exactly ten coins are seeded, so one purchase must leave the balance at zero.
        store("death_coin", 10)
        val points = stored("increase_attack")
        gotoDeathCoin()
        val view = dialog(deliver(), "death_coin").requireView()
        tap(view, "Death token×10")
        idleUntil { stored("increase_attack") == points + 1 }
        assertEquals(0, stored("death_coin"))
        idleUntil { "Death token×0" in texts(view) }
        val role = Role(roleIdentifier = PlayerIdentifier()).apply { addRace(RaceFactory.allRace[0]); handleAfterChooseRace() }
        // Each attack point adds 2 when the race choice is handled; for example, with points at 0
        // before the purchase, attack is the race's initial attack plus 2.
        assertEquals(RaceFactory.allRace[0].initProperty.attack + 2 * (points + 1), role.defaultProperty.attack)
    }

    /** A talent level bought in the gift dialog, under its buff's name, is stored and becomes a battle-start buff. */
    @Test
    fun giftLevelBecomesBattleBuff() {
        startLogin()
        store("death_coin", 10)
        val level = stored("gift_attack")
        gotoGift()
        val view = dialog(deliver(), "gift").requireView()
        tap(view, "Death token×10")
        // The new level must reach both the stored value and Repository.gift before the dialog
        // text and the buff list are checked.
        idleUntil { stored("gift_attack") == level + 1 && Repository.gift.value.attackIncreaseLevel == level + 1 }
        idleUntil { "Attack up Lv.${level + 1}/100" in texts(view) }
        assertEquals(0, stored("death_coin"))
        assertTrue(Repository.gift.value.getBuffList(player()).isNotEmpty())
    }

    /** Fragments level a holy weapon up; the equipped one joins a new player's skills. */
    @Test
    fun holyWeaponLevelsAndJoinsPlayer() {
        startLogin()
        // A level-0 weapon, nothing equipped and five fragments: one level-up spends all five,
        // leaving zero, and Lv.1 gives an effectNum[0] of 10.0.
        store("holy_weapon_3001", 0)
        store("equip_holy_weapon", 0)
        store("holy_fragment1", 5)
        runBlocking { initHolyWeaponPool() }
        gotoHolyWeapon()
        val view = dialog(deliver(), "holy_weapon").requireView()
        waitFor(view, "Flame Sword Lv.0/10")
        tap(view, "Level up")
        idleUntil { "Flame Sword Lv.1/10" in texts(view) }
        assertEquals(0, stored("holy_fragment1"))
        tap(view, "Equip")
        idleUntil { stored("equip_holy_weapon") == 3001 }
        val weapon = runBlocking { NormalGameMode().getInitRole() }.equippedHolyWeapons.single()
        assertEquals(3001, weapon.id)
        assertEquals(10.0, weapon.effectNum[0], 0.0)
    }

    /** A code grants its award once; the shop's bundles pay only what billing says is paid. */
    @Test
    fun benefitCodesAndShop() {
        startLogin()
        // Both code keys are reset to 0 so the code 1000 counts as unused; redeeming it stores 1
        // under its key and adds 40 coins.
        store("1000", 0)
        store("001", 0)
        gotoBenefit()
        val view = dialog(deliver(), "benefit").requireView()
        val coins = stored("death_coin")
        // The code is typed by calling the SetText action of the first node that has one, which is
        // the code field.
        ComposeSemantics.nodes(view).first { it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!(AnnotatedString("1000"))
        click(view, "Redeem")
        idleUntil { stored("1000") == 1 }
        assertEquals(coins + 40, stored("death_coin"))
        assertTrue(texts(view).any { it.startsWith("恭喜QQ群1000人") })
        // A second redeem of the same code shows the used message and adds nothing.
        click(view, "Redeem")
        idleUntil { "This code has already been used" in texts(view) }
        assertEquals(coins + 40, stored("death_coin"))

        assertTrue("Special Offer" in texts(view))
        // With the client StoreBilling holds at this point, the purchase is not paid, so no coins
        // are added.
        click(view, "1.99$")
        idleUntil { "The payment was not completed" in texts(view) }
        assertEquals(coins + 40, stored("death_coin"))
        val unpaid = StoreBilling.client
        // This client reports every purchase as paid. The bundle then adds 600 coins, reaching 640
        // over the starting count together with the code's 40, and the old client is put back in
        // finally.
        StoreBilling.client = object : Billing {
            override fun purchase(activity: android.app.Activity, productCode: String, onResult: (paid: Boolean) -> Unit) = onResult(true)
        }
        try {
            click(view, "1.99$")
            idleUntil { stored("death_coin") == coins + 640 }
        } finally {
            StoreBilling.client = unpaid
        }
    }

    /** A played ad grants the reward it was asked for. */
    @Test
    fun adGrantsReward() {
        val activity = startLogin()
        val coins = stored("death_coin")
        // The reward is the callback handed to playAd; it runs once the ad has played and adds 30
        // coins.
        AdManager.playAd(activity) { increaseIntValueByKey("death_coin", 30) }
        idleUntil { stored("death_coin") == coins + 30 }
    }
}
