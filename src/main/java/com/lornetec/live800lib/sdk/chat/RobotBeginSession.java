/*
 * Starts a robot session from a chat start time, optional routing info and an optional question
 * list, taking one of two paths by channel type. On a direct channel it sends a robot-begin
 * message and reports the send's result. On a subscription channel it registers four EventBus
 * subscribers and sends an event-flagged text message; the first subscriber to end the wait
 * detaches all four and reports the outcome. Setters return this so calls chain from create() to
 * start(). On both paths the ResourceCheck status decides whether a request is sent or success or
 * failure is reported at once.
 */
package com.lornetec.live800lib.sdk.chat;

import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.robot.LIVRobotBeginMessage;
import com.lornetec.live800lib.live800sdk.request.LIVRobotBeginRequest;
import com.lornetec.live800lib.live800sdk.request.RoutingInfo;
import com.lornetec.live800lib.live800sdk.sdk.LIVHelper;
import com.lornetec.live800lib.sdk.converter.MessageBuilder;
import com.lornetec.live800lib.sdk.state.EventBus;
import com.lornetec.live800lib.sdk.state.ResourceCheck;
import com.lornetec.live800sdk.ResourceIds;

import java.util.ArrayList;

/**
 * 维护与机器人开始会话请求相关的状态
 * <p>
 * 直连渠道直接发送机器人开始会话消息；订阅渠道发送事件消息后，通过订阅的事件得到结果
 */
public class RobotBeginSession{

    private long chatStartTime;
    private RoutingInfo routingInfo;
    /**
     * The list is attached to the request only when it is non-null and non-empty.
     */
    private ArrayList<LIVRobotBeginRequest.RobotInfoBean.QaListBean> qaList;

    // 以下对象只有在 订阅渠道使用
    private EventBus.VoidEventSubscriber successSubscriber;
    /**
     * These hold the current subscription so that a later start, or a subscriber that fires, can
     * detach all four.
     */
    private EventBus.BooleanEventSubscriber failureSubscriber;
    private EventBus.OperatorAbsentSubscriber operatorAbsentSubscriber;
    private EventBus.CloseSubscriber closeSubscriber;

    public interface ResultCallback {
        /**
         * No-op callback used when start receives null, so the send paths can call the callback
         * without null checks.
         */
        ResultCallback EMPTY = new ResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(String msg) {

            }
        };

        void onSuccess();

