package com.quasanor.composed.screen.benefit

/**
 * Bundle codes, also used as claim-marker storage keys. Values must stay unique and unchanged, or
 * existing claim records stop matching.
 */
const val DEATH_TOKEN_80 = "008"
const val DEATH_TOKEN_500 = "009"
const val DEATH_TOKEN_1200 = "010"
const val DEATH_TOKEN_2500 = "011"
const val DEATH_TOKEN_6800 = "012"
const val ENDLESS_CUBE_80 = "013"
const val ENDLESS_CUBE_500 = "014"
const val ENDLESS_CUBE_1200 = "015"
const val ENDLESS_CUBE_2500 = "016"
const val ENDLESS_CUBE_6800 = "017"
const val SPECIAL_OFFER = "001"
const val MASTERS_TREASURE_I = "002"
const val MASTERS_TREASURE_II = "003"
const val MASTERS_TREASURE_III = "004"
const val ARTIFACT_TREASURE_I = "005"
const val ARTIFACT_TREASURE_II = "006"
const val ARTIFACT_TREASURE_III = "007"
