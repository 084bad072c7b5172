// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): the ad manager.
package com.bytedance.sdk.openadsdk

import android.app.Activity

class TTAdManager {
    fun createAdNative(activity: Activity): TTAdNative = TTAdNative()
}
