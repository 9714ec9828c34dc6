/*
 * Survey content of type "survey": it holds the list of options, which option is chosen and free
 * text, and each option holds its tags and the indexes of the chosen ones. The lists and set are
 * kept as passed, so changes made through the getters affect this message.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import java.util.List;
import java.util.Set;

/**
 * 满意度评价：所选评价项及其标签
 */
public class LIVChatSurveyMessage extends LIVChatMessage {
    private String msgId;
    /**
     * -1 means no option is chosen yet; otherwise it is an index into surveyItems, not checked
     * against its size.
     */
    private int selectedSurveyIndex = -1;
    private List<SurveyItem> surveyItems;
    private String content;
    private boolean dialog;

    public LIVChatSurveyMessage(String msgId, List<SurveyItem> surveyItems, boolean dialog) {
        this.msgType = "survey";
        this.msgId = msgId;
        this.surveyItems = surveyItems;
        this.dialog = dialog;
    }

    public String getMsgId() {
        return msgId;
    }

    public int getSelectedSurveyIndex() {
        return selectedSurveyIndex;
    }

    public void setSelectedSurveyIndex(int selectedSurveyIndex) {
        this.selectedSurveyIndex = selectedSurveyIndex;
    }

    public List<SurveyItem> getAllSurveyItems() {
        return surveyItems;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDialog() {
        return dialog;
    }

    public static class SurveyItem {
        private String value;
        private List<String> tags;
        /**
         * Indexes into tags, e.g. {0, 2} picks the first and third tag.
         */
        private Set<Integer> selectedTags;

        public SurveyItem(String value, List<String> tags, Set<Integer> selectedTags) {
            this.value = value;
            this.tags = tags;
            this.selectedTags = selectedTags;
        }

        public String getValue() {
            return value;
        }

        public List<String> getAllTags() {
            return tags;
        }

        public Set<Integer> getSelectedTags() {
            return selectedTags;
        }
    }
}
