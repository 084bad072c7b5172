/*
 * Converts a RaceHolder to and from a JSON string that holds its race list. The list is nested as
 * a JSON-encoded string value, and the shared Moshi handles the list itself.
 */
package com.quasanor.composed.json

import com.quasanor.composed.model.race.DefaultRaceHolder
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.RaceHolder
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.ToJson
import com.squareup.moshi.Types

class RaceHolderAdapter {
    private val type by lazy {
        Types.newParameterizedType(MutableList::class.java, Race::class.java)
    }

    /**
     * Lazy so it does not re-enter MoshiInstance's initializer while this adapter is being
     * registered.
     */
    private val listAdapter: JsonAdapter<List<Race>> by lazy {
        MoshiInstance.instance.adapter(type)
    }

    @FromJson
    fun fromJson(jsonString: String): RaceHolder {
        // A JSON null yields an empty DefaultRaceHolder rather than null.
        return listAdapter.fromJson(jsonString)?.run {
            DefaultRaceHolder(this.toMutableList())
        } ?: DefaultRaceHolder()
    }

    @ToJson
    fun toJson(raceHolder: RaceHolder): String {
        return listAdapter.toJson(raceHolder.raceList)
    }
}
