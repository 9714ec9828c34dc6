/*
 * Text input form item. It stores the visitor's value, an optional pattern and a status that
 * starts at 100 and changes only through setStatus.
 */
package com.lornetec.live800lib.live800sdk.message.visitorcollection.item;

import android.text.TextUtils;

/**
 * 输入项：必填时不能为空，有 pattern 时须与之相符；status 100 正常，101 格式错误
 */
public class CollectionEditTextItem extends BaseCollectionItem {
    private String recordValue;
    private String pattern;
    private int status = 100;

    public String getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(String recordValue) {
        this.recordValue = recordValue;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean isRight() {
        // Empty or null input is valid only when the item is optional, and the pattern is not
        // checked for it.
        if (TextUtils.isEmpty(recordValue)) {
            return !isReq();
        }
        // String.matches needs the whole value to fit the pattern. For example, the pattern
        // [0-9]{3} accepts "123" but rejects "1234" and " 123".
        return TextUtils.isEmpty(pattern) || recordValue.matches(pattern);
    }
}
