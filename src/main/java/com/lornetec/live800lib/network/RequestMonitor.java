/*
 * Receives each finished request's type, request, response and start time from TimedCallback;
 * record has an empty body, and enabled is always false.
 */
package com.lornetec.live800lib.network;

import com.lornetec.live800lib.util.network.request.Request2;
import com.lornetec.live800lib.util.network.response.Response2;

public class RequestMonitor
{
    public final boolean enabled;

    public RequestMonitor(){
        enabled = false;
    }

    public void record( Network.RequestType requestType, Request2 request, Response2 response, long startTime ){

    }
}
