/*
 * Maps rank numbers to drawable resources: digit icons for one- or two-digit ranks, and a
 * background chosen by rank tier.
 */
package com.quasanor.composed.util

import com.quasanor.composed.R

/**
 * 获取排名个位数图标资源
 */
fun getSingleRankNumber(index: Int) = when (index) {
    1 -> R.drawable.number_1
    2 -> R.drawable.number_2
    3 -> R.drawable.number_3
    4 -> R.drawable.number_4
    5 -> R.drawable.number_5
    6 -> R.drawable.number_6
    7 -> R.drawable.number_7
    8 -> R.drawable.number_8
    9 -> R.drawable.number_9
    else -> R.drawable.number_0
}

/**
 * 获取排名数字资源
 */
fun getRankNumber(index: Int): Triple<Int?, Int?, Int?> = when (index) {
    in 1..9 -> {
        Triple(getSingleRankNumber(index), null, null)
    }
    in 10..99 -> {
        // Two digits are split into tens and units, e.g. 42 gives number_4 then number_2.
        Triple(getSingleRankNumber(index / 10), getSingleRankNumber(index % 10), null)
    }
    else -> {
        // Zero, negatives and ranks above 99 show only number_0.
        Triple(getSingleRankNumber(0), null, null)
    }
}

/**
 * 获取排名背景资源
 */
fun getRankBackground(index: Int) = when (index) {
    // Ranks 1 to 3 get their own backgrounds, 4 to 10 share rank_4, and everything else gets
    // rank_10.
    1 -> R.drawable.rank_1
    2 -> R.drawable.rank_2
    3 -> R.drawable.rank_3
    in 4..10 -> R.drawable.rank_4
    else -> R.drawable.rank_10
}
