// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): the request description.
package com.bytedance.sdk.openadsdk

class AdSlot private constructor(
    val codeId: String,
    val supportDeepLink: Boolean,
    val expressViewWidth: Float,
    val expressViewHeight: Float,
    val orientation: Int,
    val adLoadType: TTAdLoadType,
) {
    class Builder {
        private var codeId = ""
        private var supportDeepLink = false
        private var expressViewWidth = 0f
        private var expressViewHeight = 0f
        private var orientation = 0
        private var adLoadType = TTAdLoadType.LOAD

        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setSupportDeepLink(support: Boolean) = apply { supportDeepLink = support }
        fun setExpressViewAcceptedSize(width: Float, height: Float) = apply {
            expressViewWidth = width
            expressViewHeight = height
        }
        fun setOrientation(orientation: Int) = apply { this.orientation = orientation }
        fun setAdLoadType(adLoadType: TTAdLoadType) = apply { this.adLoadType = adLoadType }
        fun build() = AdSlot(codeId, supportDeepLink, expressViewWidth, expressViewHeight, orientation, adLoadType)
    }
}
