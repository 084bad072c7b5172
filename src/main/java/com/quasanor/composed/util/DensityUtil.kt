package com.quasanor.composed.util

import com.quasanor.composed.application.GameApplication

/**
 * 将像素值转换为dp
 */
fun Int.pixelToDp() =
    this / GameApplication.instance.resources.displayMetrics.density + 0.5f
