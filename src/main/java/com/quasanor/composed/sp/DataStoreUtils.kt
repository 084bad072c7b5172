/*
 * Top-level helpers read and write typed values in the app's preferences DataStore, which they
 * reach through GameApplication.instance. Each reader maps the store's data flow down to one key
 * with a fallback, so it emits again on every later store update. Each writer is a suspend call
 * that edits one key. Roles, dungeon progress and death-role lists are kept as Moshi JSON strings,
 * and an empty string stands for no value.
 */
package com.quasanor.composed.sp

import androidx.datastore.preferences.core.edit

import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.config.DebugConfig
import com.quasanor.composed.json.MoshiInstance
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.role.DeathRole
import com.quasanor.composed.model.role.Role
import com.squareup.moshi.Types

import kotlinx.coroutines.flow.map

/**
 * Flow 获取布尔值
 */
fun getBooleanFlowByKey(key: String, default: Boolean = false, noWrapper: Boolean = false) = GameApplication.instance.dataStore.data
    .map {
        // The key is built from noWrapper, so pass the same flag here as to setBooleanValueByKey
        // to reach the same entry.
        it[booleanPreferencesKey(key, noWrapper)] ?: default
    }

/**
 * 设置布尔值
 */
suspend fun setBooleanValueByKey(key: String, value: Boolean, noWrapper: Boolean = false) {
    GameApplication.instance.dataStore.edit {
        it[booleanPreferencesKey(key, noWrapper)] = value
    }
}

/**
 * Flow 获取整型
 */
fun getIntFlowByKey(key: String, default: Int = 0) = GameApplication.instance.dataStore.data
    .map {
        // 调试开启更多德币时，碎片和德币直接返回固定数量
        if ((key.startsWith("holy_fragment") || key == "death_coin" || key == "endless_death_coin") && DebugConfig.moreDeathCoin) {
            // With DebugConfig.moreDeathCoin on, a key such as "holy_fragment_2" or "death_coin"
            // reads as 9999 whatever is stored. The stored value itself is untouched.
            9999
        } else {
            it[intPreferencesKey(key)] ?: default
        }
    }

/**
 * 整型增加
 */
suspend fun increaseIntValueByKey(key: String, value: Int = 1, default: Int = 0) {
    GameApplication.instance.dataStore.edit {
        // The read and the write run inside one edit transaction, so concurrent increments don't
        // overwrite each other. With nothing stored, default 0 and value 1 store 1. An Int
        // overflow wraps silently.
        it[intPreferencesKey(key)] = (it[intPreferencesKey(key)] ?: default) + value
    }
}

/**
 * 设置整型
 */
suspend fun setIntValueByKey(key: String, value: Int) {
    GameApplication.instance.dataStore.edit {
        it[intPreferencesKey(key)] = value
    }
}

/**
 * Flow 获取长整型
 */
fun getLongFlowByKey(key: String, default: Long = 0L) = GameApplication.instance.dataStore.data
    .map {
        it[longPreferencesKey(key)] ?: default
    }

/**
 * 设置长整型
 */
suspend fun setLongValueByKey(key: String, value: Long) {
    GameApplication.instance.dataStore.edit {
        it[longPreferencesKey(key)] = value
    }
}

/**
 * Flow 获取字符串
 */
fun getStringFlowByKey(key: String, default: String = "") = GameApplication.instance.dataStore.data
    .map {
        it[stringPreferencesKey(key)] ?: default
    }

/**
 * 设置字符串
 */
suspend fun setStringValueByKey(key: String, value: String) {
    GameApplication.instance.dataStore.edit {
        it[stringPreferencesKey(key)] = value
    }
}

/**
 * Flow 获取角色
 */
fun getRoleFlowByKey(key: String) = GameApplication.instance.dataStore.data
    .map {
        it[stringPreferencesKey(key)] ?: ""
    }.map {
        if (it.isEmpty()) {
            Role()
        } else {
            // A missing key, an empty string or a null from createRoleFromJson all give a default
            // Role(), so collectors never receive null.
            it.createRoleFromJson() ?: Role()
        }
    }

/**
 * 保存玩家角色数据
 */
suspend fun saveRoleByKey(key: String, role: Role) {
    GameApplication.instance.dataStore.edit {
        it[stringPreferencesKey(key)] = MoshiInstance.instance.adapter(Role::class.java).toJson(role)
    }
}

/**
 * 保存游戏进度数据
 */
suspend fun saveGameProgressByKey(key: String, progress: DungeonProgress?) {
    GameApplication.instance.dataStore.edit {
        // A null progress is stored as an empty string, which getGameProgressFlowByKey turns back
        // into null.
        it[stringPreferencesKey(key)] = progress?.let { progress ->
            MoshiInstance.instance.adapter(DungeonProgress::class.java).toJson(progress)
        } ?: ""
    }
}

/**
 * Flow 获取游戏进度
 */
fun getGameProgressFlowByKey(key: String) = GameApplication.instance.dataStore.data
    .map {
        it[stringPreferencesKey(key)] ?: ""
    }.map {
        if (it.isEmpty()) {
            null
        } else {
            // Only a non-empty string reaches the adapter, and its result is emitted as it is,
            // including null.
            MoshiInstance.instance.adapter(DungeonProgress::class.java).fromJson(it)
        }
    }

/**
 * 保存死亡角色列表
 */
suspend fun saveDeathRoleListByKey(key: String, deathRoleList: List<DeathRole>) {
    GameApplication.instance.dataStore.edit {
        // The parameterized MutableList<DeathRole> type tells Moshi the element type, which plain
        // List::class would lose to erasure.
        it[stringPreferencesKey(key)] = MoshiInstance.instance.adapter<List<DeathRole>>(Types.newParameterizedType(MutableList::class.java, DeathRole::class.java)).toJson(deathRoleList)
    }
}

/**
 * Flow 获取死亡角色列表
 */
fun getDeathRoleListFlowByKey(key: String) = GameApplication.instance.dataStore.data
    .map {
        it[stringPreferencesKey(key)] ?: ""
    }.map {
        if (it.isEmpty()) {
            // A missing or empty entry gives an empty list rather than null.
            emptyList()
        } else {
            it.createDeathRoleFromJson()
        }
    }.map {
        // Each emission for the "death_roll" and "endless_death_roll" keys is also stored in
        // deathRoleList or endlessDeathRoleList, so every collection refreshes that copy;
        // other keys pass through unchanged.
        when (key) {
            KEY_DEATH_ROLE -> it.also { deathRoleList = it }
            KEY_ENDLESS_DEATH_ROLE -> it.also { endlessDeathRoleList = it }
            else -> it
        }
    }
