// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): preload or real-time load.
package com.bytedance.sdk.openadsdk

enum class TTAdLoadType {
    LOAD
}
