/*
 * Setter contract for robot replies, with the evaluation status enum; IMessage already declares
 * setChatMsgId, setToOperatorTips and setRelatedQuestionTips with matching signatures, so an
 * IMessage subclass meets those three without writing them.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.message;

import java.util.ArrayList;

/**
 * 机器人回复在页面上的字段
 */
public interface IRobotMessage {
    enum EvaluateStatus {
        RESOLVED,
        UNRESOLVED,
        DEFAULT
    }

    void setChatMsgId(String chatMsgId);

    void setAnswerId(String answerId);

    void setRobotChatDetailId(String robotChatDetailId);

    void setNeedEvaluate(boolean needEvaluate);

    void setEvaluateStatus(EvaluateStatus evaluateStatus);

    void setOther(String other);

    void setToOperatorTips(String toOperatorTips);

    void setShowOperatorView(boolean showOperatorView);

    void setRelatedQuestionTips(String relatedQuestionTips);

    void setRelatedQuestions(ArrayList<String> relatedQuestions);
}
