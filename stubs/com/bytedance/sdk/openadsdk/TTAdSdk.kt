// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk), which is not served here.
// Only the members util/AdUtil.kt calls exist; no ad is ever loaded.
package com.bytedance.sdk.openadsdk

object TTAdSdk {
    private val adManager = TTAdManager()

    fun getAdManager(): TTAdManager = adManager
}
