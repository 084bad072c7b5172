/*
 * Serializes a PropertyHolder as a JSON string that holds a three-element Property list, and
 * rebuilds a DefaultPropertyHolder from that list. Element position alone says which property each
 * element is.
 */
package com.quasanor.composed.json

import com.quasanor.composed.model.property.DefaultPropertyHolder
import com.quasanor.composed.model.property.Property
import com.quasanor.composed.model.property.PropertyHolder
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types

class PropertyAdapter {
    private val type by lazy {
        Types.newParameterizedType(MutableList::class.java, Property::class.java)
    }

    private val listAdapter: JsonAdapter<List<Property>> by lazy {
        MoshiInstance.instance.adapter(type)
    }

    @FromJson
    fun fromJson(jsonString: String): PropertyHolder {
        return DefaultPropertyHolder().apply {
            // A JSON null leaves the holder's properties as DefaultPropertyHolder sets them. A
            // list shorter than three elements throws IndexOutOfBoundsException.
            listAdapter.fromJson(jsonString)?.let { list ->
                // Stored order: default, current, origin
                defaultProperty = list[0]
                currentProperty = list[1]
                originProperty = list[2]
            }
        }
    }

    @ToJson
    fun toJson(property: PropertyHolder): String {
        // Positions here must match the indices read in fromJson, since reordering either side
        // silently swaps properties.
        return listAdapter.toJson(
            listOf(
                property.defaultProperty,
                property.currentProperty,
                property.originProperty,
            )
        )
    }
}
