/*
 * Converts a pixel count to dp using the application's display density.
 */
package com.quasanor.composed.util

import com.quasanor.composed.application.GameApplication

object Density {
    fun pixelToDp(pxValue: Int): Float {
        return (pxValue / GameApplication.instance.resources.displayMetrics.density) + 0.5f
    }
}
