/*
 * Wraps the RobotInfoBean type: the robot-session record that LIVRobotBeginMessage carries when
 * handing off to an agent. It holds the chat start and end times and the question-answer list,
 * each filled through a setter only.
 */
package com.lornetec.live800lib.live800sdk.request;

import java.util.ArrayList;

/**
 * 机器人转人工请求
 */
public class LIVRobotBeginRequest {

    public static class RobotInfoBean {
        private long chatStartTime;
        private long chatEndTime;
        private ArrayList<QaListBean> qaList;

        public void setChatStartTime(long chatStartTime) {
            this.chatStartTime = chatStartTime;
        }

        public void setChatEndTime(long chatEndTime) {
            this.chatEndTime = chatEndTime;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so later changes to that list show up
         * here.
         */
        public void setQaList(ArrayList<QaListBean> qaList) {
            this.qaList = qaList;
        }

        /**
         * 与机器人的一问一答
         */
        public static class QaListBean {
        }
    }
}
