/*
 * Draws a cost as an icon followed by its amount, then a small spacer. Non-positive costs keep the
 * same row shape, with an empty icon-sized box and blank text.
 */
package com.quasanor.composed.screen.cost

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingSmall

@Composable
fun CostLayout(cost: Int, costIcon: Int, affordable: Boolean) {

    // Cost 3 shows the icon and " 3"; cost 0 or -2 takes the else branch.
    if (cost > 0) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = costIcon),
                contentDescription = "",
                modifier = Modifier.size(imageSmall)
            )
            // The leading space separates the number from the icon. The text turns red when
            // affordable is false.
            Text(
                text = " $cost",
                color = if (affordable) Color.Black else Color.Red,
                style = MaterialTheme.typography.h2
            )
        }
    } else {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The empty box sized like the icon keeps the row's footprint matching the priced row.
            Box(modifier = Modifier.size(imageSmall))
            Text(
                text = " ",
                color = if (affordable) Color.Black else Color.Red,
                style = MaterialTheme.typography.h2
            )
        }
    }
    // The spacer is emitted after whichever branch ran.
    Spacer(modifier = Modifier.size(paddingSmall))
}
