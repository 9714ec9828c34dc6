package com.quariria.vck.alive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Told by the keep-alive service that a vehicle was found; the extra "vin" names it. */
public class BusinessBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onVehicleFind(context, intent.getStringExtra("vin"));
    }

    public void onVehicleFind(Context context, String vin) {
    }
}
