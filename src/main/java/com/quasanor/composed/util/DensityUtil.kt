package com.quasanor.composed.util

import com.quasanor.composed.application.GameApplication

/**
 * 将像素值转换为dp
 */
fun pixelToDp(pxValue: Int) =
    pxValue / GameApplication.instance.resources.displayMetrics.density + 0.5f
