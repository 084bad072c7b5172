package com.quasanor.composed.json

import com.quasanor.composed.model.buff.BuffCarrier
import com.quasanor.composed.model.buff.DefaultBuffCarrier
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Buffs last one battle only, so none are written and a read gives an empty carrier.
 */
class BuffCarrierAdapter {
    @FromJson
    fun fromJson(jsonString: String): BuffCarrier {
        return DefaultBuffCarrier()
    }

    @ToJson
    fun toJson(buffCarrier: BuffCarrier): String {
        return ""
    }
}
