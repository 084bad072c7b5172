/*
 * Loads a config file line by line, taking skill.txt from the app's first external media directory
 * when it is present and readable, else from the bundled asset. loadSDCardFile reports through its
 * Boolean whether it already fed the lines, and loadLocalFile falls back to loadAssetFile
 * otherwise.
 */
package com.quasanor.composed.util

import android.Manifest
import android.content.pm.PackageManager
import androidx.fragment.app.FragmentActivity
import com.quasanor.composed.application.GameApplication
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 读取本地配置数值文件的入口。优先选择用户自定义配置文件。
 */
suspend fun loadLocalFile(activity: FragmentActivity, fileName: String, processor: (index: Int, line: String) -> Unit) {
    // The external lookup applies only to skill.txt and only when currentGameEnvironmentRecord is
    // non-empty; any other file goes straight to the asset.
    val isSkillTxt = GameApplication.currentGameEnvironmentRecord.isNotEmpty() && fileName == "skill.txt"
    ensureSelfConfigDirCreated()
    if(isSkillTxt) {
        // A true result means the external file's lines were already processed, so the asset is
        // skipped.
        if(loadSDCardFile(activity, fileName, processor)) {
            return
        }
    }
    loadAssetFile(fileName, processor)
}

/**
 * 确定自定义配置文件的路径存在。
 */
fun ensureSelfConfigDirCreated() {
    // No external media dir (storage not mounted): nothing to create, as loadSDCardFile finds none either.
    val selfConfigPath = GameApplication.instance.externalMediaDirs.firstOrNull()?.absolutePath?.toString() ?: return
    val selfConfigDir = File(selfConfigPath)
    if (!selfConfigDir.exists()) {
        selfConfigDir.mkdirs()
    }
}

suspend fun loadSDCardFile(activity: FragmentActivity, fileName: String, processor: (index: Int, line: String) -> Unit) : Boolean {
    // On the main thread: the permission request commits a fragment transaction.
    return withContext(Dispatchers.Main) {
        // Suspends until one of the resume calls below runs; on the permission path that happens
        // inside the result callback.
        return@withContext suspendCoroutine<Boolean> {
            val externalDirs = GameApplication.instance.externalMediaDirs
            if(externalDirs.isNullOrEmpty()) {
                it.resume(false)
                return@suspendCoroutine
            }
            // Only the first external media directory is searched, the same one
            // ensureSelfConfigDirCreated creates.
            val skillFilePath = externalDirs.first().absolutePath + File.separator + fileName
            val skillFile = File(skillFilePath)
            if(!skillFile.exists()) {
                it.resume(false)
                return@suspendCoroutine
            }
            PermissionUtil.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { grantResults ->
                if(grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                    val lines = skillFile.readLines()
                    lines.forEachIndexed { index, s ->
                        processor(index, s)
                    }
                    it.resume(true)
                } else {
                    // A denied permission resumes with false, so loadLocalFile reads the asset
                    // instead.
                    it.resume(false)
                }
            }
        }
    }
}
