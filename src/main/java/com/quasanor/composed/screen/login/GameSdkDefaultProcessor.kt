/*
 * Default GameSdkProcessor in which every getter reads a Compose MutableState, so a composable
 * that calls a getter during composition recomposes whenever that state changes. The methods that
 * take an activity have empty bodies and change no state. So login and anti-addiction status stay
 * false, user name and avatar stay null, and the anti-addiction content stays empty.
 */
package com.quasanor.composed.screen.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity

class GameSdkDefaultProcessor:GameSdkProcessor {
  override fun initSDK(activity: FragmentActivity) {
  }

  override fun antiAddictPassed(): Boolean {
    return  antiAddictionStatus.value
  }

  override fun login(activity: FragmentActivity) {

  }

  override fun hasLogin(): Boolean {
    return  loginStatus.value
  }

  override fun getAvatarUrl(): String? {
    return avatar.value
  }

  override fun getUserName(): String? {
    return userName.value
  }

  override fun getAntiAddictionContent(): String {
   return antiAddictionContent.value
  }

  override fun checkAntiAddiction(activity: FragmentActivity) {
  }

  /**
   * These fields are private and nothing in this class assigns them, so each getter returns the
   * initial value set here.
   */
  private val antiAddictionContent: MutableState<String> = mutableStateOf("");
  private val loginStatus: MutableState<Boolean> = mutableStateOf(false);
  private val avatar = mutableStateOf<String?>(null)
  private val userName = mutableStateOf<String?>(null)
  private val antiAddictionStatus = mutableStateOf(false)
}
