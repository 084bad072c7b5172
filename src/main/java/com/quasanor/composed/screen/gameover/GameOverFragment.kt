/*
 * Ends a run by showing a non-cancelable dialog with the mode's game-over text, its extra text, a
 * link to the player's detail, and buttons to relive or return to the menu. The win flag is stored
 * in the fragment arguments and read back in onCreateView, where all texts come from the current
 * game mode. The resurrection stone count is collected from a stored int flow, so the relive
 * button enables or disables as the count changes. Relive spends one stone and reloads the game
 * through the director from the saved progress; back to menu dismisses the dialog and goes to
 * login. deathReasonInfo separately builds a text explaining how the player died from the
 * repository's battle info.
 */
package com.quasanor.composed.screen.gameover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.quasanor.composed.R
import com.quasanor.composed.application.GameApplication
import com.quasanor.composed.model.info.BattleInfoType
import com.quasanor.composed.model.mode.JJCGameMode
import com.quasanor.composed.model.skill.getNameInfo
import com.quasanor.composed.model.skill.isNormalAttack
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.common.EffectButton
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.increaseIntValueByKey
import com.quasanor.composed.ui.theme.paddingSmall
import com.quasanor.composed.util.gotoLogin
import com.quasanor.composed.util.gotoRoleDetail
import kotlinx.coroutines.launch

/**
 * Computed on each read: surrender takes priority; otherwise the last damage entry aimed at the
 * player names who dealt it and with what, and without such an entry JJC mode gets its losing tip
 * while every other mode gets an empty string.
 */
val deathReasonInfo : String get() {
  return if (Repository.surrender.value) {
    GameApplication.instance.getString(R.string.surrender_game_over_tips)
  } else {
    var reason : String? = null
    // last damage dealt to the player
    val lastDamageToPlayer = Repository.info.value.findLast {
      it.type == BattleInfoType.Damage && it.target != null && it.target.isPlayer()
    }
    if (lastDamageToPlayer != null) {
      // A normal attack gives the attack text; any other case, including damage with no skill,
      // gives the skill text, with an empty skill name when the skill is null and the generic
      // opponent string when the doer is null.
      reason = if (lastDamageToPlayer.skill != null && lastDamageToPlayer.skill.isNormalAttack()) {
        GameApplication.instance.getString(R.string.death_of_attack, lastDamageToPlayer.doer?.sideName ?: GameApplication.instance.getString(R.string.opponent))
      }else {
        GameApplication.instance.getString(R.string.death_of_skill, lastDamageToPlayer.doer?.sideName ?: GameApplication.instance.getString(R.string.opponent), lastDamageToPlayer.skill?.getNameInfo() ?: "")
      }
    }
    if (reason == null) {
      reason = if (Repository.gameMode.value is JJCGameMode) {
        GameApplication.instance.getString(R.string.jjc_lose_tip)
      } else {
        ""
      }
    }
    return reason
  }
}

/**
 * End of a run: the mode's game-over text and extra text, the player's detail, relive with a
 * resurrection stone where the mode allows, and the way back to the menu. The result travels in
 * the arguments, so the dialog survives re-creation through the no-arg constructor.
 */
class GameOverFragment() : DialogFragment() {

  /**
   * Stores the result in the arguments, so the system-used no-arg constructor can recreate the
   * dialog with the same result.
   */
  constructor(win: Boolean) : this() {
    arguments = bundleOf(KEY_WIN to win)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    // The dialog cannot be dismissed by back or an outside tap; only the buttons or the popup's
    // close leave it.
    isCancelable = false
    val win = requireArguments().getBoolean(KEY_WIN)
    return gameDialogView {
      val gameMode = Repository.gameMode.value
      // Both texts are remembered, so they are computed once per composition lifetime rather than
      // on every recomposition.
      val info = remember { gameMode.getGameOverInfo(win) }
      val extraInfo = remember { gameMode.getGameOverExtraInfo(win) }
      // The stored count defaults to 5 when the key is missing; 0 is shown until the flow emits,
      // so the relive button starts disabled.
      val reliveStone by getIntFlowByKey(KEY_RELIVE_STONE, 5).collectAsState(0)
      GamePopup(title = stringResource(R.string.game_over_title), onClose = { backToMenu() }) {
        Column(
          modifier = Modifier.fillMaxWidth(),
          verticalArrangement = Arrangement.spacedBy(paddingSmall),
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          Row(verticalAlignment = Alignment.CenterVertically) {
            Text(text = info, style = MaterialTheme.typography.h2)
            EffectButton(
              modifier = Modifier.padding(paddingSmall),
              onClick = { gotoRoleDetail(Repository.player.value) },
              content = ComposableSingletonsGameOverFragment.detailIcon
            )
          }
          Text(text = extraInfo, style = MaterialTheme.typography.body1)
          Row(
            horizontalArrangement = Arrangement.spacedBy(paddingSmall),
            verticalAlignment = Alignment.CenterVertically
          ) {
            // Relive is offered only after a loss in a mode whose hasRelive returns true, and the
            // button stays disabled at zero stones.
            if (!win && gameMode.hasRelive()) {
              Text(text = stringResource(R.string.relive_stone) + reliveStone, style = MaterialTheme.typography.h3)
              GameButton(text = stringResource(R.string.relive), enable = reliveStone > 0, onClick = { relive() })
            }
            GameButton(text = stringResource(R.string.back_to_menu), onClick = { backToMenu() })
          }
        }
      }
    }
  }

  /**
   * Spends one resurrection stone and reloads the dead player at the stage reached, which the
   * player carries as its relive point into its saves; the player and progress are read first,
   * since loading resets the repository.
   */
  private fun relive() {
    // The activity is captured before dismiss, since the fragment is detached afterwards and
    // requireActivity would then throw; its lifecycle scope keeps the coroutine running after the
    // dialog is gone.
    val activity = requireActivity()
    val role = Repository.player.value
    val progress = Repository.gameProgress.value
    dismiss()
    activity.lifecycleScope.launch {
      // Uses the same key and default of 5 as the displayed count, so a first relive takes the
      // count from 5 to 4.
      increaseIntValueByKey(KEY_RELIVE_STONE, -1, 5)
      Repository.director.value.loadGame(activity, { role.copy(reliveProgress = progress) }, progress, isRelive = true)
    }
  }

  /**
   * Closing the popup and the menu button both lead here.
   */
  private fun backToMenu() {
    dismiss()
    gotoLogin()
  }

  companion object {
    /**
     * Argument key for the win flag read in onCreateView.
     */
    private const val KEY_WIN = "key_win_all"
    /**
     * Preference key for the resurrection stone count, shared by the displayed flow and the
     * decrement in relive.
     */
    private const val KEY_RELIVE_STONE = "relive_stone_v8"
  }
}
