// Plain stand-in of an absent map SDK class: one request to the map server: its type, body writer and response reader.
package com.google.android.m4b.maps.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class DataRequest {
    public abstract int getRequestType();

    public abstract void writeRequestData(DataOutputStream out) throws IOException;

    public abstract boolean readResponseData(DataInputStream in) throws IOException;

    public void onComplete() {
    }

    public void onFailure() {
    }
}
