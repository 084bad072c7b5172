/*
 * Declares an AloyTask that takes the GameApplication as its context.
 */
package com.quasanor.composed.application

import com.quasanor.task.AloyTask

class AntiAddictionTask: AloyTask<GameApplication> {
    override fun execute(context: GameApplication) {
    }
}
