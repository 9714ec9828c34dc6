/*
 * Request body holding only the keywords of the chosen business guide, fixed at construction.
 */
package com.lornetec.live800lib.live800sdk.request;

public class LIVRobotPredictionRequest {
    private final String keywords;

    public LIVRobotPredictionRequest(String keywords) {
        this.keywords = keywords;
    }
}
