/* Stand-in for the mPaaS MA decoder (not served): one decoded code. */
package com.alipay.ma.decode;

import com.alipay.ma.common.result.ResultMaType;

public class DecodeResult {
    /** The kind's bit, as in ResultMaType.getType(). */
    public int type;
    public int subType;
    public String strCode;
    public ResultMaType resultMaType;
    /** Where the code lies in the decoded image. */
    public float x;
    public float y;
}
