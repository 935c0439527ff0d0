/*
 * Backs a Street View fragment by forwarding its lifecycle calls to a panorama delegate. The
 * delegate is built lazily on the first onCreateView through a PanoramaFactory, using options from
 * inflation, from the arguments bundle or from defaults. Ready callbacks requested before the
 * delegate exists wait in a list and are handed over once it is built. On API levels above 23,
 * onStart and onStop drive resume and pause, and a shared flag makes onResume and onPause leave
 * the delegate alone while it is set. Destroying the view or the fragment drops the delegate and
 * releases the context manager.
 */
package com.google.android.m4b.maps.streetview;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.m4b.maps.StreetViewPanoramaOptions;
import com.google.android.m4b.maps.internal.BundleUtil;
import com.google.android.m4b.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.m4b.maps.internal.OnPanoramaReadyCallback;
import com.google.android.m4b.maps.internal.StreetViewFragmentDelegateStub;
import com.google.android.m4b.maps.util.Preconditions;
import com.google.android.m4b.maps.util.Log2;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.List;

public class StreetViewFragmentImpl extends StreetViewFragmentDelegateStub {

    private static final String TAG = StreetViewFragmentImpl.class.getSimpleName();

    private final PanoramaFactory factory;
    private final ContextManager contextManager;
    /**
     * Platform API level captured at creation; onStart compares it with 23 to choose which pair of
     * lifecycle calls resumes and pauses the delegate.
     */
    private final int sdkVersion;

    // Callbacks registered before the delegate exists; handed over once it is created.
    private final List<OnPanoramaReadyCallback> pendingListeners;
    private StreetViewPanoramaDelegate delegate;
    private StreetViewPanoramaOptions options;
    /**
     * Set by onStart on API levels above 23 and cleared by onStop; while it is true, onResume and
     * onPause skip the delegate so that it is resumed and paused only once.
     */
    private boolean stopped;

    private StreetViewFragmentImpl(PanoramaFactory factory, ContextManager contextManager,
            int sdkVersion) {
        this.factory = Preconditions.checkNotNull(factory, "factory");
        this.contextManager = Preconditions.checkNotNull(contextManager, "contextManager");
        this.sdkVersion = sdkVersion;
        this.pendingListeners = new ArrayList<OnPanoramaReadyCallback>();
        this.stopped = false;
    }

    /**
     * The offline state is read once here, and the factory keeps that value for every delegate it
     * builds later.
     */
    public static StreetViewFragmentImpl create(ContextManager contextManager,
            PanoramaDependencies dependencies) {
        PanoramaFactory factory = new PanoramaFactory(contextManager.isOffline(), contextManager,
                dependencies);
        return new StreetViewFragmentImpl(factory, contextManager, Build.VERSION.SDK_INT);
    }

    @Override
    @Deprecated
    public final IStreetViewPanoramaDelegate getStreetViewPanorama() {
        return delegate;
    }

    @Override
    public final void onCreate(Bundle arguments) {
        // Options set earlier by onInflate take precedence over the arguments bundle, and defaults
        // are used when neither supplied any, so options is non-null after this call.
        if (options == null) {
            options = (StreetViewPanoramaOptions) BundleUtil.getParcelable(arguments,
                    "StreetViewPanoramaOptions");
        }
        if (options == null) {
            options = new StreetViewPanoramaOptions();
        }
        if (Log2.isLoggable(TAG, 3)) {
            Log.d(TAG, String.format("onCreate(%s):%s", arguments, options));
        }
    }

    @Override
    public final IObjectWrapper onCreateView(IObjectWrapper layoutInflater,
            IObjectWrapper container, Bundle savedInstanceState) {
        View view;
        // On the first view request the delegate is built and restored from the saved state, then
        // callbacks queued by getStreetViewPanoramaAsync are added in their original order;
        // clearing the list keeps them from being added twice.
        if (delegate == null) {
            ObjectWrapper.unwrap(layoutInflater);
            delegate = factory.createDelegate(options);
            delegate.onCreate(savedInstanceState);
            view = delegate.getView();
            for (OnPanoramaReadyCallback listener : pendingListeners) {
                delegate.addReadyCallback(listener);
            }
            pendingListeners.clear();
        } else {
            // Reusing the existing view: detach it from its old parent first.
            view = delegate.getView();
            // The cast assumes any parent is a ViewGroup; removing the view lets the caller attach
            // it to a new container, since Android refuses to add a view that already has a
            // parent.
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup parentVG = (ViewGroup) parent;
                parentVG.removeView(view);
            }
        }
        return ObjectWrapper.wrap(view);
    }

    @Override
    public final void onInflate(IObjectWrapper resources,
            StreetViewPanoramaOptions panoramaOptions, Bundle savedInstanceState) {
        options = panoramaOptions;
    }

    @Override
    public final void getStreetViewPanoramaAsync(OnPanoramaReadyCallback listener) {
        // Once a delegate exists the listener goes straight to it; otherwise it waits until
        // onCreateView builds one.
        if (delegate != null) {
            delegate.addReadyCallback(listener);
        } else {
            pendingListeners.add(listener);
        }
    }

    @Override
    public final void onResume() {
        if (!stopped) {
            delegate.onResume();
        }
    }

    @Override
    public final boolean isReady() {
        // True only between onCreateView building the delegate and onDestroyView or onDestroy
        // dropping it.
        return delegate != null;
    }

    @Override
    public final void onStart() {
        // Example: on API 24 onStart resumes the delegate and sets stopped, so the onResume that
        // follows does nothing; on API 23 onStart does nothing and onResume does the resuming.
        if (sdkVersion > 23) {
            stopped = true;
            delegate.onResume();
        }
    }

    @Override
    public final void onStop() {
        // On API levels above 23 the preceding onPause was skipped, so the pause happens here and
        // the flag is reset for the next onStart.
        if (stopped) {
            stopped = false;
            delegate.onPause();
        }
    }

    @Override
    public final void onPause() {
        if (!stopped) {
            delegate.onPause();
        }
    }

    @Override
    public final void onDestroyView() {
        // If the delegate reports it cannot be destroyed, it is kept, and the next onCreateView
        // reuses its view instead of building a new one.
        if (delegate.isDestroyable()) {
            delegate.onDestroy();
            delegate = null;
            contextManager.release();
        }
    }

    @Override
    public final void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
            delegate = null;
        }
        // Clearing options lets a later onCreate read them again from the arguments bundle.
        options = null;
        contextManager.release();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Options are saved under the same key that onCreate reads, so a recreated fragment starts
        // with them.
        if (options != null) {
            BundleUtil.putParcelable(outState, "StreetViewPanoramaOptions",
                    options);
        }
        if (delegate != null) {
            delegate.onSaveInstanceState(outState);
        }
        if (Log2.isLoggable(TAG, 3)) {
            Log.d(TAG, String.format("onSaveInstanceState(%s):%s", outState,
                    options));
        }
    }

    @Override
    public final void onLowMemory() {
    }

    /**
     * Holds the offline flag, context manager and dependencies so that each delegate is built with
     * the same settings.
     */
    static class PanoramaFactory {

        final boolean offline;
        final ContextManager contextManager;
        final PanoramaDependencies dependencies;

        PanoramaFactory(boolean offline, ContextManager contextManager,
                PanoramaDependencies dependencies) {
            this.offline = offline;
            this.contextManager = contextManager;
            this.dependencies = dependencies;
        }

        public StreetViewPanoramaDelegate createDelegate(
                StreetViewPanoramaOptions options) {
            return StreetViewPanoramaDelegate.create(options, offline,
                    contextManager, dependencies);
        }
    }
}
