/*
 * Restarts the app by starting the package's launch activity in a fresh task, then ending the
 * current process.
 */
package com.quasanor.composed.util

import android.content.Context
import android.content.Intent

// 执行重启
fun triggerRebirth(context: Context) {
    val packageManager = context.packageManager
    var intent = packageManager.getLaunchIntentForPackage(context.packageName)
    val componentName = intent?.component
    // makeRestartActivityTask clears the existing task, so the relaunched activity starts a new
    // task.
    intent = Intent.makeRestartActivityTask(componentName)

    context.startActivity(intent)
    // The process exits right after the start request, so no code after this call runs.
    Runtime.getRuntime().exit(0)
}
