/*
 * Robolectric tests that build roles and a field through RulesTestBase helpers, add buffs, and
 * check the exact numbers the damage, shield, heal and control code produces. Each test calls
 * tables() first. Every test except minimumDamageFollowsLevelAndMode runs in runBlocking, which
 * covers the preference reads and writes in skillDamageRatesAndHolyShield.
 */
package com.quasanor.composed

import com.quasanor.composed.model.buff.BuffFactory
import com.quasanor.composed.model.damage.DamageProcessorFactory
import com.quasanor.composed.model.damage.DamageType
import com.quasanor.composed.model.damage.DamageValue
import com.quasanor.composed.model.damage.NormalAttackDamageConsumer
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.mode.EndlessGameMode
import com.quasanor.composed.model.skill.normalAttack
import com.quasanor.composed.model.skill.skillPool
import com.quasanor.composed.repository.Repository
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

/** Damage, shields, heal and control rules of model/damage, model/buff, model/heal and model/battle. */
@RunWith(RobolectricTestRunner::class)
class BattleRulesTest : RulesTestBase() {
    /**
     * first throws when no skill has the id, so a missing skill fails the test at once.
     */
    private fun skill(id: Int) = skillPool.first { it.id == id }

    /** Attack − defense; the attack shield takes its part, what is left of two all-shields stays in one. */
    @Test
    fun normalAttackPassesAttackShieldThenAllShield() = runBlocking {
        tables()
        val p = role(true, 100, 30, 0)
        val e = role(false, 100, 10, 10)
        val field = field(p, e)
        e.addBuff(field, e, buff(15, 15, skill = skill(10111)))
        e.addBuff(field, e, buff(17, 30, skill = skill(10111)))
        e.addBuff(field, e, buff(17, 20, skill = skill(10121)))
        // p's attack 30 minus e's defense 10 gives the raw 20.
        val hit = DamageProcessorFactory.getDamageProcessor(DamageType.NormalAttack, p, e, normalAttack).process()
        assertEquals(20, hit.rawDamage)
        val taken = NormalAttackDamageConsumer.consumeDamage(field, hit, p, e)
        // The 15-point attack shield absorbs 15 of the 20; the remaining 5 comes out of the
        // all-shields, 30 + 20 − 5 = 45, and the hp stays 100.
        assertEquals(DamageValue(0, 15, 0, 5), taken.damageValue)
        assertEquals(100, e.currentProperty.hp)
        assertEquals(0, e.normalShield())
        assertEquals(45, e.allShield())
        assertEquals(1, e.buffList.count { it.id == 17 })
        // a skill passes the skill shield (20) and what is left of the all-shield (45)
        e.addBuff(field, e, buff(16, 20, skill = skill(10111)))
        // 60 minus defense 10 leaves 50: the skill shield absorbs 20 and the all-shield absorbs
        // 30, which leaves 45 − 30 = 15.
        field.skillDamageTarget(p, e, 60, skill(10111))
        assertEquals(100, e.currentProperty.hp)
        assertEquals(15, e.allShield())
        assertFalse(e.hasSkillShield())
        // Another 50 goes through: the remaining all-shield absorbs 15 and the hp takes 35, 100 −
        // 35 = 65.
        field.skillDamageTarget(p, e, 60, skill(10111))
        assertEquals(65, e.currentProperty.hp)
        assertFalse(e.hasAllShield())
    }

    /** Damage below defense is raised to the mode's floor: half the level (Normal), three times it (Endless). */
    @Test
    fun minimumDamageFollowsLevelAndMode() {
        tables()
        val e = role(false, 100, 10, 20)
        val weak = DamageProcessorFactory.getDamageProcessor(DamageType.NormalAttack, role(true, 100, 5, 0, level = 5), e, normalAttack).process()
        // With attack 5 against defense 20, the floor is half of level 5, 2.5, and it comes out as
        // 3.
        assertEquals(3, weak.rawDamage)
        assertTrue(weak.damageStatus.isMinDamage)
        mode(EndlessGameMode(), DungeonProgress())
        val endless = DamageProcessorFactory.getDamageProcessor(DamageType.NormalSkill, role(true, 100, 5, 0, level = 7), e, skill(10111), 25).process()
        // A skill damage of 25 against defense 20 leaves 5, below the endless floor of 3 × 7 = 21.
        assertEquals(21, endless.rawDamage)
    }

