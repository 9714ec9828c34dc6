/*
 * Declaration form item with its declaration text and a checked flag that the form sets through
 * setSelected.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection.item;

/**
 * 声明：必填时须勾选
 */
public class CollectionDeclareItem extends BaseCollectionItem {
    private String declare;
    private boolean selected;

    public String getDeclare() {
        return declare;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isRight() {
        // An optional item passes whatever the flag says; a required item passes only when
        // selected is true.
        return !isReq() || selected;
    }
}
