/*
 * Builds the benefit dialog in Compose: a text field with a redeem button, above one row per
 * shopList bundle. Redeeming looks up the trimmed text in awardList, refuses a code whose stored
 * flag is non-zero and otherwise grants it. Buying hands the bundle's code to StoreBilling and
 * grants the bundle once payment is reported. Both paths write their outcome into one message
 * state, which the popup shows as its tips.
 */
package com.quasanor.composed.screen.benefit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.billing.StoreBilling
import com.quasanor.composed.screen.common.GameButton
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.sp.getIntFlowByKey
import com.quasanor.composed.ui.theme.imageMedium
import com.quasanor.composed.ui.theme.paddingSmall
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Each code is both the product passed to StoreBilling and the storage key that getAward sets to
 * 1. Codes must stay unique and must not equal any currency key such as "death_coin", or the claim
 * flag would overwrite that balance.
 */
const val DEATH_TOKEN_80 = "008"
const val DEATH_TOKEN_500 = "009"
const val DEATH_TOKEN_1200 = "010"
const val DEATH_TOKEN_2500 = "011"
const val DEATH_TOKEN_6800 = "012"
const val ENDLESS_CUBE_80 = "013"
const val ENDLESS_CUBE_500 = "014"
const val ENDLESS_CUBE_1200 = "015"
const val ENDLESS_CUBE_2500 = "016"
const val ENDLESS_CUBE_6800 = "017"
const val SPECIAL_OFFER = "001"
const val MASTERS_TREASURE_I = "002"
const val MASTERS_TREASURE_II = "003"
const val MASTERS_TREASURE_III = "004"
const val ARTIFACT_TREASURE_I = "005"
const val ARTIFACT_TREASURE_II = "006"
const val ARTIFACT_TREASURE_III = "007"

/**
 * Benefits: a redeem code grants its award once (the claim is stored under the code itself, as
 * AwardItem.getAward writes it), and the shop's bundles are bought through the store's billing.
 */
class BenefitFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            // redeem suspends while it reads the stored flag, so it needs this composition-bound
            // scope; its job is cancelled if the dialog leaves composition.
            val coroutineScope = rememberCoroutineScope()
            val code = remember { mutableStateOf("") }
            // Shared by redeem and purchase results; the latest outcome replaces the previous one.
            val message = remember { mutableStateOf("") }
            GamePopup(title = stringResource(R.string.benefit_title), tips = message.value, onClose = { dismiss() }) {
                LazyColumn(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(paddingSmall)) {
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            TextField(
                                value = code.value,
                                onValueChange = { code.value = it },
                                modifier = Modifier.weight(1f),
                                placeholder = ComposableSingletonsBenefitFragment.useCodeHint,
                                singleLine = true
                            )
                            GameButton(text = stringResource(R.string.redeem)) {
                                // Trimming lets a pasted code with surrounding spaces still match
                                // an award's code exactly.
                                coroutineScope.launch { message.value = redeem(code.value.trim()) }
                            }
                        }
                    }
                    items(shopList) { item ->
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(paddingSmall)) {
                            // Entries with a null icon, such as the 80-unit bundles, show no
                            // image.
                            item.icon?.let { Image(painter = painterResource(it), contentDescription = "", modifier = Modifier.size(imageMedium)) }
                            Column(modifier = Modifier.weight(1f)) {
                                Text(text = item.title, style = MaterialTheme.typography.h2)
                                Text(text = item.info, style = MaterialTheme.typography.body1)
                            }
                            GameButton(text = item.price) {
                                // Only the code reaches billing; price is just the button label.
                                StoreBilling.client.purchase(requireActivity(), item.code) { paid ->
                                    if (paid) {
                                        // The text comes from the item's fields at once, while
                                        // getAward's writes may still be running.
                                        item.getAward()
                                        message.value = item.getAwardString()
                                    } else {
                                        message.value = getString(R.string.payment_unpaid)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** The award of an unused code is granted; a used or unknown code only says so. */
    private suspend fun redeem(code: String): String {
        // find takes the first award whose code matches; no match ends with the invalid-code text.
        val award = awardList.find { it.code == code } ?: return getString(R.string.code_invalid)
        // first() reads the current stored value once. Any non-zero value counts as used, and
        // getAward writes 1, so a fresh code reads 0 and proceeds.
        if (getIntFlowByKey(award.code).first() != 0) return getString(R.string.code_used)
        award.getAward()
        return award.getAwardString()
    }
}
