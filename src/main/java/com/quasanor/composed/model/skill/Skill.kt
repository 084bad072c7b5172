package com.quasanor.composed.model.skill

import com.quasanor.composed.model.buff.Buff
import com.quasanor.composed.model.damage.DamageResult
import com.quasanor.composed.model.identifier.NoneRoleIdentifier
import com.quasanor.composed.model.identifier.RoleIdentifier
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.RaceFactory
import com.squareup.moshi.JsonClass

/**
 * One row of skill.txt. effectType, subType, target, effectNum, effectReference and rate are
 * parallel lists, one entry per effect. The constructor order is the one [SkillJsonAdapter] reads
 * and writes; damageResult and effect are never saved.
 */
@JsonClass(generateAdapter = true)
data class Skill(
    val id: Int,
    val name: String,
    val desc: String,
    val treeId: Int,
    val treePosition: Int,
    val level: Int,
    val triggerType: Int,                    // 1 战斗开始 2 被动响应 3 主动 4 主动且回合开始时响应
    val rate: List<Int>,                     // 每个效果的发动概率(%)
    val activeCondition: List<Int>,          // 发动条件, 见 checkCondition
    val activeConditionNum: List<Int>,
    val conditionLogic: Int,                 // 1 全部满足 2 满足任意一个
    val effectType: List<Int>,               // 1 伤害 2 治疗 3 buff 4 真实伤害 5 驱散 6 额外回合 7 临时技能
    val subType: List<Int>,                  // buff id / 驱散类型 / 临时技能 id
    val target: List<Int>,                   // 1 自己 2 对方
    val effectNum: List<Double>,
    val effectReference: List<String>,       // 见 getReference
    val buffContinue: Int,
    val buffLayer: Int,
    val priority: Int,                       // 大的先发动
    val special: Int,
    val grave: Int = 0,                      // 发动后进入墓地, 按 Timing 序号在该时机回来
    val skillEffect: SkillEffect? = null,
    val skillTags: List<String> = emptyList(),
    val icon: Int = 0,
    val damageResult: DamageResult? = null,
    val effect: Buff? = null,
    val owner: RoleIdentifier = NoneRoleIdentifier,
) {
    /**
     * The race whose normal, endless or boss trees hold treeId. Skills outside every race tree
     * (hell, holy weapon, treasure) are shown and priced with the first race.
     */
    val race: Race
        get() = RaceFactory.allRace.firstOrNull {
            treeId in it.raceSkillTreeIds || treeId in it.raceEndlessSkillTreeIds || treeId in it.raceBossSkillTreeIds
        } ?: RaceFactory.allRace.first()
}
