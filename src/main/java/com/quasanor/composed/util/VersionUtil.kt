/*
 * Reads this app's versionName from the PackageManager, returning null if the lookup throws
 * NameNotFoundException.
 */
package com.quasanor.composed.util

import android.content.Context
import android.content.pm.PackageManager

fun getVersion(context:Context):String?{
    var version:String? = null
    try {
        val manager = context.packageManager
        val info = manager.getPackageInfo(context.packageName, 0)
        version = info.versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    return version
}
