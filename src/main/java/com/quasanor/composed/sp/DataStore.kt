package com.quasanor.composed.sp

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The one preferences store of the app; records are kept apart by key prefix (DataStoreWrapper).
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "game_data")
