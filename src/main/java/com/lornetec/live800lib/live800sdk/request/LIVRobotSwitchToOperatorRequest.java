/*
 * Event request body holding only the fixed msgType "event" and eventType "robotSwitchToOperator".
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVRobotSwitchToOperatorRequest {
    private final String msgType = "event";
    private final String eventType = "robotSwitchToOperator";
}
