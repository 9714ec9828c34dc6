/*
 * Holds sunroof type, open state and operate-state code as strings, using the code sets in
 * RTType.SunroofType, SunroofState and SunroofOperateState.
 */
package com.garnorio.chery.bean;

public class RTSunRoofBean {

    public String sunroofType;//天窗类型：0:阳光天窗 or 1:全景天窗
    public String sunroofState;//天窗状态:0=off; 1=on; 2=cock
    public String sunroofOperateState;//小程序端天窗操作下的状态值：11=100%、2=10%、3=20%、4=30%、5=40%、6=50%、7=60%、8=70%、9=80%、10=90%、0xFF=表示中途停止

    /**
     * Defaults the operate state to "11", which is RTType.SunroofOperateState.OPEN_100; type and
     * state stay null.
     */
    public RTSunRoofBean() {
        sunroofOperateState = "11";
    }
    public String getSunroofOperateState() {
        return sunroofOperateState;
    }
    public String getSunroofState() {
        return sunroofState;
    }
    public String getSunroofType() {
        return sunroofType;
    }
    public void setSunroofOperateState(String sunroofOperateState) {
        this.sunroofOperateState = sunroofOperateState;
    }
    public void setSunroofState(String sunroofState) {
        this.sunroofState = sunroofState;
    }
    public void setSunroofType(String sunroofType) {
        this.sunroofType = sunroofType;
    }

    /**
     * No defaulting happens here: a null operate state stays null instead of becoming "11".
     */
    public RTSunRoofBean(String sunroofType, String sunroofState, String sunroofOperateState) {
        this.sunroofType = sunroofType;
        this.sunroofState = sunroofState;
        this.sunroofOperateState = sunroofOperateState;
    }
}
