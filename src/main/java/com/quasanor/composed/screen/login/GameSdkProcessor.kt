/*
 * Game SDK contract: initialisation, login and anti-addiction checks need the hosting
 * FragmentActivity, while the getters report status and profile data.
 */
package com.quasanor.composed.screen.login

import androidx.fragment.app.FragmentActivity

interface GameSdkProcessor{
  fun initSDK(activity: FragmentActivity);

  fun antiAddictPassed():Boolean
  fun login(activity: FragmentActivity);

  fun hasLogin():Boolean

  fun getAvatarUrl():String?

  fun getUserName():String?

  fun getAntiAddictionContent():String

  fun checkAntiAddiction(activity: FragmentActivity)
}
