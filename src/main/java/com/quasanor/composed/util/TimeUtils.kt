/*
 * Formats millisecond timestamps as date strings and tests whether two instants fall on the same
 * calendar day in a given time zone.
 */
package com.quasanor.composed.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * 时间戳转换成日期格式字符串
 * @param timestampMill 毫秒时间戳
 * @param format 日期格式
 * @return 格式化后的字符串，失败时返回空字符串
 */
fun timeStamp2Date(timestampMill:Long, format: String ="yyyy-MM-dd"): String {
    try {
        val sdf = SimpleDateFormat(format)
        return sdf.format(Date(timestampMill))
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return ""
}

fun isSameDay(
    millis1: Long,
    millis2: Long,
    timeZone: TimeZone = TimeZone.getDefault()
): Boolean {
    val delta = millis1 - millis2
    // The under-one-day check cheaply rejects pairs that are far apart. In UTC, 23:00 and 01:00
    // the next day are only 2h apart but get different day numbers, so the result is false.
    return delta < MILLISECONDS_IN_DAY && delta > -MILLISECONDS_IN_DAY &&
            millis2Days(millis1, timeZone) == millis2Days(millis2, timeZone)
}

private fun millis2Days(millis: Long, timeZone: TimeZone): Long {
    // Adds the zone offset before the integer division, so each day starts at local midnight.
    return (millis + timeZone.getOffset(millis)) / MILLISECONDS_IN_DAY
}

private const val MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000L
