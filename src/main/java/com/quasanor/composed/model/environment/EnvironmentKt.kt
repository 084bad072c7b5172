/*
 * Shared environment instances whose names, apart from normal's, come from string resources, so
 * GameApplication.instance must exist before first access.
 */
@file:JvmName("EnvironmentKt")

package com.quasanor.composed.model.environment

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

val normal = Environment("", 0)

val light = Environment(GameApplication.instance.getString(R.string.light),47)

val dark = Environment(GameApplication.instance.getString(R.string.dark),45)

val jungle = Environment(GameApplication.instance.getString(R.string.jungle),46)

val disaster = Environment(GameApplication.instance.getString(R.string.disaster),48)
