/*
 * Send callbacks for a message to the robot; success hands back both the sent message and the
 * robot's reply.
 */
package com.lornetec.live800lib.live800sdk.listener;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.error.LIVError;

public interface LIVSendRobotMessageListener {
    void onSendMessageStart(Message message);

    /**
     * @param receiveMessage 机器人的回复，可能为 null
     */
    void onSendMessageSuccess(Message sendMessage, Message receiveMessage);

    void onSendMessageError(Message message, LIVError error);
}
