/* Stand-in for the mPaaS MA decoder (not served): the kinds of code, each with the type bit that DecodeResult.type carries. */
package com.alipay.ma.common.result;

public enum ResultMaType {
    PRODUCT(0), QR(1), TB_ANTI_FAKE(1), EXPRESS(2), MEDICINE(2), DM(1024), PDF417(2048),
    ARCODE(65536), NARROW(131072), HMCODE(262144), WXTINYCODE(524288);

    private final int type;

    ResultMaType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The sub-type within the type; this decoder reports none, so 0. */
    public int getDiscernType() {
        return 0;
    }
}
