/*
 * Builds a robot evaluate request from the message's other text, robot chat detail id, value and
 * answer id, then serializes it with the inherited toJson.
 */
package com.lornetec.live800lib.sdk.request;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEvaluateMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotEvaluateRequest;

public class RobotEvaluateConverter extends RequestConverter<LIVRobotEvaluateMessage> {

    @Override
    public String convert(@NonNull LIVRobotEvaluateMessage message) {
        LIVRobotEvaluateRequest request = new LIVRobotEvaluateRequest();
        request.setOther(message.getOther());
        request.setRobotChatDetailId(message.getRobotChatDetailId());
        request.setValue(message.getValue());
        request.setAnswerId(message.getAnswerId());
        return toJson(request);
    }
}
