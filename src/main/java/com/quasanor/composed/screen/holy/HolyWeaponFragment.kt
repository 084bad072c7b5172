/*
 * Lists the holy weapons from holyWeaponPool. A one-time effect loads the pool, and each row
 * collects that weapon's level and fragment flows. Level-up and equip actions run in a coroutine
 * scope tied to the dialog's composition, and the equipped weapon id is stored under
 * "equip_holy_weapon".
 */
package com.quasanor.composed.screen.holy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.model.holy.holyWeaponPool
import com.quasanor.composed.model.holy.initHolyWeaponPool
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.screen.cost.CostLayout
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.setIntValueByKey
import com.quasanor.composed.ui.theme.paddingSmall
import kotlinx.coroutines.launch

/**
 * The holy weapons: level, current effect and the fragments the next level costs; level up, and
 * equip one, which the player then carries into each new game.
 */
class HolyWeaponFragment : DialogFragment() {

    /**
     * The inflater, container and saved state are not used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // Purchases and equip writes launched here are cancelled if the view leaves
            // composition.
            val coroutineScope = rememberCoroutineScope()
            // Starts from the pool as it stands, so the list can render before the load below
            // completes.
            val weapons = remember { mutableStateOf(holyWeaponPool) }
            // Keyed on Unit, so it runs once each time this content enters composition. The state
            // is reassigned after initHolyWeaponPool returns, so the list can pick up the loaded
            // pool.
            LaunchedEffect(Unit) {
                initHolyWeaponPool()
                weapons.value = holyWeaponPool
            }
            // Until the flow emits, the equipped id reads 0.
            val equipped by getIntFlowByKey("equip_holy_weapon").collectAsState(0)
            GamePopup(title = stringResource(R.string.holy_weapon_title), onClose = { dismiss() }) {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    // Each row collects its own flows, so level and fragment changes recompose
                    // only that row.
                    items(weapons.value) { weapon ->
                        val level by weapon.holyWeaponLevelFlow.collectAsState(0)
                        // Both flows start at 0, so a weapon shows level 0 and can't be afforded
                        // until they emit.
                        val fragment by weapon.fragmentFlow.collectAsState(0)
                        // The cost of the next level is worked out from the current level.
                        val cost = weapon.getCost(level)
                        // The name, the description and the action row are stacked with small
                        // spacing.
                        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(paddingSmall)) {
                            // The level is shown against the weapon's own maxLevel.
                            Text(text = weapon.name + " " + stringResource(R.string.gift_level, level, weapon.maxLevel), style = MaterialTheme.typography.h2)
                            // maxOf keeps the description at level 1 or above, so an unowned
                            // weapon at level 0 shows its level-1 effect.
                            Text(text = weapon.getCurrentDesc(maxOf(level, 1)), style = MaterialTheme.typography.body1)
                            // The cost and the buttons share one row, with the equip button always
                            // last.
                            Row(horizontalArrangement = Arrangement.spacedBy(paddingSmall), verticalAlignment = Alignment.CenterVertically) {
                                // At maxLevel the cost and the level-up button are not composed at
                                // all.
                                if (level < weapon.maxLevel) {
                                    // The affordable flag uses the same fragment-against-cost test
                                    // as the button's enable.
                                    CostLayout(cost = cost, costIcon = weapon.costIcon, affordable = fragment >= cost)
                                    // The enable state comes from collected values, which may lag
                                    // behind the stored ones.
                                    GameButton(text = stringResource(R.string.level_up), enable = fragment >= cost) {
                                        coroutineScope.launch {
                                            // Rechecks fragments at tap time, so levelUp runs only
                                            // when the weapon reports enough.
                                            if (weapon.hasEnoughFragment()) weapon.levelUp()
                                        }
                                    }
                                }
                                // Enabled only for an owned weapon that is not already equipped. A
                                // level-0 weapon, or the one already equipped, gets a disabled
                                // button.
                                GameButton(
                                    text = stringResource(if (equipped == weapon.id) R.string.equipped else R.string.equip),
                                    enable = level > 0 && equipped != weapon.id
                                ) {
                                    // Storing the id updates the equipped flow, which relabels the
                                    // old and new weapons' buttons.
                                    coroutineScope.launch { setIntValueByKey("equip_holy_weapon", weapon.id) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