        void onFailed(String msg);
    }

    public static RobotBeginSession create() {
        return new RobotBeginSession();
    }

    public RobotBeginSession setChatStartTime(long startTime) {
        this.chatStartTime = startTime;
        return this;
    }

    public RobotBeginSession setRoutingInfo(@Nullable RoutingInfo routingInfo) {
        this.routingInfo = routingInfo;
        return this;
    }

    public RobotBeginSession setQaList(@Nullable ArrayList<LIVRobotBeginRequest.RobotInfoBean.QaListBean> qaList) {
        this.qaList = qaList;
        return this;
    }

    public void start(@Nullable ResultCallback callback) {
        // Any channel that is neither direct nor subscription throws RuntimeException instead of
        // calling the callback.
        if (ResourceCheck.getChannelInfo().isDirectChannel()) {
            sendRobotBeginMessage(routingInfo, qaList, chatStartTime, callback);
        } else if (ResourceCheck.getChannelInfo().isSubscriptionChannel()) {
            startWithSubscriptions(callback);
        } else {
            throw new RuntimeException("unknown channel=" + ResourceCheck.getChannelInfo().getChannelType());
        }
    }

    private void sendRobotBeginMessage(@Nullable RoutingInfo routingInfo,
                                      @Nullable ArrayList<LIVRobotBeginRequest.RobotInfoBean.QaListBean> qaList,
                                      long chatStartTime,
                                      ResultCallback callback) {
        if (callback == null) {
            callback = ResultCallback.EMPTY;
        }

        int status = ResourceCheck.getInstance().getStatus();
        // Status 1 sends the request, 0 fails at once with the request-failed string, 2 succeeds
        // at once without sending, and any other value throws.
        if (1 == status) {
            LIVRobotBeginMessage message = new LIVRobotBeginMessage();

            LIVRobotBeginRequest.RobotInfoBean robotInfoBean = new LIVRobotBeginRequest.RobotInfoBean();
            robotInfoBean.setChatStartTime(chatStartTime);
            // chatEndTime is the current time when the message is built, not a stored value.
            robotInfoBean.setChatEndTime(System.currentTimeMillis());

            // An empty list is treated like null and left off the request.
            if (qaList != null && qaList.size() > 0) {
                robotInfoBean.setQaList(qaList);
            }

            message.setRobotInfo(robotInfoBean);
            message.setRoutingInfoBean(routingInfo);

            final ResultCallback resultCallback = callback;
            // Built through MessageBuilder with 4 and an empty string. Only success and error
            // reach the callback; the start callback does nothing.
            LIVHelper.sendMessage(MessageBuilder.build(message, 4, System.currentTimeMillis(), ""), new LIVSendMessageListener() {
                @Override
                public void onSendMessageStart(Message message) {

                }

                @Override
                public void onSendMessageSuccess(Message message) {
                    resultCallback.onSuccess();
                }

                @Override
                public void onSendMessageError(Message message, LIVError livError) {
                    // The LIVError is not passed on; the caller always receives the generic
                    // request-failed string.
                    String errorMessage = ResourceCheck.getResourceHolder().getResources().getString(ResourceIds.StringResourceIds.requestFailed);
                    resultCallback.onFailed(errorMessage);
                }
            });
        } else if (0 == status) {
            String errorMessage = ResourceCheck.getResourceHolder().getResources().getString(ResourceIds.StringResourceIds.requestFailed);
            callback.onFailed(errorMessage);
        } else if (2 == status) {
            callback.onSuccess();
        } else {
            throw new RuntimeException("unknown status=" + status);
        }
    }

    /**
     * Detaches and nulls all four subscribers. Every subscriber path and the send-error path call
     * this before reporting, so later events from the same start no longer reach them.
     */
    private void clearSubscriptions() {
        EventBus.unsubscribe(successSubscriber);
        EventBus.unsubscribe(failureSubscriber);
        EventBus.unsubscribe(operatorAbsentSubscriber);
        EventBus.unsubscribe(closeSubscriber);

        successSubscriber = null;
        failureSubscriber = null;
        operatorAbsentSubscriber = null;
        closeSubscriber = null;
    }

    private void startWithSubscriptions(ResultCallback callback) {
        if (callback == null) {
            callback = ResultCallback.EMPTY;
        }

        int status = ResourceCheck.getInstance().getStatus();
        // The error string is read before the status check, so the immediate-failure branch, the
        // subscribers and the send-error listener all share one value.
        final String errorMessage = ResourceCheck.getResourceHolder().getResources().getString(ResourceIds.StringResourceIds.requestFailed);
        if (1 == status) {
            // All subscribers of an earlier start are detached here,
            // before their fields are replaced.
            EventBus.unsubscribe(successSubscriber);
            EventBus.unsubscribe(failureSubscriber);
            EventBus.unsubscribe(operatorAbsentSubscriber);
            EventBus.unsubscribe(closeSubscriber);

            final ResultCallback resultCallback = callback;
            successSubscriber = new EventBus.VoidEventSubscriber() {
                public void handleSuccess(Void event) {
                    clearSubscriptions();

                    resultCallback.onSuccess();
                }

                @Override
                public void onReceive(Object event) {
                    handleSuccess((Void) event);
                }
            };

            failureSubscriber = new EventBus.BooleanEventSubscriber() {
                public void handleFailure(Boolean success) {
                    // A true event is ignored and leaves every subscriber in place; only false
                    // ends the wait as a failure.
                    if (!success) {
                        clearSubscriptions();

                        resultCallback.onFailed(errorMessage);
                    }
                }

                @Override
                public void onReceive(Object event) {
                    handleFailure((Boolean) event);
                }
            };

            operatorAbsentSubscriber = new EventBus.OperatorAbsentSubscriber() {
                public void handleNoOperator(Void event) {
                    clearSubscriptions();

                    // An absent operator is reported with an empty message, unlike the
                    // request-failed string used for failure, close and send error.
                    resultCallback.onFailed("");
                }

                @Override
                public void onReceive(Object event) {
                    handleNoOperator((Void) event);
                }
            };

            closeSubscriber = new EventBus.CloseSubscriber() {
                public void handleClose(Void event) {
                    clearSubscriptions();

                    resultCallback.onFailed(errorMessage);
                }

                @Override
                public void onReceive(Object event) {
                    handleClose((Void) event);
                }
            };

            // Subscribing before sending means a result event that arrives during or right after
            // the send already finds its subscriber.
            EventBus.subscribe(successSubscriber);
            EventBus.subscribe(failureSubscriber);
            EventBus.subscribe(operatorAbsentSubscriber);
            EventBus.subscribe(closeSubscriber);

            Message message = MessageBuilder.build(new LIVChatTextMessage("im"), 4,
                    System.currentTimeMillis(), "");
            // The text "im" goes out flagged as an event message. Its outcome arrives through the
            // subscribers, so send success reports nothing.
            message.setEventMsg(true);
            LIVHelper.sendMessage(message, new LIVSendMessageListener() {
                @Override
                public void onSendMessageStart(Message message) {

                }

                @Override
                public void onSendMessageSuccess(Message message) {

                }

                @Override
                public void onSendMessageError(Message message, LIVError livError) {
                    // A failed send ends the wait: all subscribers are detached and the
                    // request-failed string is reported.
                    clearSubscriptions();

                    resultCallback.onFailed(errorMessage);
                }
            });
        } else if (0 == status) {
            // The 0 and 2 branches match the direct path and register no subscribers.
            callback.onFailed(errorMessage);
        } else if (2 == status) {
            callback.onSuccess();
        } else {
            throw new RuntimeException("unknown status=" + status);
        }
    }
}
