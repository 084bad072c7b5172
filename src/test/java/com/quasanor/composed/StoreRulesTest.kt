/*
 * Tests two store rules under Robolectric: upgrade values kept per game record prefix, and badge
 * spending that refuses short payments. inRecord swaps GameApplication's private static
 * currentGameEnvironmentRecord by reflection around a blocking run of a suspend block, then
 * restores it, so the sp helpers read and write under the swapped prefix. The first test
 * snapshots, overwrites and finally restores the three upgrade keys of both prefixes. The second
 * gives a player too few badges and checks that nothing is bought or spent. It then adds one badge
 * of each kind and checks that the purchase succeeds.
 */
package com.quasanor.composed

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.item.Badge
import com.quasanor.composed.model.mode.NormalGameMode
import com.quasanor.composed.model.race.RaceFactory
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.learnskill.onSkillChosen as buySkill
import com.quasanor.composed.sp.dataStore
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.setIntValueByKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** DataStore keys per game record (sp), and buying with too few badges. */
@RunWith(RobolectricTestRunner::class)
class StoreRulesTest : RulesTestBase() {
    /**
     * Read and set with a null receiver, which works only because the field is static;
     * isAccessible lifts the private modifier.
     */
    private val record = GameApplication::class.java.getDeclaredField("currentGameEnvironmentRecord").apply { isAccessible = true }
    private fun inRecord(prefix: String, block: suspend () -> Unit) {
        val before = record.get(null)
        record.set(null, prefix)
        // finally restores the old prefix even when an assertion in block throws, so later code
        // does not run under the custom record.
        try { runBlocking { block() } } finally { record.set(null, before) }
    }

    /** A custom game's upgrades are kept under its prefix; the normal game reads its own; a new race reads them. */
    @Test
    fun customGameValuesAreStoredApart() {
        tables()
        val keys = listOf("increase_hp", "increase_attack", "increase_defense")
        val saved = mutableMapOf<String, Int>()
        // Snapshots the current values under both prefixes, keyed with the prefix joined on (for
        // example self_define_increase_hp), for the restore at the end.
        for (prefix in listOf("", "self_define_")) inRecord(prefix) { keys.forEach { saved[prefix + it] = getIntFlowByKey(it).first() } }
        val human = RaceFactory.allRace.first { it.type.id == 1 }
        // A new level-1 human role; its defaultProperty includes the upgrades stored under
        // whichever prefix is active when it is built.
        fun chosen() = role(true, 1, 1, 1).apply { addRace(human); handleAfterChooseRace() }.defaultProperty
        try {
            inRecord("self_define_") { setIntValueByKey("increase_hp", 3); setIntValueByKey("increase_attack", 1); setIntValueByKey("increase_defense", 0) }
            inRecord("") { keys.forEach { setIntValueByKey(it, 0) } }
            inRecord("self_define_") {
                // The raw DataStore key carries the prefix, showing that setIntValueByKey prepends
                // it.
                assertEquals(3, GameApplication.instance.dataStore.data.first()[intPreferencesKey("self_define_increase_hp")])
                // With hp 3, attack 1 and defense 0 stored: hp 120 + 3 × 40 = 240, attack 15 + 2 =
                // 17, defense 5; the normal record's zeros give the bare 120, 15, 5 below.
                assertEquals(listOf(120 + 3 * 40, 15 + 2, 5), chosen().let { listOf(it.hp, it.attack, it.defense) })
            }
            inRecord("") {
                assertEquals(0, getIntFlowByKey("increase_hp").first())
                assertEquals(listOf(120, 15, 5), chosen().let { listOf(it.hp, it.attack, it.defense) })
            }
        } finally {
            // Writes the snapshots back by their full keys, with no prefix added; this runs even
            // after a failed assertion.
            runBlocking { saved.forEach { (k, v) -> GameApplication.instance.dataStore.edit { it[intPreferencesKey(k)] = v } } }
        }
    }

    /** Too few badges: the race is refused and the skill not learned, badges untouched; exactly enough buys it. */
    @Test
    fun tooFewBadgesBuyNothing() {
        tables()
        mode(NormalGameMode(), DungeonProgress(3, 2))
        val human = RaceFactory.allRace.first { it.type.id == 1 }
        val elf = RaceFactory.allRace.first { it.type.id == 2 }
        // The player starts with skill 10111 at level 1, 3 human badges and 6 elf badges.
        val p = role(true, 100, 10, 0).apply {
            addRace(human)
            learnSkill(skillPool.first { it.id == 10111 }, roleIdentifier)
            gainBadgeList(listOf(Badge(3, human.type.badgeType), Badge(6, elf.type.badgeType)))
        }
        Repository.player.value = p
        // Holds 6 elf badges, one short.
        assertFalse(p.canChooseRace(elf))                        // costs 7 on floor 3
        val lv2 = skillPool.first { it.id == 10112 }             // costs 4 on floor 3
        // Refused with 3 of 4 badges; the counts at the end show this skill is paid in human
        // badges.
        assertFalse(buySkill(lv2, listOf(lv2)))
        assertEquals(listOf(3, 6), p.badgeList.map { it.count })
        assertEquals(listOf(1), p.onlyNormalSkills.map { it.level })
        // One more of each gives human 4 and elf 7, exactly the two costs.
        p.gainOneBadge(human)
        p.gainOneBadge(elf)
        // canChooseRace only checks: the elf count is still 7 after it.
        assertTrue(p.canChooseRace(elf))
        assertTrue(buySkill(lv2, listOf(lv2)))
        // Read through Repository.player, where the player was placed for buySkill; human 4 − 4 =
        // 0 and elf stays 7.
        assertEquals(listOf(0, 7), Repository.player.value.badgeList.map { it.count })
        // The single skill rises from level 1 to 2 rather than a second skill being added.
        assertEquals(listOf(2), Repository.player.value.onlyNormalSkills.map { it.level })
    }
}
