/*
 * Hands the screens the very same MutableState holders that Repository owns, so a write on either
 * side is seen by both. Actions are forwarded: a battle starts through the current director on the
 * ViewModel's scope, and race costs and badge checks go to Repository and the player.
 */
package com.quasanor.composed.viewmodel

import androidx.compose.runtime.MutableState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quasanor.composed.model.dungeon.DungeonProgress
import com.quasanor.composed.model.environment.Environment
import com.quasanor.composed.model.info.BattleInfo
import com.quasanor.composed.model.race.Race
import com.quasanor.composed.model.race.RaceType
import com.quasanor.composed.model.role.Role
import com.quasanor.composed.repository.Repository
import kotlinx.coroutines.launch

class GameViewModel: ViewModel() {

    val player: MutableState<Role> = Repository.player
    val enemies: MutableState<List<Role>> = Repository.enemies
    val races: MutableState<List<Race>> = Repository.races
    val gameProgress: MutableState<DungeonProgress> = Repository.gameProgress
    val info: MutableState<List<BattleInfo>> = Repository.info
    val environment: MutableState<Environment> = Repository.environment
    val inBattle: MutableState<Boolean> = Repository.inBattle
    val battleTurn: MutableState<Int> = Repository.battleTurn
    val doDebug: MutableState<Boolean> = Repository.doDebug
    val debugEnemy: MutableState<Role> = Repository.debugEnemy

    /**
     * Returns -1 until the player has chosen a race; after that the game mode sets the cost.
     */
    fun chooseRaceCost(race: Race): Int {
        return if (player.value.hasChosenRace()) {
            Repository.getChooseRaceNeedBadge(race)
        }
        else -1
    }

    fun startBattle(me: Role, enemy: Role) {
        // Tied to viewModelScope, so clearing the ViewModel cancels it.
        viewModelScope.launch {
            Repository.director.value.startBattle(me, enemy)
        }
    }
    /**
     * With no race chosen, the count passed on is -1.
     */
    fun affordable(race: Race): Boolean {
        return player.value.hasEnoughBadge(race.type, chooseRaceCost(race))
    }
    fun affordable(raceType: RaceType, count: Int): Boolean {
        return player.value.hasEnoughBadge(raceType, count)
    }
}
