/*
 * Reads a whole asset into a String, returning an empty string when opening or reading throws an
 * IOException.
 */
package com.quasanor.composed.util

import android.content.Context
import java.io.IOException
import java.io.InputStream

fun getTextFromAsset(context: Context, fileName: String): String {
    var result = ""
    var inputStream: InputStream? = null
    try {
        //AssetManager 单例模式，不用手动关闭
        inputStream = context.assets.open(fileName)
        // The buffer is sized from available() and filled by a single read call.
        val bytes = ByteArray(inputStream.available())
        inputStream.read(bytes)
        result = String(bytes)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // Runs whether or not an exception occurred.
        inputStream?.close()
    }
    return result
}
