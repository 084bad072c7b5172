package com.quasanor.composed.billing

import android.app.Activity

/**
 * Stand-in for the app store's billing service, which is not part of this build: no purchase is
 * ever paid here. A purchase answers through onResult, with paid = false.
 */
interface Billing {
    fun purchase(activity: Activity, productCode: String, onResult: (paid: Boolean) -> Unit)
}

object StoreBilling {
    var client: Billing = object : Billing {
        override fun purchase(activity: Activity, productCode: String, onResult: (paid: Boolean) -> Unit) = onResult(false)
    }
}
