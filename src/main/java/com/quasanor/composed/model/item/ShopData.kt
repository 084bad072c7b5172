package com.quasanor.composed.model.item

import androidx.fragment.app.FragmentActivity
import com.quasanor.composed.screen.benefit.shopList
import com.quasanor.composed.sp.getIntFlowByKey
import kotlinx.coroutines.flow.first

/**
 * Takes the limited bundles that were already claimed out of the shop list.
 */
suspend fun initShopData(activity: FragmentActivity) {
    val claimed = shopList.filter { it.limited && getIntFlowByKey(it.code).first() > 0 }
    shopList.removeAll(claimed)
}
