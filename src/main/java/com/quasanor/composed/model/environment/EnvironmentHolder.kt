package com.quasanor.composed.model.environment

/**
 * The battle's environment; normal when none is set.
 */
interface EnvironmentHolder {
    fun clearEnvironment()
    fun changeEnvironment(environment: Environment)
    fun getEnvironment(): Environment
}
