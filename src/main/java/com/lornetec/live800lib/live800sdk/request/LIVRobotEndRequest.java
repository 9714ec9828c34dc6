/*
 * Event request body holding only the fixed msgType "event" and eventType "robotEnd".
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVRobotEndRequest {
    private final String msgType = "event";
    private final String eventType = "robotEnd";
}
