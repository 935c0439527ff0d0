/*
 * Scanner contract: process turns an InputImage into an asynchronous Task of wrapped barcodes.
 * close is tagged for ON_DESTROY, so it runs when the scanner is registered with a lifecycle that
 * is destroyed.
 */
package mlkit.barcode;

import androidx.annotation.RecentlyNonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

public abstract interface BarcodeScanner extends Closeable, LifecycleObserver {

    abstract public Task<List<BarcodeWrapper>> process(@RecentlyNonNull InputImage image);

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void close();
}
