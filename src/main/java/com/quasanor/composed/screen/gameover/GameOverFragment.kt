package com.quasanor.composed.screen.gameover

import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.mode.JJCGameMode
import com.quasanor.composed.model.skill.getNameInfo
import com.quasanor.composed.model.skill.isNormalAttack
import com.quasanor.composed.repository.Repository

/**
 * Surrender takes precedence: its tip is returned even if damage entries exist.
 */
fun getDeathReasonInfo() : String {
  return if (Repository.surrender.value) {
    GameApplication.instance.getString(R.string.surrender_game_over_tips)
  } else {
    var str : String? = null
    // last damage dealt to the player
    val beatyouInfo = Repository.info.findLast {
      it.type == BattleInfoType.Damage && it.target != null && it.target.isPlayer
    }
    if (beatyouInfo != null) {
      // Normal attacks name only the doer. Any other skill also names the skill, or an empty name
      // if it is null.
      str = if (beatyouInfo.skill != null && beatyouInfo.skill.isNormalAttack()) {
        GameApplication.instance.getString(R.string.death_of_attack, beatyouInfo.doer?.getSideName() ?: GameApplication.instance.getString(R.string.opponent))
      }else {
        GameApplication.instance.getString(R.string.death_of_skill, beatyouInfo.doer?.getSideName() ?: GameApplication.instance.getString(R.string.opponent), beatyouInfo.skill?.getNameInfo() ?: "")
      }
    }
    // No damage to the player was found: JJC mode shows its lose tip, other modes an empty string.
    if (str == null) {
      str = if (Repository.gameMode.value is JJCGameMode) {
        GameApplication.instance.getString(R.string.jjc_lose_tip)
      } else {
        ""
      }
    }
    return str!!
  }
}
