/*
 * Turns a robot end message into JSON by serializing a new, empty end request with the inherited
 * toJson. No field of the message is read.
 */
package com.lornetec.live800lib.sdk.request;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotEndMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotEndRequest;

public class RobotEndConverter extends RequestConverter<LIVRobotEndMessage> {

    @Override
    public String convert(@NonNull LIVRobotEndMessage message) {
        LIVRobotEndRequest request = new LIVRobotEndRequest();
        return toJson(request);
    }
}
