/* Stand-in for the mPaaS scan service (not served): the base of an engine's scan result. */
package com.alipay.mobile.bqcscanservice;

public class BQCScanResult {
}
