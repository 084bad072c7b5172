/*
 * Sells talent levels for death coins. giftKeys pairs each stored level key with its icon, and
 * giftNames is taken by index from a GiftData built with every level at 1. Each row reads its
 * level flow and the shared coin flow. A purchase lowers the coin balance, raises that key's level
 * and then replaces Repository.gift. The list relies on giftKeys and the buff list sharing one
 * order and length.
 */
package com.quasanor.composed.screen.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.model.gift.GiftData
import com.quasanor.composed.repository.Repository
import com.quasanor.composed.screen.coin.UPGRADE_COST
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.IconTextSet
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.increaseIntValueByKey
import kotlinx.coroutines.launch

/** GiftData.createFromStore caps every gift level here. */
const val MAX_GIFT_LEVEL = 100

/** Each stored gift level with its icon, in GiftData's order. */
val giftKeys = listOf(
    "gift_attack" to R.drawable.gift_attack,
    "gift_defence" to R.drawable.gift_defense,
    "gift_hp" to R.drawable.gift_hp,
    "gift_normal_damage_reduce" to R.drawable.gift_attack_damage_reduce,
    "gift_skill_damage_reduce" to R.drawable.gift_skill_damage_reduce,
    "gift_real_damage_reduce" to R.drawable.gift_real_damage_reduce,
    "gift_normal_damage" to R.drawable.gift_attack_damage_inc,
    "gift_skill_damage" to R.drawable.gift_skill_damage_inc,
    "gift_real_damage" to R.drawable.gift_real_damage_inc,
    "gift_damage_race_1" to R.drawable.gift_damage_race_1,
    "gift_damage_race_2" to R.drawable.gift_damage_race_2,
    "gift_damage_race_3" to R.drawable.gift_damage_race_3,
    "gift_damage_race_4" to R.drawable.gift_damage_race_4,
    "gift_damage_race_5" to R.drawable.gift_damage_race_5,
    "gift_damage_race_6" to R.drawable.gift_damage_race_6,
    "gift_damage_race_7" to R.drawable.gift_damage_race_7,
    "gift_damage_race_8" to R.drawable.gift_damage_race_8,
    "gift_damage_race_9" to R.drawable.gift_damage_race_9,
    "gift_damage_race_10" to R.drawable.gift_damage_race_10,
)

/** Each talent's name, that of the buff GiftData makes of it (buff.txt), in giftKeys' order. */
private val giftNames by lazy {
    // Only the buff names are used; the levels of 1 just make a GiftData. The lazy value is
    // computed on first access and reads Repository.player at that moment, and giftNames[index]
    // assumes getBuffList yields one buff per giftKeys entry in the same order.
    GiftData(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1).getBuffList(Repository.player.value).map { it.name }
}

/**
 * The talents: each gift level is raised one at a time with death coins, up to MAX_GIFT_LEVEL; the
 * repository's gift data is reloaded so the next battle starts with the new buffs.
 */
class GiftFragment : DialogFragment() {

    /**
     * The inflater, container and saved state are not used. The view comes from gameDialogView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // The scope is tied to this composition, so a purchase still running is cancelled if
            // the view leaves composition.
            val coroutineScope = rememberCoroutineScope()
            // The balance starts at 0 until the flow emits, so every buy button is disabled at
            // first.
            val coin by getIntFlowByKey("death_coin").collectAsState(0)
            val coinName = stringResource(R.string.death_coin)
            // The coin name and amount are joined with no separator, as in the buy button label.
            GamePopup(title = stringResource(R.string.gift), tips = coinName + coin, onClose = { dismiss() }) {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    // Each entry is destructured into its stored key and its icon drawable.
                    itemsIndexed(giftKeys) { index, (key, icon) ->
                        val level by getIntFlowByKey(key).collectAsState(0)
                        // SpaceBetween puts the label at the start and the buy button at the end
                        // of each row.
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                            // The level text shows the current level against MAX_GIFT_LEVEL, for
                            // example "5" out of 100.
                            IconTextSet(icon = icon, text = giftNames[index] + " " + stringResource(R.string.gift_level, level, MAX_GIFT_LEVEL), textStyle = MaterialTheme.typography.h2)
                            // The button needs both enough coins and room to grow. At level 100 it
                            // stays disabled whatever the balance.
                            GameButton(text = coinName + UPGRADE_COST, enable = coin >= UPGRADE_COST && level < MAX_GIFT_LEVEL) {
                                // The three steps run in sequence inside one coroutine.
                                coroutineScope.launch {
                                    // The coins are taken first, then the level is raised by the
                                    // default step of increaseIntValueByKey.
                                    increaseIntValueByKey("death_coin", -UPGRADE_COST)
                                    // The level written here is the same key that this row's level
                                    // flow reads.
                                    increaseIntValueByKey(key)
                                    // Rebuilding after both writes return lets the repository's
                                    // gift data reflect the new level.
                                    Repository.gift.value = GiftData.createFromStore()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
