/*
 * Provides random helpers that share one time-seeded RANDOM, plus rounding to one decimal place.
 */
package com.quasanor.composed.util

import com.quasanor.composed.config.DebugConfig
import java.util.Collections
import java.util.Random
import kotlin.math.roundToInt

/**
 * Treats the value as a percent chance: 30 succeeds when nextInt(100) gives 0 to 29; with
 * easySkill, any positive value always succeeds.
 */
fun Int.chance() = (DebugConfig.easySkill && this > 0) || RANDOM.nextInt(100) < this

fun <T> Iterable<T>.gameShuffled(): List<T> {
    val created = toMutableList()
    Collections.shuffle(created, RANDOM)
    return created
}

fun Double.getStringWithOneDigitAfterPoint(): String {
    // For example, 2.345 becomes 23.45, then 23, then 2.3.
    return (this * 10).roundToInt().toFloat().div(10).toString()
}

/**
 * Returns a value from start inclusive to end exclusive.
 */
fun Random.nextInt(start: Int, end: Int): Int {
    return nextInt(end - start) + start
}

val RANDOM = Random(System.currentTimeMillis())
