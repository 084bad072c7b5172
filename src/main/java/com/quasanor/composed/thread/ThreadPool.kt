/*
 * Gives music coroutines one dedicated thread, so they run one at a time.
 */
package com.quasanor.composed.thread

import java.util.concurrent.Executors

import kotlinx.coroutines.asCoroutineDispatcher

val musicDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
