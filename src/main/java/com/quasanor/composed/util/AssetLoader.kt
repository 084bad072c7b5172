/*
 * Reads an asset as text on the IO dispatcher and passes each line, with its zero-based index, to
 * the processor.
 */
package com.quasanor.composed.util

import com.quasanor.composed.application.GameApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 从asset中读取文件并按行处理
 */
suspend fun loadAssetFile(fileName: String, processor: (index: Int, line: String) -> Unit): Boolean {
    withContext(Dispatchers.IO) {
        getTextFromAsset(GameApplication.instance, fileName).lines().forEachIndexed { index, s ->
            processor(index, s)
        }
    }
    // Returns true even when the read failed; the empty text then still yields one call with (0,
    // "").
    return true
}
