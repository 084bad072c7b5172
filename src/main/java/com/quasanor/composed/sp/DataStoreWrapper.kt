package com.quasanor.composed.sp

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys

import com.quasanor.composed.application.GameApplication

/**
 * Unless noWrapper is true, the name gets GameApplication.currentGameEnvironmentRecord as a
 * prefix, so each record keeps separate values. The prefix is read when the key is built, so a
 * stored key keeps its old prefix.
 */
fun booleanPreferencesKey(name: String, noWrapper: Boolean = false): Preferences.Key<Boolean> =
    PreferencesKeys.booleanKey(
        if (!noWrapper) {
            GameApplication.currentGameEnvironmentRecord + name
        } else {
            name
        }
    )

fun intPreferencesKey(name: String, noWrapper: Boolean = false): Preferences.Key<Int> =
    PreferencesKeys.intKey(
        if (!noWrapper) {
            GameApplication.currentGameEnvironmentRecord + name
        } else {
            name
        }
    )

fun longPreferencesKey(name: String, noWrapper: Boolean = false): Preferences.Key<Long> =
    PreferencesKeys.longKey(
        if (!noWrapper) {
            GameApplication.currentGameEnvironmentRecord + name
        } else {
            name
        }
    )

fun stringPreferencesKey(name: String, noWrapper: Boolean = false): Preferences.Key<String> =
    PreferencesKeys.stringKey(
        if (!noWrapper) {
            GameApplication.currentGameEnvironmentRecord + name
        } else {
            name
        }
    )
