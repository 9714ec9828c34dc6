/*
 * Wraps the message's upload text in a robot text request and returns it serialized by the
 * inherited toJson.
 */
package com.lornetec.live800lib.sdk.request;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotTextMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotTextRequest;

public class RobotTextConverter extends RequestConverter<LIVRobotTextMessage> {

    @Override
    public String convert(@NonNull LIVRobotTextMessage message) {
        return toJson(new LIVRobotTextRequest(message.getUploadText()));
    }
}
