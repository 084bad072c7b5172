/*
 * Builds the app's Material text styles during composition and publishes them through a top-level
 * lateinit Typography. CreateTypography reads the current font scale from LocalDensity, makes
 * seven bold default-font styles, and assigns a Typography built from them to the global. It must
 * therefore run inside a composition before anything reads Typography.
 */
package com.quasanor.composed.ui.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication

/**
 * Reading this before CreateTypography has run throws UninitializedPropertyAccessException, and
 * each call of CreateTypography replaces the previous value.
 */
lateinit var Typography: Typography

// Font sizes are divided by the font scale so the system font size setting does not change them.
@Composable
fun CreateTypography() {
    // With a font scale of 2.0, 14.sp becomes 7.sp, which the system scale then renders at the
    // same size that 14.sp has at scale 1.0.
    val h1 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Bold,
        fontSize = 14.sp / LocalDensity.current.fontScale
    )
    val h2 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Bold,
        fontSize = 13.sp / LocalDensity.current.fontScale
    )
    val h3 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Bold,
        fontSize = 11.sp / LocalDensity.current.fontScale
    )
    // h4 is the only style with a background, and its colour is looked up from the resource
    // through the application instance rather than the composition's context.
    val h4 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Bold,
        background = Color(ContextCompat.getColor(GameApplication.instance, R.color.w_20)),
        fontSize = 8.sp / LocalDensity.current.fontScale
    )
    val h5 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Bold,
        fontSize = 6.sp / LocalDensity.current.fontScale
    )
    val body1 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Bold,
        fontSize = 10.sp / LocalDensity.current.fontScale
    )
    val body2 = TextStyle(
        fontFamily = FontFamily.Default,
        fontWeight = FontWeight.Bold,
        fontSize = 8.sp / LocalDensity.current.fontScale
    )
    Typography = Typography(
        h1 = h1,
        h2 = h2,
        h3 = h3,
        h4 = h4,
        h5 = h5,
        body1 = body1,
        body2 = body2
    )
}
