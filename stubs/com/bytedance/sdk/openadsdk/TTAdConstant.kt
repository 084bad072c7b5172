// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): the scene constants.
package com.bytedance.sdk.openadsdk

object TTAdConstant {
    enum class RitScenes {
        CUSTOMIZE_SCENES
    }
}
