/*
 * Names one display group and the buff ids it covers.
 */
package com.quasanor.composed.model.buff

data class BuffGroup(
    val name: String,
    val buffIds: List<Int>
)
