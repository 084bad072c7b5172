package com.quasanor.composed.model.dungeon

import com.quasanor.composed.repository.Repository

/**
 * Where a run stands: stage 1..maxStage of floor 1..maxFloor of the current mode. The default,
 * floor 1 stage 0, is the start before the first stage; seed is free for the mode (JJC keeps its
 * losses there). Saved through Moshi, so the constructor names are the JSON keys.
 */
data class DungeonProgress(
    val floor: Int = 1,
    val stage: Int = 0,
    val seed: Int = 0,
) {
    /**
     * The row of the mode's dungeonPool for this stage: floor 2 stage 3 of a 9-stage mode is 12.
     */
    val level: Int
        get() = (floor - 1) * Repository.gameMode.value.maxStage + stage

    /**
     * Badge prices rise by one step on each floor after the first, which pays the initial prices.
     */
    val badgeCostLevel: Int
        get() = floor - 1

    /**
     * The mode's dungeon row for this stage, or null past the end of the pool.
     */
    private val dungeonData: DungeonData?
        get() = Repository.gameMode.value.let { it.dungeonPool.getOrNull(it.getLevelByProgress(this)) }

    val displayTitle: String
        get() = dungeonData?.name ?: ""

    /**
     * The race shop opens after this stage's battle when its row says so (column shopSkillNum).
     */
    val isChooseRoleStage: Boolean
        get() = dungeonData?.shopSkillNum == true

    /**
     * The skill shop opens after this stage's battle when its row says so (column isSkill).
     */
    val isLearnSkillStage: Boolean
        get() = dungeonData?.isSkill == true

    fun isInitStage(): Boolean = Repository.gameMode.value.isInitStage(floor, stage)

    fun isLastStage(): Boolean =
        floor >= Repository.gameMode.value.maxFloor && stage >= Repository.gameMode.value.maxStage

    fun nextStage(): DungeonProgress =
        if (stage < Repository.gameMode.value.maxStage) copy(stage = stage + 1)
        else copy(floor = floor + 1, stage = 1)

    /**
     * One stage back, so that nextStage() returns to this one; the start stays where it is.
     */
    fun prevStage(): DungeonProgress = when {
        stage > 1 -> copy(stage = stage - 1)
        floor > 1 -> copy(floor = floor - 1, stage = Repository.gameMode.value.maxStage)
        else -> copy(stage = 0)
    }
}
