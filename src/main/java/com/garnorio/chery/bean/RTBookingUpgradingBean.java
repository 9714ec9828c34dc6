/*
 * Groups an upgrade task id with a list of planned start times, each wrapped in
 * RTBookingUpgradingItemBean. With no explicit constructor, taskId and beanList start null.
 */
package com.garnorio.chery.bean;

import java.util.List;

public class RTBookingUpgradingBean {
    public String taskId;
    public List<RTBookingUpgradingItemBean> beanList;

    public List<RTBookingUpgradingItemBean> getBeanList() {
        return beanList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setBeanList(List<RTBookingUpgradingItemBean> beanList) {
        this.beanList = beanList;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Same single string field as OtaUpgradePlanStartTimeData, but this class also has a
     * no-argument constructor.
     */
    public static class RTBookingUpgradingItemBean  {
        public String upgradePlanStartTime;

        public RTBookingUpgradingItemBean() {
        }

        public String getUpgradePlanStartTime() {
            return upgradePlanStartTime;
        }

        public void setUpgradePlanStartTime(String upgradePlanStartTime) {
            this.upgradePlanStartTime = upgradePlanStartTime;
        }

        public RTBookingUpgradingItemBean(String upgradePlanStartTime) {
            this.upgradePlanStartTime = upgradePlanStartTime;
        }
    }
}
