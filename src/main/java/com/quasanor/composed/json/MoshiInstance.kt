/*
 * Builds one shared Moshi on first access. The custom adapters are registered ahead of
 * KotlinJsonAdapterFactory, so their @FromJson/@ToJson methods take precedence over reflective
 * handling of the same types.
 */
package com.quasanor.composed.json

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object MoshiInstance {
    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(EliteTypeAdapter())
            .add(RoleIdentifierAdapter())
            .add(SkillMasterAdapter())
            .add(BuffCarrierAdapter())
            .add(PropertyAdapter())
            .add(LevelAdapter())
            .add(RaceHolderAdapter())
            .add(BadgeOwnerAdapter())
            .add(ActionHolderAdapter())
            .add(KotlinJsonAdapterFactory())
            .build()
    }

    val instance: Moshi
        get() {
            return moshi
        }
}
