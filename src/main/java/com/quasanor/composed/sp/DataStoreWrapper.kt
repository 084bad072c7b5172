/*
 * Wraps the DataStore key factories so that each key name is prefixed with the current game
 * environment record, which keeps settings for different records in separate entries. With a
 * record of r1, the name gold becomes the key r1gold. Passing noWrapper = true returns the plain,
 * unprefixed key.
 */
package com.quasanor.composed.sp

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey as dsBooleanKey
import androidx.datastore.preferences.core.intPreferencesKey as dsIntKey
import androidx.datastore.preferences.core.longPreferencesKey as dsLongKey
import androidx.datastore.preferences.core.stringPreferencesKey as dsStringKey

import com.quasanor.composed.application.GameApplication

fun booleanPreferencesKey(name: String, noWrapper: Boolean = false): Preferences.Key<Boolean> =
    dsBooleanKey(
        if (!noWrapper) {
            // The prefix is read when the key is built, so a key created before the record changes
            // keeps the old prefix.
            GameApplication.currentGameEnvironmentRecord + name
        } else {
            name
        }
    )

fun intPreferencesKey(name: String, noWrapper: Boolean = false): Preferences.Key<Int> =
    dsIntKey(
        if (!noWrapper) {
            GameApplication.currentGameEnvironmentRecord + name
        } else {
            name
        }
    )

fun longPreferencesKey(name: String, noWrapper: Boolean = false): Preferences.Key<Long> =
    dsLongKey(
        if (!noWrapper) {
            GameApplication.currentGameEnvironmentRecord + name
        } else {
            name
        }
    )

fun stringPreferencesKey(name: String, noWrapper: Boolean = false): Preferences.Key<String> =
    dsStringKey(
        if (!noWrapper) {
            GameApplication.currentGameEnvironmentRecord + name
        } else {
            name
        }
    )
