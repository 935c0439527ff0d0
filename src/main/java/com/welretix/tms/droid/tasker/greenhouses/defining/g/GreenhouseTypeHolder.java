/*
 * A plain serializable holder that pairs a raw byte array with a GreenHouseType, exposing each
 * through a getter and setter without linking the two values.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.g;

import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseType;

import java.io.Serializable;

public class GreenhouseTypeHolder implements Serializable {

    private byte[] bytes;
    private GreenHouseType type;

    public byte[] getBytes() {
        return bytes;
    }

    public GreenHouseType getType() {
        return type;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setType(GreenHouseType type) {
        this.type = type;
    }

}
