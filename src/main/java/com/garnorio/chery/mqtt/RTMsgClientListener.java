/*
 * Connection callbacks with empty bodies, so callers override only the outcome they need.
 */
package com.garnorio.chery.mqtt;

public class RTMsgClientListener {

    public void connectSuccess(String msg){

    }

    public void connectFailed(int errorCode, String errorMsg, Throwable e){

    }
}
