// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): a loaded reward video. The
// stand-in never loads one, so nothing implements it.
package com.bytedance.sdk.openadsdk

import android.app.Activity

interface TTRewardVideoAd {
    fun getRewardVideoAdType(): Int
    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener)
    fun showRewardVideoAd(activity: Activity, ritScenes: TTAdConstant.RitScenes, customScene: String)

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, code: Int, msg: String)
        fun onSkippedVideo()
    }
}
