/*
 * Callback pair that receives the start and stop time of one charge.
 */
package app.charge.api.service;

public interface ChargeCountListener {
    /**
     * 充电开始
     */
    void onChargeStart(Long startTime);

    /**
     * 充电结束
     */
    void onChargeStop(Long endTime);
}
