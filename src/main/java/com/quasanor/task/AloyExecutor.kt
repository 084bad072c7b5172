/*
 * Queues tasks through chained add calls, then runs each on the one shared context, in add order.
 */
package com.quasanor.task

import android.content.Context

class AloyExecutor<T : Context>(private val context: T){
    private val commitList = mutableListOf<AloyTask<T>>()

    fun add(aloyTask: AloyTask<T>): AloyExecutor<T> {
        commitList.add(aloyTask)
        return this
    }

    /**
     * Tasks stay queued after running, so a second commit runs them again.
     */
    fun commit() {
        commitList.forEach {
            it.execute(context)
        }
    }

    companion object {
        fun <T: Context> getExecutor(context: T): AloyExecutor<T> {
            return AloyExecutor(context)
        }
    }
}
