/*
 * Holds the keywords of the business guide the visitor tapped. They are set once in the
 * constructor and only read afterwards.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;

/**
 * 访客点击的业务引导
 */
public class LIVRobotPredictionMessage extends LIVMessageContent {
    private String keywords;

    public LIVRobotPredictionMessage(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }
}
