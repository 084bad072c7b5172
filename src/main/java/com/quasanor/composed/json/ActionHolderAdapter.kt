package com.quasanor.composed.json

import com.quasanor.composed.model.action.ActionHolder
import com.quasanor.composed.model.action.DefaultActionHolder
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * Animation states are not kept, so nothing is written and a read gives a fresh holder.
 */
class ActionHolderAdapter {
    @FromJson
    fun fromJson(jsonString: String): ActionHolder {
        return DefaultActionHolder()
    }

    @ToJson
    fun toJson(actionHolder: ActionHolder): String {
        return ""
    }
}
