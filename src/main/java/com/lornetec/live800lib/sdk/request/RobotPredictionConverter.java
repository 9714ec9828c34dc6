/*
 * Serializes a robot prediction request that wraps only the message's keywords. The JSON comes
 * from the inherited toJson helper.
 */
package com.lornetec.live800lib.sdk.request;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotPredictionMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotPredictionRequest;

public class RobotPredictionConverter extends RequestConverter<LIVRobotPredictionMessage> {
    @Override
    public String convert(@NonNull LIVRobotPredictionMessage message) {
        return toJson(new LIVRobotPredictionRequest(message.getKeywords()));
    }
}
