package com.quasanor.composed.model.holy

import com.quasanor.composed.util.loadAssetFile

/**
 * The holy-weapon table, read once from holy_weapon.txt (one header line, then one weapon per line
 * in the columns HolyWeapon.fromConfigString reads).
 */
var holyWeaponPool: List<HolyWeapon> = listOf()

suspend fun initHolyWeaponPool() {
    if (holyWeaponPool.isNotEmpty()) return
    val pool = mutableListOf<HolyWeapon>()
    loadAssetFile("holy_weapon.txt") { index, line ->
        if (index > 0 && line.isNotBlank()) {
            pool.add(HolyWeapon.fromConfigString(line.trimEnd('\r')))
        }
    }
    holyWeaponPool = pool
}
