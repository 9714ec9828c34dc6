/*
 * Wraps one upgrade plan start time as an unparsed string; the only constructor requires it,
 * though the public field and setter can still replace it.
 */
package com.garnorio.chery.bean;

public class OtaUpgradePlanStartTimeData {

    public String upgradePlanStartTime;
    public OtaUpgradePlanStartTimeData(String upgradePlanStartTime) {
        this.upgradePlanStartTime = upgradePlanStartTime;
    }

    public String getUpgradePlanStartTime() {
        return upgradePlanStartTime;
    }

    public void setUpgradePlanStartTime(String upgradePlanStartTime) {
        this.upgradePlanStartTime = upgradePlanStartTime;
    }
}
