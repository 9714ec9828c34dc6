/*
 * Holds climate state as string codes: air conditioning state, type, temperature, purification and
 * time, then ten seat heating/ventilation fields and two window heating fields. There is no
 * explicit constructor, so a new instance has every field null until it is set. Every value is a
 * string, so numbers such as the temperature are neither parsed nor range-checked here.
 */
package com.garnorio.chery.bean;

public class RTAirBean {

    public String airState;
    /**
     * Same "0"/"1" strings as RTType.AirType ELECTRIC and AUTO; compare with equals, not ==,
     * because the values arrive as strings.
     */
    public String airType;//0:electric ;1：auto
    public String airTemperature;
    /**
     * Same strings as RTType.SwitchState, so SwitchState.ON.equals(airPurification) tests for on.
     */
    public String airPurification;//0:off;1:on
    public String airTime;

    /**
     * Seat fields come in heating/ventilation pairs: two unsuffixed pairs, then three pairs whose
     * names end in 2, and the accessors follow the same naming.
     */
    public String pSeatHeatingState;
    public String pSeatVentilateState;
    public String dSeatHeatingState;
    public String dSeatVentilateState;
    public String lSeatHeatingState2;
    public String lSeatVentilateState2;
    public String mSeatHeatingState2;
    public String mSeatVentilateState2;
    public String rSeatHeatingState2;
    public String rSeatVentilateState2;
    /**
     * Two window heating states, stored like the seat fields as unvalidated strings.
     */
    public String fWinHeatingState;
    public String rWinHeatingState;

    public String getAirPurification() {
        return airPurification;
    }

    public String getAirState() {
        return airState;
    }

    public String getAirTemperature() {
        return airTemperature;
    }

    public String getAirTime() {
        return airTime;
    }

    public String getAirType() {
        return airType;
    }

    /**
     * Accessor names capitalize the one-letter prefix, as getDSeatHeatingState does for
     * dSeatHeatingState; JavaBeans introspection reads that getter as property DSeatHeatingState,
     * so getter-based and field-based JSON mappers can produce different keys.
     */
    public String getDSeatHeatingState() {
        return dSeatHeatingState;
    }

    public String getDSeatVentilateState() {
        return dSeatVentilateState;
    }

    public String getFWinHeatingState() {
        return fWinHeatingState;
    }

    public String getLSeatHeatingState2() {
        return lSeatHeatingState2;
    }

    public String getLSeatVentilateState2() {
        return lSeatVentilateState2;
    }

    public String getMSeatHeatingState2() {
        return mSeatHeatingState2;
    }

    public String getMSeatVentilateState2() {
        return mSeatVentilateState2;
    }

    public String getPSeatHeatingState() {
        return pSeatHeatingState;
    }

    public String getPSeatVentilateState() {
        return pSeatVentilateState;
    }

    public String getRSeatHeatingState2() {
        return rSeatHeatingState2;
    }

    public String getRSeatVentilateState2() {
        return rSeatVentilateState2;
    }

    public String getRWinHeatingState() {
        return rWinHeatingState;
    }

    /**
     * Setters only assign, with no null or code check, so any value is stored as given.
     */
    public void setAirPurification(String airPurification) {
        this.airPurification = airPurification;
    }

    public void setAirState(String airState) {
        this.airState = airState;
    }

    public void setAirTemperature(String airTemperature) {
        this.airTemperature = airTemperature;
    }

    public void setAirTime(String airTime) {
        this.airTime = airTime;
    }

    public void setAirType(String airType) {
        this.airType = airType;
    }

    public void setDSeatHeatingState(String dSeatHeatingState) {
        this.dSeatHeatingState = dSeatHeatingState;
    }

    public void setDSeatVentilateState(String dSeatVentilateState) {
        this.dSeatVentilateState = dSeatVentilateState;
    }

    public void setFWinHeatingState(String fWinHeatingState) {
        this.fWinHeatingState = fWinHeatingState;
    }

    public void setLSeatHeatingState2(String lSeatHeatingState2) {
        this.lSeatHeatingState2 = lSeatHeatingState2;
    }

    public void setLSeatVentilateState2(String lSeatVentilateState2) {
        this.lSeatVentilateState2 = lSeatVentilateState2;
    }

    public void setMSeatHeatingState2(String mSeatHeatingState2) {
        this.mSeatHeatingState2 = mSeatHeatingState2;
    }

    public void setMSeatVentilateState2(String mSeatVentilateState2) {
        this.mSeatVentilateState2 = mSeatVentilateState2;
    }

    public void setPSeatHeatingState(String pSeatHeatingState) {
        this.pSeatHeatingState = pSeatHeatingState;
    }

    public void setPSeatVentilateState(String pSeatVentilateState) {
        this.pSeatVentilateState = pSeatVentilateState;
    }

    public void setRSeatHeatingState2(String rSeatHeatingState2) {
        this.rSeatHeatingState2 = rSeatHeatingState2;
    }

    public void setRSeatVentilateState2(String rSeatVentilateState2) {
        this.rSeatVentilateState2 = rSeatVentilateState2;
    }

    public void setRWinHeatingState(String rWinHeatingState) {
        this.rWinHeatingState = rWinHeatingState;
    }
}
