// Stand-in for the fused location provider of Google Play services (stubs/), which needs Play services on the
// device: replaces the library's LocationServices with only the called member, giving a client fed by Android's
// LocationManager (FusedLocationProviderClient).
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient.LocationManagerClient(context.getApplicationContext());
    }
}
