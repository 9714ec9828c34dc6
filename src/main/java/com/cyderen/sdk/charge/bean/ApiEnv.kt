/*
 * Lists the three backend environments that API calls can switch between.
 */
package com.cyderen.sdk.charge.bean

enum class ApiEnv {
    DAILY, PRE, ONLINE
}
