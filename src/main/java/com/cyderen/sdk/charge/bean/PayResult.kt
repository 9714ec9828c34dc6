/*
 * The three outcomes a payment reports to its callback: fail, success or cancel.
 */
package com.cyderen.sdk.charge.bean

enum class PayResult {
    Fail, Success, Cancel
}
