package com.quasanor.composed.model.mode

/**
 * Returned by getBanSkillList, with ids listed in runs of three consecutive values.
 */
internal val enemySkillBlackList = listOf(
    292, 293, 294,
    577, 578, 579,
    448, 449, 450,
    793, 794, 795,
    823, 824, 825,
    820, 821, 822,
    868, 869, 870,
    898, 899, 900,
    928, 929, 930,
    958, 959, 960,
)
