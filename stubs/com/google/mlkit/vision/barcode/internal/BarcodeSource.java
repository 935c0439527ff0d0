// Stand-in for ML Kit's internal barcode data (ML Kit needs native code that doesn't run on the JVM): one barcode
// found by the zxing decoder, as mlkit.barcode.BarcodeWrapper reads it.
package com.google.mlkit.vision.barcode.internal;

import android.graphics.Rect;

public final class BarcodeSource
{
    private final Rect   boundingBox;
    private final String rawValue;
    private final int    format;
    private final int    valueType;

    BarcodeSource(Rect boundingBox, String rawValue, int format, int valueType)
    {
        this.boundingBox = boundingBox;
        this.rawValue    = rawValue;
        this.format      = format;
        this.valueType   = valueType;
    }

    public Rect getBoundingBox()
    {
        return boundingBox;
    }

    public String getRawValue()
    {
        return rawValue;
    }

    public int getFormat()
    {
        return format;
    }

    public int getValueType()
    {
        return valueType;
    }
}
