/*
 * A named environment; getEnvironmentById returns normal for any id outside the four listed ones.
 */
package com.quasanor.composed.model.environment

class Environment(val name: String, val id: Int){

    val nameInfo get() = "【$name】"

    companion object{
        fun getEnvironmentById(id: Int) : Environment{
            return listOf(light, disaster, dark, jungle).firstOrNull {  environment ->
                environment.id == id
            }?:normal
        }
    }

}
