/*
 * Tracks whether the camera is moving, by animation or by touch, and fires listener callbacks on
 * the UI thread when a move starts, its reason changes, a move ends or the camera goes idle.
 * onCameraMoveStarted bumps a change counter under the object lock; dispatchCameraChangeFinished,
 * called off the UI thread, snapshots that counter and posts a CameraChangeFinishedTask, so
 * onCameraChangeFinished can drop notifications overtaken by a newer move. Idle is reported only
 * once both the animation flag and the touch flag are clear, so an animation ending and a touch
 * ending must both have happened.
 */
package com.google.android.m4b.maps.streetview;

import android.os.RemoteException;
import android.util.Log;

import com.google.android.m4b.maps.model.RuntimeRemoteException;
import com.google.android.m4b.maps.internal.OnCameraChangeListener;
import com.google.android.m4b.maps.internal.OnCameraMoveCanceledListener;
import com.google.android.m4b.maps.internal.OnMapClickListener;
import com.google.android.m4b.maps.internal.OnMapLongClickListener;
import com.google.android.m4b.maps.util.Log2;
import com.google.android.m4b.maps.util.Preconditions;
import com.google.android.m4b.maps.util.UiExecutors;
import com.google.android.m4b.maps.util.UiThreadChecker;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class CameraController {
    private static final String TAG = "v";
    /**
     * Extra state listeners notified before cameraStateListener; a copy-on-write list lets
     * iteration run over a stable snapshot even if the list changes during a callback.
     */
    private final CopyOnWriteArrayList<OnMapLongClickListener> cameraStateListeners;
    private final Executor uiThreadExecutor;
    private final UiThreadChecker uiThreadChecker;
    private boolean cameraMoving;
    private boolean touchInProgress;
    /**
     * -1 means no move is in progress and is restored by notifyIdle; a move with reason -4 is
     * never reported to the state listeners or the movement listener.
     */
    private int moveReason;
    /**
     * Counts move starts; it is guarded by this object's lock because dispatchCameraChangeFinished
     * reads it from a non-UI thread while the UI thread writes it.
     */
    private int changeCount;
    private OnCameraMoveCanceledListener idleListener;
    private OnCameraChangeListener cameraMoveStartListener;
    private OnMapClickListener movementListener;
    private OnMapLongClickListener cameraStateListener;

    public CameraController() {
        this(UiExecutors.get(), UiThreadChecker.INSTANCE);
    }

    private CameraController(Executor uiThreadExecutor, UiThreadChecker uiThreadChecker) {
        this.uiThreadExecutor = Preconditions.checkNotNull(uiThreadExecutor, "uiThreadExecutor");
        this.uiThreadChecker = Preconditions.checkNotNull(uiThreadChecker, "uiThreadChecker");
        this.cameraMoving = false;
        this.touchInProgress = false;
        this.moveReason = -1;
        synchronized (this) {
            this.changeCount = 0;
        }
        this.idleListener = null;
        this.cameraMoveStartListener = null;
        this.movementListener = null;
        this.cameraStateListener = null;
        this.cameraStateListeners = new CopyOnWriteArrayList<>();
    }

    /**
     * Runs on the UI thread through CameraChangeFinishedTask. Example: a task posted with count 3
     * arrives after another move raised the counter to 4, so 3 < 4 and it returns without clearing
     * cameraMoving.
     */
    final void onCameraChangeFinished(int expectedChangeCount) {
        int i;
        this.uiThreadChecker.checkOnUiThread();
        synchronized (this) {
            i = this.changeCount;
        }
        // A newer camera move started after this notification was posted.
        if (expectedChangeCount < i) {
            return;
        }
        // Clears only the animation flag; if a touch is still in progress, notifyIdle stays silent
        // until onTouchEnd2 clears that too.
        if (this.cameraMoving) {
            this.cameraMoving = false;
            notifyIdle();
            return;
        }
        if (Log2.isLoggable(TAG, 3)) {
            Log.d(TAG, "onCameraChangeFinished called when camera is not in motion.");
        }
    }

    private final boolean isMoving() {
        return this.cameraMoving || this.touchInProgress;
    }

    /**
     * Reports the end of a move while cameraMoving is still set, without changing any state
     * itself; moves with reason -4 are not reported.
     */
    final void notifyMovementEnd() {
        this.uiThreadChecker.checkOnUiThread();
        if (this.cameraMoving && this.moveReason != -4 && this.movementListener != null) {
            try {
                this.movementListener.onMapClick();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
    }

    private final void notifyIdle() {
        if (!isMoving()) {
            this.moveReason = -1;
            if (this.idleListener != null) {
                try {
                    this.idleListener.onCameraMoveCanceled();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        }
    }

    /**
     * Ends a touch started by a move with reason 1 and reports idle if no animation is still
     * running; a call with no touch in progress only logs a warning.
     */
    public final void onTouchEnd2() {
        this.uiThreadChecker.checkOnUiThread();
        if (this.touchInProgress) {
            this.touchInProgress = false;
            notifyIdle();
            return;
        }
        if (Log2.isLoggable(TAG, 5)) {
            Log.w(TAG, "onTouchEnd() called when no touch is in progress!");
        }
    }

    /**
     * Example: starting reason 2 while a reason-1 touch move is active gives reasonChanged true
     * and isMoving true, so cameraMoveStartListener fires and the state listeners receive 2.
     * Starting the same reason again fires neither, though the counter still rises.
     */
    public final void onCameraMoveStarted(int reason) {
        boolean reasonChanged;
        boolean notifyStateListeners = true;
        this.uiThreadChecker.checkOnUiThread();
        synchronized (this) {
            int i = this.changeCount;
            this.changeCount = i + 1;
        }
        if (this.moveReason != reason) {
            reasonChanged = true;
        } else {
            reasonChanged = false;
        }
        // The reason changed while a move was already in progress.
        int notifyCameraChange = (reasonChanged && isMoving()) ? 1 : 0;
        // State listeners hear only a new reason, and never reason -4.
        if (!reasonChanged || reason == -4) {
            notifyStateListeners = false;
        }
        // isMoving was evaluated above, before these flags change, so it reflects the move that
        // was already running.
        this.moveReason = reason;
        this.cameraMoving = true;
        if (reason == 1) {
            this.touchInProgress = true;
        }
        if (this.cameraMoveStartListener != null && notifyCameraChange != 0) {
            try {
                this.cameraMoveStartListener.onCameraChange();
            } catch (RemoteException e) {
                throw new RuntimeRemoteException(e);
            }
        }
        if (notifyStateListeners) {
            try {
                // Any other reason that gets here, such as -1, throws instead of being forwarded,
                // and by then the counter and the flags have already been updated.
                switch (reason) {
                    case 1:
                        reason = 1;
                        break;
                    case 2:
                        reason = 2;
                        break;
                    case 3:
                        reason = 3;
                        break;
                    default:
                        throw new IllegalStateException("Unknown camera state");
                }
                Iterator<OnMapLongClickListener> it = this.cameraStateListeners.iterator();
                while (it.hasNext()) {
                    it.next().onMapLongClick(reason);
                }
                if (this.cameraStateListener != null) {
                    this.cameraStateListener.onMapLongClick(reason);
                }
            } catch (RemoteException e2) {
                throw new RuntimeRemoteException(e2);
            }
        }
    }

    public final void setCameraMoveStartListener(OnCameraChangeListener listener) {
        this.uiThreadChecker.checkOnUiThread();
        this.cameraMoveStartListener = listener;
    }

    public final void setMovementListener(OnMapClickListener listener) {
        this.uiThreadChecker.checkOnUiThread();
        this.movementListener = listener;
    }

    public final void setCameraStateListener(OnMapLongClickListener listener) {
        this.uiThreadChecker.checkOnUiThread();
        this.cameraStateListener = listener;
    }

    public final void setIdleListener(OnCameraMoveCanceledListener listener) {
        this.uiThreadChecker.checkOnUiThread();
        this.idleListener = listener;
    }

    public final void dispatchCameraIdle() {
        this.uiThreadChecker.checkNotOnUiThread();
        this.uiThreadExecutor.execute(new CameraIdleTask(this));
    }

    /**
     * The counter is read at posting time, so a move that starts before the posted task runs makes
     * the task stale and onCameraChangeFinished discards it.
     */
    public final void dispatchCameraChangeFinished() {
        this.uiThreadChecker.checkNotOnUiThread();
        int i;
        synchronized (this) {
            i = this.changeCount;
        }
        this.uiThreadExecutor.execute(new CameraChangeFinishedTask(this, i));
    }
}
