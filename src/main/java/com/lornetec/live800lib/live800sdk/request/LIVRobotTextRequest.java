/*
 * Robot question request body holding only the question text, fixed at construction.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVRobotTextRequest {
    private final String content;

    public LIVRobotTextRequest(String content) {
        this.content = content;
    }
}
