// Stand-in for the game's rank server client (the Retrofit service behind the endless rank). The
// server is not rebuilt: an upload goes nowhere.
package com.quasanor.composed.api

import com.quasanor.composed.model.role.DeathRole

object RetrofitModel {
    /**
     * Uploads an endless-mode death record to the rank server; the stand-in sends nothing.
     */
    suspend fun postDeathRole(deathRole: DeathRole) {
    }
}
