/*
 * Produces the JSON for a switch-to-operator request from a new request object. Nothing is taken
 * from the message; the JSON comes from the inherited toJson.
 */
package com.lornetec.live800lib.sdk.request;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotSwitchToOperatorMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotSwitchToOperatorRequest;

public class RobotSwitchToOperatorConverter extends RequestConverter<LIVRobotSwitchToOperatorMessage> {
    @Override
    public String convert(@NonNull LIVRobotSwitchToOperatorMessage message) {
        return toJson(new LIVRobotSwitchToOperatorRequest());
    }
}
