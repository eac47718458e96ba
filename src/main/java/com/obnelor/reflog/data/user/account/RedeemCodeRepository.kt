/*
 * Sends the given coupon code to the redeem endpoint through the package-level redeemCode
 * function, waits 800 ms before and after that call, and returns its NetworkResult unchanged.
 */
package com.obnelor.reflog.data.user.account

import com.obnelor.reflog.core.networking.NetworkResult
import com.obnelor.reflog.core.networking.model.user.RedeemCodeRequest
import com.obnelor.reflog.core.networking.model.user.RedeemCodeResponse
import kotlinx.coroutines.delay

class RedeemCodeRepository {

    suspend fun redeemCode(code: String): NetworkResult<RedeemCodeResponse> {
        delay(800)

        val request = RedeemCodeRequest(code)
        val result = com.obnelor.reflog.data.user.account.redeemCode("/coupon_code/redeem", request, true)

        delay(800)
        return result
    }
}
