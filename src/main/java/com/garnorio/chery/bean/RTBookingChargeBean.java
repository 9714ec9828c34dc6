/*
 * Holds charge appointment data: an overall status string plus a list of ChargeItemBean entries,
 * each with its own status, time, time length and optional cycle. Both outer constructors store
 * the list reference as given without copying it, so later changes to the caller's list show
 * through here.
 */
package com.garnorio.chery.bean;

import java.util.List;

public class RTBookingChargeBean {

    /**
     * Overall status, separate from each entry's own status field.
     */
    public String chargeAppintStatus;
    public List<ChargeItemBean> chargeAppintList;

    /**
     * Leaves chargeAppintList null, so check for null before iterating.
     */
    public RTBookingChargeBean() {
    }

    public List<ChargeItemBean> getChargeAppintList() {
        return chargeAppintList;
    }

    public String getChargeAppintStatus() {
        return chargeAppintStatus;
    }

    public void setChargeAppintList(List<ChargeItemBean> chargeAppintList) {
        this.chargeAppintList = chargeAppintList;
    }

    public void setChargeAppintStatus(String chargeAppintStatus) {
        this.chargeAppintStatus = chargeAppintStatus;
    }

    public RTBookingChargeBean(String chargeAppintStatus, List<ChargeItemBean> chargeAppintList) {
        this.chargeAppintStatus = chargeAppintStatus;
        this.chargeAppintList = chargeAppintList;
    }

    /**
     * One appointment entry; times and lengths are kept as unparsed strings with no format check.
     */
    public static class ChargeItemBean {
        public String status;
        public String time;
        public String timeLength;
        public String cycle;

        public ChargeItemBean() {
        }

        public String getCycle() {
            return cycle;
        }

        public String getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }

        public String getTimeLength() {
            return timeLength;
        }

        public void setCycle(String cycle) {
            this.cycle = cycle;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTimeLength(String timeLength) {
            this.timeLength = timeLength;
        }

        /**
         * Three-argument form leaves cycle null, so readers must handle an entry without a cycle.
         */
        public ChargeItemBean(String status, String time, String timeLength) {
            this.status = status;
            this.time = time;
            this.timeLength = timeLength;
        }

        public ChargeItemBean(String status, String time, String timeLength, String cycle) {
            this.status = status;
            this.time = time;
            this.timeLength = timeLength;
            this.cycle = cycle;
        }
    }
}
