// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): there is no ad network, so
// every load answers onError and no ad is delivered.
package com.bytedance.sdk.openadsdk

class TTAdNative {
    fun loadRewardVideoAd(adSlot: AdSlot, listener: RewardVideoAdListener) {
        listener.onError(NO_AD, "no ad: ad SDK stand-in (${adSlot.codeId})")
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String?)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd?)
        fun onRewardVideoCached()
        fun onRewardVideoCached(ad: TTRewardVideoAd?)
    }

    companion object {
        const val NO_AD = 20001
    }
}
