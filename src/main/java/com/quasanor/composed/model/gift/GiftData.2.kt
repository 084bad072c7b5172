package com.quasanor.composed.model.gift

/**
 * Caps the value at 100; null stays null and smaller values pass through.
 */
private fun Int?.guaranteed(): Int? {
    return this?.run {
        if (this.toInt() > 100)
            100
        else
            this
    }
}
