/*
 * Gender form item whose recordValue holds the visitor's choice. isRight always passes an optional
 * item and passes a required one once a non-empty value is set.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection.item;

import android.text.TextUtils;

public class CollectionGenderItem extends BaseCollectionItem {
    private String recordValue;

    public String getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(String recordValue) {
        this.recordValue = recordValue;
    }

    @Override
    public boolean isRight() {
        return !isReq() || !TextUtils.isEmpty(recordValue);
    }
}
