package com.quasanor.composed.sp

/**
 * 0 until the new-player guide has been closed once, then 1.
 */
const val KEY_NEW_PLAYER_INFO = "new_player_info"

/**
 * 新手导航标记
 */
val newPlayerInfoFlow
    get() = getIntFlowByKey(KEY_NEW_PLAYER_INFO)
