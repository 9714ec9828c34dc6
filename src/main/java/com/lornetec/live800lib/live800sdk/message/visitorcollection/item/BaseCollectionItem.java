/*
 * Shared base of the form items, holding the item type, the description text and the required
 * flag, all read-only here. Each subclass decides in isRight whether its current answer may be
 * submitted.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection.item;

/**
 * 表单项：说明文字与是否必填；isRight 为该项是否可提交
 */
public abstract class BaseCollectionItem implements ICollectionItemType {
    private int itemType;
    private String desc;
    private boolean req;

    public int getItemType() {
        return itemType;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isReq() {
        return req;
    }

    public abstract boolean isRight();
}
