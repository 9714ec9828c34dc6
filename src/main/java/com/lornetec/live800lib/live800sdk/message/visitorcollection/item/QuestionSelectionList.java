/*
 * Question group selection item: the list of offered groups, plus the skill id of the chosen
 * group, which the form sets.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection.item;

import android.text.TextUtils;

import java.util.List;

/**
 * 问题分组：必填时须选中一组（"-1" 为未选）
 */
public class QuestionSelectionList extends BaseCollectionItem {
    private List<QuestionItem> list;
    private String selectedSkillId;

    public List<QuestionItem> getList() {
        return list;
    }

    public String getSelectedSkillId() {
        return selectedSkillId;
    }

    public void setSelectedSkillId(String selectedSkillId) {
        this.selectedSkillId = selectedSkillId;
    }

    @Override
    public boolean isRight() {
        // && binds tighter than ||, so an optional item always passes. A required item needs a
        // non-empty id other than "-1": "-1" and "" fail, while "12" passes.
        return !isReq() || !TextUtils.isEmpty(selectedSkillId) && !"-1".equals(selectedSkillId);
    }
}
