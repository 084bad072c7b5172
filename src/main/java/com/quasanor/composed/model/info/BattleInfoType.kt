/*
 * Kinds of battle-log entries, stored in BattleInfo.type, which defaults to Dungeon.
 */
package com.quasanor.composed.model.info

enum class BattleInfoType {
    Damage, Heal, TriggerSkill, Dungeon, LearnSkill, ForgetSkill, ChooseRace, ForgetRace, Battle, Item, LevelUp, Buff

}