    /** Skill damage: rates multiply once after defense; a Holy Relic of level 2 gives a holy shield that blocks two hits. */
    @Test
    fun skillDamageRatesAndHolyShield() = runBlocking {
        tables()
        val p = role(true, 100, 10, 0)
        val e = role(false, 200, 10, 10)
        val field = field(p, e)
        p.addBuff(field, p, buff(37, 20))
        e.addBuff(field, e, buff(67, 50))
        field.skillDamageTarget(p, e, 50, skill(10111))
        // 50 minus defense 10 is 40. Applying the rates 20 and 50 one after the other gives 40 ×
        // 1.2 × 1.5 = 72, where adding them would give 68.
        assertEquals(200 - 72, e.currentProperty.hp)
        val equipped = getIntFlowByKey("equip_holy_weapon").first()
        // The saved equip value is put back right after the buff is created, so later reads of
        // equip_holy_weapon see the earlier setting.
        setIntValueByKey("equip_holy_weapon", 3004)
        setIntValueByKey("holy_weapon_3004", 2)
        e.addBuff(field, e, BuffFactory.create(Repository.getEquipHolyWeapon()!!, e, 0, field))
        setIntValueByKey("equip_holy_weapon", equipped)
        repeat(2) {
            assertTrue(e.hasHolyShield())
            field.skillDamageTarget(p, e, 50, skill(10111))
            // The hp stays 128 after each of the two blocked hits.
            assertEquals(128, e.currentProperty.hp)
        }
        assertFalse(e.hasHolyShield())
        field.skillDamageTarget(p, e, 50, skill(10111))
        // Once the shield is used up, the same 72 lands: 128 − 72 = 56.
        assertEquals(56, e.currentProperty.hp)
    }

    /** True damage ignores defense and shields; only the true-damage rates change it. */
    @Test
    fun trueDamageIgnoresDefenseAndShields() = runBlocking {
        tables()
        val p = role(true, 100, 10, 0)
        val e = role(false, 100, 10, 50)
        val field = field(p, e)
        e.addBuff(field, e, buff(17, 100))
        p.addBuff(field, p, buff(130, 50))
        e.addBuff(field, e, buff(133, 20))
        field.realDamageTarget(30, p, e, skill(10111))
        // Defense 50 would leave nothing of 30, and the all-shield of 100 would absorb all of it,
        // so the expected 36 comes from the two rate buffs alone.
        assertEquals(100 - 36, e.currentProperty.hp)
        assertEquals(100, e.allShield())
    }

    /** Heal: the healer's rate, capped at the missing hp; no-heal makes it 0. */
    @Test
    fun healIsRaisedCappedAndForbidden() = runBlocking {
        tables()
        val p = role(true, 100, 10, 0)
        val field = field(p, role(false, 100, 10, 0))
        p.setCurrentHp(80)
        p.addBuff(field, p, buff(70, 50))
        field.healTarget(p, p, 10, skill(10111))
        // A heal of 10 raised by the rate of 50 gives 15, so 80 becomes 95.
        assertEquals(95, p.currentProperty.hp)
        field.healTarget(p, p, 10, skill(10111))
        // The same 15 is capped at the 5 missing hp.
        assertEquals(100, p.currentProperty.hp)
        p.setCurrentHp(50)
        p.addBuff(field, p, buff(12, 0))
        // With the no-heal buff added, the heal amounts to 0 and the hp stays at 50.
        field.healTarget(p, p, 10, skill(10111))
        assertEquals(50, p.currentProperty.hp)
    }

    /** Silence stops skills, freeze attacks, stun all; control immunity drops them and refuses new ones. */
    @Test
    fun controlsAndControlImmunity() = runBlocking {
        tables()
        val p = role(true, 100, 10, 0)
        val field = field(p, role(false, 100, 10, 0))
        p.addBuff(field, p, buff(11, 0, turns = 2))
        assertFalse(p.checkStatusCanSkill(false))
        assertTrue(p.checkStatusCanAttack())
        p.addBuff(field, p, buff(10, 0, turns = 2))
        assertFalse(p.checkStatusCanAttack())
        assertTrue(p.checkStatusCanAct(false))
        p.addBuff(field, p, buff(23, 0))
        // Controls already on the role are dropped only here, after the immunity buff was added,
        // so the check must come before the assertions.
        field.checkBuffCondition()
        assertTrue(p.checkStatusCanSkill(false) && p.checkStatusCanAttack())
        p.addBuff(field, p, buff(9, 0, turns = 2))
        assertFalse(p.isDizzy)
        assertEquals(listOf(23), p.buffList.map { it.id })
    }
}
