/*
 * Holds shared dp sizes for images, padding, buttons, dialogs, items and animations. The image and
 * animation groups each run from smallest to largest.
 */
package com.quasanor.composed.ui.theme

import androidx.compose.ui.unit.dp

val imageSmall = 18.dp

val imageMedium = 42.dp

val imageLarge = 56.dp

val imageHuge = 68.dp

val paddingSmall = 4.dp

val paddingMedium = 8.dp

val paddingLarge = 16.dp

/**
 * Because this is given in dp rather than sp, it does not follow the user's font scale setting.
 */
val textH2 = 18.dp

val buttonWidth = 80.dp

val buttonHeight = 30.dp

val titleWidth = 230.dp

val animateSmall = 18.dp

val animateMedium = 36.dp

val animateBig = 60.dp

val animateHuge = 142.dp

val alertWidth = 500.dp

val alertHeight = 200.dp

val dialogHeight = 400.dp

val detailWidth = 300.dp

val detailHeight = 600.dp

val enemyDetailHeight = 500.dp

val itemWidth = 100.dp

val itemHeight = 220.dp

val hpWidth = 50.dp
val hpHeight = 8.dp
