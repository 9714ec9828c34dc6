/*
 * Callback interface with one method that takes a message's topic and its text.
 */
package com.garnorio.chery.mqtt;

public interface RTMessageListener {

    void onReceive(String topic, String msg);
}
