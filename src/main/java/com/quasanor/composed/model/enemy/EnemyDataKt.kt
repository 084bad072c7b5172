/*
 * Localized boss and elite labels, read from the app's resources when this file's class first
 * initializes.
 */
@file:JvmName("EnemyDataKt")

package com.quasanor.composed.model.enemy

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

var TYPE_BOSS: String = GameApplication.instance.getString(R.string.boss)
var TYPE_ELITE: String = GameApplication.instance.getString(R.string.elite)
