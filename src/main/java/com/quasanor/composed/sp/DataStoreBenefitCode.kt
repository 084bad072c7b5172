/*
 * Declares one shared string constant whose value ends with an underscore.
 */
package com.quasanor.composed.sp

const val BENEFIT_CODE = "benefit_code_"
