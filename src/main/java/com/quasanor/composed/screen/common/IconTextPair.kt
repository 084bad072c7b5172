/*
 * Shows a drawable icon with one line of centred text, either side by side in a Row or stacked in
 * a Column. IconTextSet picks the container from isHorizontal and passes the text style and icon
 * size on to IconTextSetInner. IconTextSetInner emits the image, an optional spacer and the text
 * in that order. The parent's arrangement and alignment then decide where they sit. textStyle has
 * no default, so every caller must supply it.
 */
package com.quasanor.composed.screen.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp

import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingSmall

@Composable
fun IconTextSet(@DrawableRes icon: Int,
                text:String,
                modifier: Modifier = Modifier,
                isHorizontal: Boolean = true,
                textStyle: TextStyle,
                imageSize: Dp = imageSmall
) {
    if (isHorizontal) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconTextSetInner(icon, text, style = textStyle, imageSize = imageSize)
        }
    } else {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // stacked layout: no spacer between icon and text
            IconTextSetInner(icon, text, style = textStyle, needSpace = false, imageSize = imageSize)
        }
    }
}

@Composable
fun IconTextSetInner(
    @DrawableRes icon: Int,
    text: String,
    style: TextStyle,
    needSpace:Boolean = true,
    imageSize: Dp = imageSmall
) {
    // ContentScale.Inside shrinks a drawable larger than imageSize to fit inside it, but leaves a
    // smaller one at its own size rather than enlarging it.
    Image(
        painter = painterResource(id = icon),
        contentDescription = "",
        modifier = Modifier.size(imageSize),
        contentScale = ContentScale.Inside
    )
    // The spacer is sized on both axes, so it gives a paddingSmall gap in either a Row or a
    // Column.
    if (needSpace)
        Spacer(Modifier.size(paddingSmall))
    // maxLines = 1 keeps long labels from wrapping onto a second line.
    Text(
        text = text,
        style = style,
        textAlign = TextAlign.Center,
        maxLines = 1
    )
}
