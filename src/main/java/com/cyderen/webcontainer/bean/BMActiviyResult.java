/*
 * Immutable pair of the result code and Intent that a finished page returned; both are fixed at
 * construction and only read afterwards.
 */
package com.cyderen.webcontainer.bean;

import android.content.Intent;

/**
 * 页面返回的结果
 */
public class BMActiviyResult {
    private final int resultCode;
    private final Intent data;

    public BMActiviyResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
