/*
 * Reads the same endless death records as the endless palace and ranks them by floor in a popup.
 * Each row stacks rank digit images over a rank background image in a Box, then shows the hero
 * name and floor. A rank is the record's position in the sorted list plus one, recomputed on every
 * recomposition.
 */
package com.quasanor.composed.screen.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.DialogFragment
import com.quasanor.composed.R
import com.quasanor.composed.screen.common.GamePopup
import com.quasanor.composed.screen.common.gameDialogView
import com.quasanor.composed.sp.KEY_ENDLESS_DEATH_ROLE
import com.quasanor.composed.sp.getDeathRoleListFlowByKey
import com.quasanor.composed.ui.theme.imageLarge
import com.quasanor.composed.ui.theme.imageSmall
import com.quasanor.composed.ui.theme.paddingSmall
import com.quasanor.composed.util.getRankBackground
import com.quasanor.composed.util.getRankNumber

/**
 * The ended endless runs of this device, best floor first, each under its rank badge.
 */
class EndlessRankFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return gameDialogView {
            val records by getDeathRoleListFlowByKey(KEY_ENDLESS_DEATH_ROLE).collectAsState(emptyList())
            GamePopup(title = stringResource(R.string.endless_rank_title), onClose = { dismiss() }) {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    // sortedByDescending is stable, so records on the same floor keep their stored
                    // order and still get distinct ranks. For example, floors 5, 9, 5 become 9, 5,
                    // 5 with ranks 1, 2, 3.
                    itemsIndexed(records.sortedByDescending { it.gameLevel.floor }) { index, record ->
                        Row(horizontalArrangement = Arrangement.spacedBy(paddingSmall), verticalAlignment = Alignment.CenterVertically) {
                            // The Box centers both children, so the digit row sits over the middle
                            // of the background image.
                            Box(contentAlignment = Alignment.Center) {
                                Image(painter = painterResource(getRankBackground(index + 1)), contentDescription = "", modifier = Modifier.size(imageLarge))
                                Row {
                                    // The entries of getRankNumber's result can be null.
                                    // filterNotNull drops them, so only the images that are
                                    // present are drawn, left to right.
                                    getRankNumber(index + 1).toList().filterNotNull().forEach {
                                        Image(painter = painterResource(it), contentDescription = "", modifier = Modifier.size(imageSmall))
                                    }
                                }
                            }
                            // The floor shown here is the same value the list is sorted by.
                            Text(
                                text = record.role.displayName + " " + stringResource(R.string.endless_record, record.gameLevel.floor),
                                style = MaterialTheme.typography.h2
                            )
                        }
                    }
                }
            }
        }
    }
}
