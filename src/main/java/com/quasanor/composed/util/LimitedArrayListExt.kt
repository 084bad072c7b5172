/*
 * Copies a capped list into a new one with the same cap.
 */
@file:JvmName("LimitedArrayListKt")

package com.quasanor.composed.util

fun <T> LimitedArrayList<T>.toMutableList(): LimitedArrayList<T> {
    return LimitedArrayList<T>(this.maxSize).also { it.addAll(this) }
}
