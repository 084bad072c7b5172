/*
 * A serializable badge stack: a badge type with a count that defaults to 1.
 */
package com.quasanor.composed.model.item

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Badge(
    val count: Int = 1,
    val badgeType: BadgeType,
    )  {
    /**
     * For example, a count of 3 shows as the type's name followed by " *3".
     */
    val displayName: String
        get() = "${badgeType.nameInfo} *$count"
}
