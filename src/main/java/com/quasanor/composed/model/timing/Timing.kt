package com.quasanor.composed.model.timing

// Timing：触发时机
enum class Timing {

    // Immediate: 立即
    Immediate,

    // 自己的回合开始时
    TurnBegin,

    /**
     * Last entry, so new timings appended after it leave existing ordinals unchanged.
     */
    BattlerOver,
}
