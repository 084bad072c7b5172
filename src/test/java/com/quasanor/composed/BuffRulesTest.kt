package com.quasanor.composed

import com.quasanor.composed.model.skill.skillPool
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Buff layers, expiry by the adding side's turns, lengthening and dispelling (model/buff). */
@RunWith(RobolectricTestRunner::class)
class BuffRulesTest : RulesTestBase() {
    private fun skill(id: Int) = skillPool.first { it.id == id }

    /** The same buff from one skill stacks up to its layer limit; another skill's is apart; clear undoes all. */
    @Test
    fun layersStackToTheLimitAndRevert() = runBlocking {
        tables()
        val p = role(true, 100, 20, 0)
        val field = field(p, role(false, 100, 10, 0))
        repeat(3) { p.addBuff(field, p, buff(3, 10, maxLayer = 2, skill = skill(10111))) }
        assertEquals(40, p.currentProperty.attack)
        assertEquals(2, p.buffList.single().buffCurrentLayer)
        p.addBuff(field, p, buff(3, 10, maxLayer = 2, skill = skill(10121)))
        assertEquals(50, p.currentProperty.attack)
        p.clear(field, p)
        assertEquals(20, p.currentProperty.attack)
    }

    /** A 2-turn buff added on the player's turn ends on the player's second turn; buff 59 adds a turn. */
    @Test
    fun buffsExpireOnTheTurnsOfTheSideThatAddedThem() = runBlocking {
        tables()
        val p = role(true, 100, 20, 10)
        val e = role(false, 100, 10, 0)
        val field = field(p, e)
        p.addBuff(field, p, buff(4, 5, turns = 2, skill = skill(10111)))
        assertEquals(15, p.currentProperty.defense)
        val turns = mutableListOf<Boolean>()
        repeat(3) {
            field.updateAllBuffTurn(); turns += p.buffList.any { it.id == 4 }; field.swap()
        }
        assertEquals(listOf(true, true, false), turns)
        assertEquals(10, p.currentProperty.defense)

        e.addBuff(field, e, buff(59, 1))
        field.setOnesTurn(e)
        e.addBuff(field, e, buff(4, 5, turns = 2, skill = skill(10111)))
        val longer = mutableListOf<Boolean>()
        repeat(5) {
            field.updateAllBuffTurn(); longer += e.buffList.any { it.id == 4 }; field.swap()
        }
        assertEquals(listOf(true, true, true, true, false), longer)
    }

    /** Dispelling debuffs drops those of active skills, not those of passive (trigger type 1, 2) ones. */
    @Test
    fun dispelKeepsPassiveSkillDebuffs() = runBlocking {
        tables()
        val p = role(true, 100, 20, 10)
        val field = field(p, role(false, 100, 10, 0))
        p.addBuff(field, p, buff(6, 5, turns = 3, skill = skill(10111)))
        p.addBuff(field, p, buff(7, 3, turns = 3, skill = skill(3001)))
        assertEquals(15, p.currentProperty.attack)
        p.disposeBuff(field, p, 2)
        assertEquals(20, p.currentProperty.attack)
        assertEquals(7, p.currentProperty.defense)
        assertEquals(listOf(7), p.buffList.map { it.id })
    }
}
