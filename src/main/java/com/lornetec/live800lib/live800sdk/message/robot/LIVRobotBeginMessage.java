/*
 * Content of type "robotBegin" for handing the visitor off from the robot to a human agent. The
 * robot-session record and the routing info are each set after construction, and the class has no
 * getters for them.
 */
package com.lornetec.live800lib.live800sdk.message.robot;

import com.lornetec.live800lib.live800sdk.message.LIVMessageContent;
import com.lornetec.live800lib.live800sdk.request.LIVRobotBeginRequest;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;

/**
 * 机器人转人工：带上与机器人的会话记录
 */
public class LIVRobotBeginMessage extends LIVMessageContent {
    /**
     * Record of the robot session: its start and end times and the list of questions and answers,
     * as held by LIVRobotBeginRequest.RobotInfoBean.
     */
    private LIVRobotBeginRequest.RobotInfoBean robotInfo;
    private RoutingInfo routingInfoBean;

    public LIVRobotBeginMessage() {
        this.msgType = "robotBegin";
    }

    public void setRobotInfo(LIVRobotBeginRequest.RobotInfoBean robotInfo) {
        this.robotInfo = robotInfo;
    }

    public void setRoutingInfoBean(RoutingInfo routingInfoBean) {
        this.routingInfoBean = routingInfoBean;
    }
}
