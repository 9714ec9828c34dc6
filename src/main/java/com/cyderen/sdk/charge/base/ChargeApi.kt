/*
 * Holds the API name strings for the router and for the pay cashier, sign-status and add-sign
 * requests.
 */
package com.cyderen.sdk.charge.base

object ChargeApi {
    val API_ROUTER = "yunos.banma.charge.sdk.apirouter"

    val PAY_CASHIER = "yunos.charge.pay.cashierurl"

    val PAY_SIGN_STATUS = "yunos.charge.pay.signstatus"

    val PAY_ADD_SIGN = "yunos.charge.pay.addsign"
}
