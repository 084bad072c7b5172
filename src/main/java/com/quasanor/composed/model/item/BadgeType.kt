package com.quasanor.composed.model.item

import com.quasanor.composed.model.skill.getImageResourceDrawable

/**
 * One row of badge.txt; image is a drawable name.
 */
data class BadgeType(
    val id: Int,
    val nameInfo: String,
    val image: String,
) {
    val badgeDrawable: Int
        get() = getImageResourceDrawable(image)
}
