/*
 * Command interface: one unit of work that AloyExecutor runs against its context.
 */
package com.quasanor.task

import android.content.Context

// 抽象命令
interface AloyTask<T: Context> {
    fun execute(context: T)
}
