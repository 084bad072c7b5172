/*
 * Holds the current environment, starting at normal. Each change also switches the music: dungeon
 * music for normal, battle music for any other environment.
 */
package com.quasanor.composed.model.environment

import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.music.MusicManager
import kotlinx.coroutines.launch

class DefaultEnvironment : EnvironmentHolder {

    private var environment: Environment = normal

    override fun clearEnvironment() {
        changeEnvironment(normal)
    }

    override fun changeEnvironment(environment: Environment) {
        // Music starts asynchronously, so the field may update before playback changes.
        GameApplication.applicationScope.launch {
            if (environment == normal) MusicManager.playDungeon() else MusicManager.playBattle(environment)
        }
        this.environment = environment
    }

    override fun getEnvironment(): Environment = environment

}
