/*
 * Converts a BadgeOwner to and from a JSON string that holds its badge list. The list is nested as
 * a JSON-encoded string value rather than an array, and the shared Moshi handles the list itself.
 */
package com.quasanor.composed.json

import com.quasanor.composed.model.item.Badge
import com.quasanor.composed.model.item.BadgeOwner
import com.quasanor.composed.model.item.DefaultBadgeOwner
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types

class BadgeOwnerAdapter {
    private val type by lazy {
        Types.newParameterizedType(MutableList::class.java, Badge::class.java)
    }

    /**
     * Kept lazy because this adapter is built inside MoshiInstance's own lazy initializer, and
     * reading MoshiInstance.instance eagerly there would re-enter it.
     */
    private val listAdapter: JsonAdapter<List<Badge>> by lazy {
        MoshiInstance.instance.adapter(type)
    }

    @FromJson
    fun fromJson(jsonString: String): BadgeOwner {
        // A JSON null gives an empty DefaultBadgeOwner instead of null.
        return listAdapter.fromJson(jsonString)?.run {
            DefaultBadgeOwner(this.toMutableList())
        } ?: DefaultBadgeOwner()
    }

    @ToJson
    fun toJson(badgeOwner: BadgeOwner): String {
        return listAdapter.toJson(badgeOwner.badgeList)
    }
}
