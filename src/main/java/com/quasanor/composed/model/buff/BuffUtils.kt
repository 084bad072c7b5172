/*
 * Sorts buffs into display groups and tells whether a buff belongs to a given group. When the
 * current game mode's compressBuff() is true, buffs are matched by id to the named entries of
 * buffGroupList. Otherwise each buff id is its own group. Each function reads Repository.gameMode
 * when it runs, so results follow the mode at call time.
 */
package com.quasanor.composed.model.buff

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.repository.Repository

const val ALL_BUFF_ID = -10000
const val GIFT_BUFF_ID = -10001
const val INVALID_BUFF_ID = -9999

/**
 * Group names come from string resources through GameApplication.instance, so that instance must
 * exist when this list is initialized.
 */
val buffGroupList: List<BuffGroup> = listOf(
    // 伤害&治疗
    BuffGroup(
        GameApplication.instance.getString(R.string.damage_heal),
        listOf(1, 2) + listOf(69, 70, 71, 72, 73)
    ),
    // 属性变化
    BuffGroup(
        GameApplication.instance.getString(R.string.property_change),
        listOf(3, 4, 5, 6, 7, 8) + listOf(33, 34, 35) + listOf(74)
    ),
    // 伤害变化
    BuffGroup(
        GameApplication.instance.getString(R.string.damage_change),
        listOf(
            37, 38, 39, 40, 41, 42, 43, 44, 60,
            61, 63, 64, 65, 66, 67, 68, 75, 113, 114, 115,
            116, 117, 118, 119, 120, 121, 122, 130, 131, 132, 133
        )
    ),
    // 控制
    BuffGroup(
        GameApplication.instance.getString(R.string.control),
        listOf(9, 10, 11, 12, 13) + listOf(54) + listOf(123, 124, 125, 126, 127)
    ),
    // 免疫
    BuffGroup(
        GameApplication.instance.getString(R.string.immune_text),
        listOf(23) + listOf(26, 27, 28, 29, 31) + listOf(57) + listOf(
            76,
            77,
            78,
            79,
            80
        ) + listOf(109, 110) + listOf(128, 129)
    ),
    // 战斗效果
    BuffGroup(
        GameApplication.instance.getString(R.string.battle_effect),
        listOf(
            15, 16, 17, 18, 19,
            21, 22,
            24, 25,
            30
        ) + listOf(45, 46, 47, 48) + listOf(111, 112)
    ),
    // 辅助强化
    BuffGroup(
        GameApplication.instance.getString(R.string.assist_boost),
        listOf(
            49, 50, 51, 52,
            53,
            55, 56,
            59,
            62
        ) + listOf(105) + listOf(106, 107, 108)
    )
)

fun List<Buff>.toDisplayGroups(): Map<String, List<Buff>> {
    val result = mutableMapOf<String, MutableList<Buff>>()
    if (Repository.gameMode.value.compressBuff()) {
        this.forEach { buff ->
            val group = buffGroupList.find { it.buffIds.contains(buff.id) }
            // A buff in no group goes under the empty-string key, so all ungrouped buffs share one
            // entry.
            val groupName = group?.name ?: ""
            // mutableMapOf keeps insertion order, so groups appear in the order their first buff
            // appears.
            result.getOrPut(groupName) { mutableListOf() }.add(buff)
        }
    } else {
        this.forEach { buff ->
            val groupName = buff.id.toString()
            result.getOrPut(groupName) { mutableListOf() }.add(buff)
        }
    }
    return result
}

fun Buff.getDisplayGroupName() = if (Repository.gameMode.value.compressBuff()) {
    buffGroupList.find { it.buffIds.contains(id) }?.name?: ""
} else {
    name
}

fun Buff.belongsToDisplayGroup(buffId: Int) =
    if (Repository.gameMode.value.compressBuff()) {
        // True only when one group lists both ids. For example, 9 and 54 share the control group,
        // while an ungrouped id matches nothing, not even itself.
        buffGroupList.any { group ->
            id in group.buffIds && buffId in group.buffIds
        }
    } else {
        id == buffId
    }
