package com.quasanor.composed.repository

/**
 * Compile-time constant: callers inline 30 and must be recompiled after changes.
 */
const val ENDLESS_BADGE_COST = 30
