/*
 * Draws a horizontal health bar with up to three shield segments behind a centred "value / max"
 * label. ProgressBarLayout sums the maximum and the shields into one total. A remembered
 * drawBehind lambda turns each amount into a share of the measured width and paints the segments
 * from left to right in red, dark gray, blue and yellow. The label uses the theme's h5 style and
 * shows only value and max, never the shields.
 */
package com.quasanor.composed.ui.widget

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.style.TextAlign

import com.quasanor.composed.ui.theme.hpHeight
import com.quasanor.composed.ui.theme.hpWidth

@Composable
fun ProgressBarLayout(
    modifier: Modifier = Modifier,
    value: Int,
    max: Int,
    normalShield: Int = 0,
    skillShield: Int = 0,
    allShield: Int = 0
) {
    // The bar spans the maximum plus all shields; each segment is drawn after the previous one.
    val realMax = max + normalShield + skillShield + allShield
    // The Text carries the bar: size fixes it to the theme's hpWidth and hpHeight, and drawBehind
    // paints under the label. The draw lambda is remembered on value, the total and the three
    // shields, so it is rebuilt only when one of them changes.
    Text(
        modifier = modifier
            .size(
                hpWidth,
                hpHeight
            )
            .fillMaxWidth()
            .drawBehind(
                remember<DrawScope.() -> Unit>(value, realMax, normalShield, skillShield, allShield) {
                    {
                        // This local hpWidth shadows the imported theme size inside the lambda.
                        // For example, value 50, max 100 and normalShield 50 give realMax 150, so
                        // at a width of 300 the red part is 100 wide and the shield part is 100. A
                        // zero or negative result falls back to 0f, as does NaN when all amounts
                        // are zero.
                        val hpWidth = if (value.toFloat() / realMax * size.width > 0) {
                            value.toFloat() / realMax * size.width
                        } else {
                            0f
                        }
                        val normalShieldWidth = if (normalShield.toFloat() / realMax * size.width > 0) {
                            normalShield.toFloat() / realMax * size.width
                        } else {
                            0f
                        }
                        val skillShieldWidth = if (skillShield.toFloat() / realMax * size.width > 0) {
                            skillShield.toFloat() / realMax * size.width
                        } else {
                            0f
                        }
                        val allShieldWidth = if (allShield.toFloat() / realMax * size.width > 0) {
                            allShield.toFloat() / realMax * size.width
                        } else {
                            0f
                        }
                        // The red health rect is always drawn, even at zero width, while the
                        // shield rects below are skipped when their width is zero.
                        drawRect(
                            color = Color.Red,
                            size = Size(hpWidth, size.height)
                        )
                        if (normalShieldWidth > 0) {
                            drawRect(
                                color = Color.DarkGray,
                                size = Size(normalShieldWidth, size.height),
                                topLeft = Offset(hpWidth, 0f)
                            )
                        }
                        // Each shield starts where the sum of the earlier widths ends, so the
                        // order of these blocks fixes the left-to-right order of the colours.
                        if (skillShieldWidth > 0) {
                            drawRect(
                                color = Color.Blue,
                                size = Size(skillShieldWidth, size.height),
                                topLeft = Offset(hpWidth + normalShieldWidth, 0f)
                            )
                        }
                        // The segments together end exactly at the right edge only when value
                        // equals max, since realMax counts max rather than value.
                        if (allShieldWidth > 0) {
                            drawRect(
                                color = Color.Yellow,
                                size = Size(allShieldWidth, size.height),
                                topLeft = Offset(hpWidth + normalShieldWidth + skillShieldWidth, 0f)
                            )
                        }
                    }
                }
            ),
        text = "$value / $max",
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.h5,
    )
}
