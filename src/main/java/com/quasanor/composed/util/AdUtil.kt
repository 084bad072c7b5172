/*
 * Loads a rewarded video ad with TTAdSdk and plays it once cached, running a suspend callback when
 * the reward is verified. loadAdInternal requests the ad, and its cached-with-ad event hands it to
 * playAdInternal on applicationScope, which registers the interaction listener on the main
 * dispatcher and then shows it. A load error clears AdManager.playing, showing mutes music, and
 * closing unmutes it and calls AdManager.release.
 */
package com.quasanor.composed.util

import android.app.Activity
import android.widget.Toast
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.music.MusicManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Requests one rewarded video for the activity; playback starts only from the cached-with-ad
 * callback below, which carries the suspend callback on to playAdInternal.
 */
private fun loadAdInternal(
    activity: Activity,
    callback: suspend () -> Unit,
) {

    TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
        AdSlot.Builder()
            .setCodeId(GameApplication.instance.resources.getString(R.string.ad_code))
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(500F, 500F)
            .setOrientation(1)
            .setAdLoadType(TTAdLoadType.LOAD)//用于标注此次的广告请求用途为预加载（当做缓存）还是实时加载
            .build(),
        object : TTAdNative.RewardVideoAdListener {
            // A failed load logs, shows the code and message in a long toast, and clears
            // AdManager.playing.
            override fun onError(code: Int, message: String?) {
                Timber.e("TTAdSdk#onError($code,$message)")
                Toast.makeText(GameApplication.instance, "TTAdSdk#onError($code,$message)", Toast.LENGTH_LONG).show()
                AdManager.playing = false
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                Timber.e("TTAdSdk#onRewardVideoAdLoad(${ad?.getRewardVideoAdType()})")
            }

            override fun onRewardVideoCached() {
                Timber.e("TTAdSdk#onRewardVideoCached")
            }

            // Only this overload, which receives the ad, leads to playback; it launches in
            // applicationScope because playAdInternal suspends.
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                Timber.e("TTAdSdk#onRewardVideoCached($ad)")
                GameApplication.applicationScope.launch {
                    playAdInternal(activity, ad, callback)
                }
            }

        }
    )
}

/**
 * A null ad turns both safe calls into no-ops, so nothing is registered or shown.
 */
private suspend fun playAdInternal(
    activity: Activity,
    ad: TTRewardVideoAd?,
    callback: suspend () -> Unit,
) {
    withContext(Dispatchers.Main) {
        // The listener is set before showRewardVideoAd so that onAdShow and later events reach it.
        ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdVideoBarClick() {
                Timber.e("TTAdSdk#onAdVideoBarClick")
            }

            // Closing undoes the mute set in onAdShow and releases AdManager.
            override fun onAdClose() {
                Timber.e("TTAdSdk#onAdClose")
                MusicManager.muteByAd(false)
                AdManager.release()
            }

            override fun onVideoComplete() {
                Timber.e("TTAdSdk#onVideoComplete")
            }

            override fun onVideoError() {
                Timber.e("TTAdSdk#onVideoError")
            }

            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String,
                code: Int,
                msg: String
            ) {
                Timber.e("TTAdSdk#onRewardVerify($rewardVerify,$rewardAmount,$rewardName,$code,$msg)")
                // The reward callback runs only on a verified reward, launched in applicationScope
                // since this listener method cannot suspend; a skip or video error alone never
                // triggers it.
                if (rewardVerify) {
                    GameApplication.applicationScope.launch {
                        callback()
                    }
                }
            }

            override fun onSkippedVideo() {
                Timber.e("TTAdSdk#onSkippedVideo")
            }

            override fun onAdShow() {
                Timber.e("TTAdSdk#onAdShow")
                MusicManager.muteByAd(true)
            }
        })
        ad?.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "get_more")
    }
}
