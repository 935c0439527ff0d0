package mlkit.barcode;

import androidx.annotation.RecentlyNonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import c.b.a.b.i.l;

import java.io.Closeable;
import java.util.List;

import mlkit.image.LogUploader;

public abstract interface BarcodeScanner extends Closeable, LifecycleObserver {

    abstract public l<List<BarcodeWrapper>> process(@RecentlyNonNull LogUploader image);

    /**
     * Closes the scanner when an observed lifecycle reaches ON_DESTROY, so the caller does not
     * need to close it.
     */
    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void close();
}
