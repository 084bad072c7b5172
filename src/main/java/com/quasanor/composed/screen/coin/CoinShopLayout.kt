/*
 * Permanent upgrades bought with a stored currency. The balance and each upgrade's points are read
 * as flows of stored ints under string keys. A purchase lowers the balance key by UPGRADE_COST and
 * raises the upgrade's key. The bonus shown is points × gain: for example, 3 points with a gain of
 * 5 shows 15.
 */
package com.quasanor.composed.screen.coin

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.quasanor.composed.R
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.IconTextSet
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.sp.increaseIntValueByKey
import com.quasanor.composed.ui.theme.paddingSmall
import kotlinx.coroutines.launch

/**
 * One permanent upgrade: the stored points under key, each worth gain of the stat that icon shows.
 */
data class CoinUpgrade(val key: String, @DrawableRes val icon: Int?, val gain: Int)

/** Death coins (or endless cubes) one more point of an upgrade costs. */
const val UPGRADE_COST = 10

/**
 * The coin balance stored under coinKey, spent UPGRADE_COST at a time on the upgrades.
 */
@Composable
fun CoinShopLayout(title: String, coinKey: String, coinName: String, upgrades: List<CoinUpgrade>, onClose: () -> Unit) {
    // The stored writes suspend, so the click launches them in a scope tied to this composable.
    val coroutineScope = rememberCoroutineScope()
    // The balance starts at 0 until the stored value arrives, so every buy button starts disabled.
    val coin by getIntFlowByKey(coinKey).collectAsState(0)
    GamePopup(title = title, tips = coinName + coin, onClose = onClose) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(paddingSmall)) {
            upgrades.forEach { upgrade ->
                val points by getIntFlowByKey(upgrade.key).collectAsState(0)
                // The same multiplication as the overview, repeated for each upgrade row.
                val gainText = stringResource(R.string.increase, points * upgrade.gain)
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                    // An upgrade without an icon is labelled with the badge text before its gain.
                    if (upgrade.icon != null) {
                        IconTextSet(icon = upgrade.icon, text = gainText, textStyle = MaterialTheme.typography.h2)
                    } else {
                        Text(text = stringResource(R.string.increase_badge_text) + " " + gainText, style = MaterialTheme.typography.h2)
                    }
                    // The button is enabled only while the balance is at least UPGRADE_COST, so 9
                    // coins disables every upgrade.
                    GameButton(text = coinName + UPGRADE_COST, enable = coin >= UPGRADE_COST) {
                        coroutineScope.launch {
                            // Runs before the points increase in the same coroutine, so the
                            // balance is charged first.
                            increaseIntValueByKey(coinKey, -UPGRADE_COST)
                            increaseIntValueByKey(upgrade.key)
                        }
                    }
                }
            }
        }
    }
}
