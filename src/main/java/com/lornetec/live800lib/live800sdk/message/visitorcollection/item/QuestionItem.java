/*
 * One question group inside a QuestionSelectionList, with a group name, a skill id and an
 * availability status. Its item type is fixed at 6 and is not read from data.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection.item;

/**
 * 一个问题分组：status "1" 可选，"0" 暂不可用
 */
public class QuestionItem implements ICollectionItemType {
    private String groupName;
    private String skillId;
    private String status;

    @Override
    public int getItemType() {
        // Returns the constant 6, unlike the BaseCollectionItem subclasses, which return their
        // deserialized itemType field.
        return 6;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getStatus() {
        return status;
    }
}
