/*
 * Drives Street View panorama transitions and camera animations on the UI thread, and hands the
 * results to the renderer on the render thread. Callers start work through goToPano,
 * goToNullPanorama, animateCamera or setCameraAnimation. Each of these stores a transition or a
 * camera animation and calls run, which ticks both and reposts itself every 16 ms while either
 * still needs time. Each tick writes its results into the pending fields under the object lock,
 * and onDrawFrameStart takes and clears them from the render thread before drawing. onDrawFrameEnd
 * releases a transition once the renderer reports its destination panorama and restarts ticking so
 * the transition can finish. Panorama and camera listeners are then notified through runnables
 * posted to the UI handler.
 */
package com.google.android.m4b.maps.panorama;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.m4b.maps.animation.ImmediateCameraAnimation;
import com.google.android.m4b.maps.animation.SmoothCameraAnimation;
import com.google.android.m4b.maps.renderer.Panorama;
import com.google.android.m4b.maps.renderer.PanoramaTransition;
import com.google.android.m4b.maps.renderer.Raycaster;
import com.google.android.m4b.maps.renderer.Renderer;
import com.google.android.m4b.maps.renderer.TransitionDetail;
import com.google.android.m4b.maps.link.PanoramaLink;
import com.google.android.m4b.maps.frame.FrameRequestor;
import javax.inject.Provider;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.RuntimeRemoteException;
import com.google.android.m4b.maps.model.StreetViewPanoramaCamera;
import com.google.android.m4b.maps.model.StreetViewPanoramaLocation;
import com.google.android.m4b.maps.model.StreetViewPanoramaOrientation;
import com.google.android.m4b.maps.api.ApiCameraChangeListener;
import com.google.android.m4b.maps.api.ApiPanoramaChangeListener;
import com.google.android.m4b.maps.streetview.InternalPanoramaChangeListener;
import com.google.android.m4b.maps.streetview.StreetViewCameras;
import com.google.android.m4b.maps.util.CameraUtils;
import com.google.android.m4b.maps.util.Clock;
import com.google.android.m4b.maps.util.Logger;
import com.google.android.m4b.maps.util.Preconditions;
import com.google.android.m4b.maps.util.UiThreadChecker;
import com.google.android.m4b.maps.util.ViewSize;
import com.google.android.m4b.maps.errors.WrappedError;
import com.google.android.m4b.maps.errors.WrappedRuntimeException;

/**
 * Controls panoramas and animations between panoramas and camera positions in a Street View View.
 */
public class PanoramaController implements Runnable {
  private static final String TAG = PanoramaController.class.getSimpleName();

  /**
   * Listener notified when the panorama shown by transitions changes.
   */
  public interface OverlayTransitionListener {
    /**
     * Signalled when the panorama changes during or after a transition.
     *
     * @param panorama the new panorama
     */
    void onTransitionUpdate(Panorama panorama);
  }

  /**
   * The current pending transition, if any.
   */
  private PanoramaTransition transition;

  /** Transition progress to hand to the renderer on its next frame. */
  private Double transitionProgress;
  /** The panorama the renderer should start rendering. */
  private Panorama fromPanorama;
  /** The panorama the renderer should be transitioning to. */
  private Panorama toPanorama;
  /** The transition detail the renderer should use. */
  private TransitionDetail pendingTransitionDetail;
  /** The pending panorama location. */
  private LatLng pendingLocation;
  /** Transition waiting for the renderer to pick up its destination panorama. */
  private PanoramaTransition finishingTransition;
  /** The active panorama. */
  private Panorama panorama;
  /** Whether the view has been destroyed. */
  private boolean destroyed;

  /** The current camera state. */
  private StreetViewPanoramaCamera camera;

  /**
   * The current camera animation, if any.
   */
  private CameraAnimation cameraAnimation;

  /** The pending camera the renderer should use. */
  private StreetViewPanoramaCamera pendingCamera;

  /**
   * Cached UI-thread raycaster, rebuilt or re-aimed by refreshRaycaster; it is null until the view
   * has a size, and onDestroy clears it.
   */
  private Raycaster raycaster;

  /**
   * Read on every camera tick and raycaster refresh; a zero width or height means layout hasn't
   * finished.
   */
  private final ViewSize viewSize;
  /**
   * Asked for a frame whenever a tick queues something for the renderer, with each request
   * labelled by its reason.
   */
  private final FrameRequestor frameRequestor;
  /**
   * Main-looper handler that carries run's 16 ms reposts and both listener triggers.
   */
  private final Handler uiThreadHandler;
  private final UiThreadChecker uiThreadChecker;
  private final Clock clock;
  /**
   * Given the new panorama when a transition finishes and the view size on each camera tick; every
   * animated camera passes through it before being stored.
   */
  private final CameraClamper cameraClamper;

  private ApiPanoramaChangeListener apiPanoramaChangeListener;
  /**
   * Posted with zero delay when a transition finishes, so listeners hear about the new panorama
   * after the tick rather than inside it.
   */
  private final Runnable panoramaFinishedRunnable;
  private InternalPanoramaChangeListener internalPanoramaChangeListener;
  private ApiCameraChangeListener apiCameraChangeListener;
  /**
   * Posted after each camera change that is actually stored; it reads camera only when it runs.
   */
  private final Runnable cameraChangeRunnable;
  /**
   * Handed to camera animations so they can fetch the UI raycaster; its get throws if the view has
   * no size yet.
   */
  private final Provider<Raycaster> raycasterProvider;

  private OverlayTransitionListener overlayTransitionListener;


  public PanoramaController(ViewSize viewSize, FrameRequestor frameRequestor) {
    // Posts to the main looper, uses the shared UI thread checker and clock, and gives
    // CameraClamper the same 90.0 value that refreshRaycaster passes to each new Raycaster.
    this(viewSize, frameRequestor, new Handler(Looper.getMainLooper()), UiThreadChecker.INSTANCE,
        Clock.INSTANCE, new CameraClamper(90.0));
  }

  private PanoramaController(ViewSize viewSize, FrameRequestor frameRequestor, Handler uiThreadHandler,
      UiThreadChecker uiThreadChecker, Clock clock, CameraClamper cameraClamper) {
    // Every dependency is required; a null one throws before any state is set.
    this.viewSize = Preconditions.checkNotNull(viewSize, "viewSize");
    this.frameRequestor = Preconditions.checkNotNull(frameRequestor, "frameRequestor");
    this.uiThreadHandler = Preconditions.checkNotNull(uiThreadHandler, "uiThreadHandler");
    this.uiThreadChecker = Preconditions.checkNotNull(uiThreadChecker, "uiThreadChecker");
    this.clock = Preconditions.checkNotNull(clock, "clock");
    this.cameraClamper = Preconditions.checkNotNull(cameraClamper, "cameraClamper");

    // Built once here so the same instances can be posted and removed later; each one calls back
    // into this controller.
    this.panoramaFinishedRunnable = new PanoramaFinishedTrigger(this);
    this.cameraChangeRunnable = new CameraChangeTrigger(this);
    this.raycasterProvider = new RaycasterProvider(this);

    // UI-thread state starts empty: no panorama, the default camera and no listeners.
    destroyed = false;
    apiPanoramaChangeListener = null;
    internalPanoramaChangeListener = null;
    apiCameraChangeListener = null;
    overlayTransitionListener = null;
    panorama = Panorama.NONE;
    transition = null;
    camera = StreetViewCameras.DEFAULT;
    cameraAnimation = null;
    raycaster = null;

    // The fields shared with the render thread are written inside synchronized (this) here, as in
    // every other method that touches them.
    synchronized (this) {
      transitionProgress = null;
      fromPanorama = Panorama.NONE;
      toPanorama = Panorama.NONE;
      pendingTransitionDetail = null;
      pendingLocation = null;
      finishingTransition = null;
      pendingCamera = null;
    }
  }

  public final void setInternalPanoramaChangeListener(InternalPanoramaChangeListener listener) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("setInternalPanoramaChangeListener(%s)", listener));
    }
    // Once destroyed, setters return early, so listeners cleared in onDestroy stay cleared.
    if (destroyed) {
      return;
    }
    this.internalPanoramaChangeListener = listener;
  }

  /**
   * Replaces any running camera animation and ticks at once; a null animation throws even after
   * destroy, because the null check comes first.
   */
  public final void setCameraAnimation(CameraAnimation animation) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("setCameraAnimation(%s)", animation));
    }
    Preconditions.checkNotNull(animation, "animation");
    if (destroyed) {
      return;
    }
    this.cameraAnimation = animation;
    // The direct call queues the first camera update now, and run schedules further ticks itself.
    run();
  }

  public final void setOverlayTransitionListener(OverlayTransitionListener listener) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("setOverlayTransitionListener(%s)", listener));
    }
    if (destroyed) {
      return;
    }
    this.overlayTransitionListener = listener;
  }

  /**
   * Animates the camera from the current state to the state denoted by the provided
   * {@code StreetViewPanoramaCamera} object.
   *
   * @param camera the destination camera state
   * @param duration the overall time for the animation to complete, in milliseconds
   * @param permanent ignored
   */
  public final void animateCamera(StreetViewPanoramaCamera camera, long duration,
      boolean permanent) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("animateCamera(%s,%s,%s)", camera, duration,
          false));
    }
    Preconditions.checkNotNull(camera, "camera");
    if (destroyed) {
      return;
    }
    CameraAnimation cameraAnimation;
    // A zero duration jumps straight to the camera; otherwise milliseconds become seconds, so 500
    // ms gives a 0.5 s smooth animation.
    if (duration == 0) {
      cameraAnimation = new ImmediateCameraAnimation(camera, false);
    } else {
      cameraAnimation = new SmoothCameraAnimation(camera, duration / 1e3, false);
    }
    setCameraAnimation(cameraAnimation);
  }

  /**
   * Clears all resources held by this controller.
   *
   * <p>After calling this, views and listeners are cleared and the panorama is set to Panorama.NONE.
   * Attempting to use or reset the controller after destroy will have no effect.
   */
  public final void onDestroy() {
    uiThreadChecker.assertOnUiThread();
    if (destroyed) {
      if (Logger.isLoggable(TAG, Log.WARN)) {
        Log.w(TAG, "onDestroy() called more than once!");
      }
      return;
    }
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, "onDestroy()");
    }
    // Set first so that run, the ticks and any already-posted trigger runnables all return early
    // from now on.
    destroyed = true;

    // Clearing these under the lock stops onDrawFrameStart from drawing a transition step or a
    // camera that was queued before destroy.
    synchronized (this) {
      transitionProgress = null;
      pendingCamera = null;
    }
    transition = null;
    cameraAnimation = null;
    panorama = Panorama.NONE;
    camera = StreetViewCameras.DEFAULT;
    raycaster = null;
    apiPanoramaChangeListener = null;
    internalPanoramaChangeListener = null;
    apiCameraChangeListener = null;
    overlayTransitionListener = null;

    // Drops a queued self-repost of run; posted trigger runnables may still run, but they return
    // early because destroyed is set.
    uiThreadHandler.removeCallbacks(this);
  }

  /**
   * Advances the pending transition and camera animation, rescheduling itself while either is
   * still running.
   */
  @Override
  public void run() {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, "run()");
    }
    if (destroyed) {
      return;
    }
    // Drops any queued repost, so a direct call and an earlier repost don't both tick; this run
    // posts its own repost below if one is needed.
    uiThreadHandler.removeCallbacks(this);
    PanoramaTransition pendingTransition = transition;
    if (pendingTransition == null && cameraAnimation == null) {
      // Nothing left to animate; request one last frame.
      frameRequestor.requestFrame("SCENE_MANAGER_EXTRA_LAST_FRAME");
      // The loop stops here; only a setter or the post from onDrawFrameEnd calls run again.
      return;
    }
    // Both ticks run on every pass, so the camera keeps animating while a transition waits on the
    // network or the renderer.
    final boolean transitionStillTicking = tickPanoramaTransition(Clock.now());
    final boolean cameraAnimationStillTicking = tickCameraAnimation(Clock.now());
    if (transitionStillTicking || cameraAnimationStillTicking) {
      // Reposts after 16 ms while either tick reports that it still needs time.
      uiThreadHandler.postDelayed(this, 16);
    }
  }

  private void setTransition(PanoramaTransition newTransition) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("setTransition(%s)", newTransition));
    }
    Preconditions.checkNotNull(newTransition, "transition");

    // A transition that can't be cancelled clears the overlay right away.
    if (overlayTransitionListener != null && !newTransition.isCancellable()) {
      overlayTransitionListener.onTransitionUpdate(Panorama.NONE);
    }
    transition = newTransition;

    // Transitions may also be able to ease into a camera change.
    StreetViewPanoramaCamera targetCamera = newTransition.getTargetCamera();
    // A target camera replaces any running camera animation with a smooth one lasting 1.0 second,
    // since SmoothCameraAnimation takes its duration in seconds; the transition's isSmooth flag is
    // passed along.
    if (targetCamera != null) {
      cameraAnimation =
          new SmoothCameraAnimation(targetCamera, 1.0, newTransition.isSmooth());
    }
    // Ticks immediately, so the first transition step is queued for the renderer without waiting
    // for a repost.
    run();
  }

  /**
   * Advances the pending panorama transition.
   *
   * @param currentTimeMs the current time
   * @return whether the transition is still actively ticking, which generally means the caller
   *         should continue requesting frames to advance until this returns false.
   */
  private boolean tickPanoramaTransition(final long currentTimeMs) {
    uiThreadChecker.assertOnUiThread();
    PanoramaTransition pendingTransition = transition;
    if (pendingTransition == null) {
      return false;
    }
    if (Logger.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, String.format("tickPanoramaTransition(%s) => %s", currentTimeMs, pendingTransition));
    }

    // This is null while the destination is still loading; it is read once so that every branch
    // below uses the same value.
    final Panorama pendingToPanorama = pendingTransition.getToPanorama();
    boolean transitionFinished = false;
    synchronized (this) {
      // advance takes seconds, so the millisecond clock is scaled (2500 ms becomes 2.5); the
      // returned progress is what onDrawFrameStart hands to the renderer.
      transitionProgress = pendingTransition.advance(1e-3 * currentTimeMs);
      // Finished needs all three: the time is complete, the destination is present and isReady is
      // true.
      transitionFinished =
          pendingTransition.isTimeComplete() && pendingToPanorama != null && pendingTransition.isReady();
      // On finish the renderer gets the destination alone, as fromPanorama with a null toPanorama,
      // which onDrawFrameStart draws as a single panorama.
      if (transitionFinished) {
        fromPanorama = pendingToPanorama;
        toPanorama = null;
        pendingTransitionDetail = null;
        pendingLocation = null;
        finishingTransition = null;
      } else {
        // Otherwise the whole transition is republished and kept as finishingTransition, so
        // onDrawFrameEnd can check whether the renderer holds its destination.
        fromPanorama = pendingTransition.getFromPanorama();
        toPanorama = pendingToPanorama;
        pendingTransitionDetail = pendingTransition.getTransitionDetail();
        pendingLocation = pendingTransition.getPendingLocation();
        finishingTransition = pendingTransition;
      }
    }
    if (!pendingTransition.isTimeComplete()) {
      // The transition time isn't over yet, so keep advancing.
      if (Logger.isLoggable(TAG, Log.VERBOSE)) {
        Log.v(TAG, String.format("Transition still ticking: %s", pendingTransition));
      }
      frameRequestor.requestFrame("PANO_TRANSITION_ADVANCE");
      // run keeps reposting itself while this returns true.
      return true;
    }

    // Non-progressing blocking states: waiting for the panorama, or for the renderer.
    if (pendingToPanorama == null) {
      // The destination panorama hasn't arrived yet; stop ticking until it does.
      if (Logger.isLoggable(TAG, Log.VERBOSE)) {
        Log.v(TAG, String.format("Transition blocked on the network: %s", pendingTransition));
      }
      // Returning false lets run stop reposting unless the camera animation still needs time.
      return false;
    }
    if (!transitionFinished) {
      // The renderer hasn't picked up the destination yet; onDrawFrameEnd() resumes ticking.
      if (Logger.isLoggable(TAG, Log.VERBOSE)) {
        Log.v(TAG, String.format("Transition blocked on the renderer: %s", pendingTransition));
      }
      // The requested frame makes onDrawFrameEnd run, and that is where the renderer's panoramas
      // are checked for the destination.
      frameRequestor.requestFrame("PANO_TRANSITION_BLOCKED_ON_RENDERER");
    } else {
      if (Logger.isLoggable(TAG, Log.INFO)) {
        Log.i(TAG, String.format("Transition finished: %s", pendingTransition));
      }

      // The transition is dropped, the destination becomes the active panorama, and the clamper is
      // given it for later clamping.
      transition = null;
      panorama = pendingToPanorama;
      cameraClamper.setPanorama(pendingToPanorama);
      // Listeners are notified on a later pass of the UI handler rather than inside this tick.
      uiThreadHandler.postDelayed(panoramaFinishedRunnable, 0);
      frameRequestor.requestFrame("PANO_TRANSITION_COMPLETED");
    }
    return false;
  }

  /**
   * Advances the camera animation.
   */
  private boolean tickCameraAnimation(final long currentTimeMs) {
    uiThreadChecker.assertOnUiThread();
    if (cameraAnimation == null) {
      return false;
    }
    if (Logger.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, String.format("tickCameraAnimation(%s) => %s", currentTimeMs, cameraAnimation));
    }
    // A zero width or height means layout hasn't finished; returning true keeps run polling every
    // 16 ms without advancing the animation.
    final int width = viewSize.getWidth();
    final int height = viewSize.getHeight();
    if (width == 0 || height == 0) {
      // The view has no size yet; keep ticking until it has.
      if (Logger.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "Animation delayed while View is not yet ready.");
      }
      return true;
    }
    // The current size is passed on every tick, so a resize takes effect before clamping.
    cameraClamper.setViewSize(width, height);
    // The animation starts from the current camera, may query the raycaster through the provider,
    // and receives the clamper's constraints and the time in seconds; its result is then clamped.
    StreetViewPanoramaCamera cameraUpdate = cameraClamper.clamp(
        cameraAnimation.advance(camera, raycasterProvider, cameraClamper.getConstraints(), 1e-3 * currentTimeMs));
    if (Logger.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, String.format("Camera update: %s => %s", camera, cameraUpdate));
    }
    // Only a changed camera is stored, drawn and reported; a null result, or one equal to the
    // current camera, leaves everything as it is.
    if (cameraUpdate != null && !CameraUtils.isSameCamera(cameraUpdate, camera)) {
      camera = cameraUpdate;
      synchronized (this) {
        pendingCamera = cameraUpdate;
      }
      frameRequestor.requestFrame("CAMERA_ANIMATION_ADVANCE");
      // The listener reads camera when it runs, so several updates queued before it runs are all
      // reported with the latest value.
      uiThreadHandler.postDelayed(cameraChangeRunnable, 0);
    }
    // Checked after the last update has been applied, so the final camera is still published
    // before the animation is dropped.
    if (cameraAnimation.isFinished()) {
      if (Logger.isLoggable(TAG, Log.INFO)) {
        Log.i(TAG, String.format("Camera animation finished: %s", cameraAnimation));
      }
      cameraAnimation = null;
      return false;
    }
    return true;
  }

  /**
   * Runs on the render thread at the start of each frame and draws whatever the UI thread has
   * queued since the previous frame.
   */
  public final void onDrawFrameStart(final Renderer renderer) {
    uiThreadChecker.assertOnRenderThread();
    if (Logger.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, String.format("onDrawFrameStart(%s)", renderer));
    }
    Preconditions.checkNotNull(renderer, "renderer");

    Double renderProgress;
    Panorama renderFromPano;
    Panorama renderToPano;
    TransitionDetail renderDetail;
    StreetViewPanoramaCamera renderCamera;
    // Copying and clearing under the lock means each queued update is drawn once, and the UI
    // thread can queue the next one while drawing happens outside the lock.
    synchronized (this) {
      renderProgress = transitionProgress;
      renderFromPano = fromPanorama;
      renderToPano = toPanorama;
      renderDetail = pendingTransitionDetail;

      transitionProgress = null;
      fromPanorama = null;
      toPanorama = null;
      pendingTransitionDetail = null;
      pendingLocation = null;

      renderCamera = pendingCamera;
      pendingCamera = null;
    }
    // A null progress means no transition tick ran since the last frame, so no panorama draw call
    // is made.
    if (renderProgress != null) {
      // Cases in order: a detail draws the transition at its progress; no destination draws
      // fromPanorama alone (the finished case); an empty destination draws Panorama.NONE; an empty
      // source draws the destination alone; otherwise both are drawn with no detail at progress 0.
      if (renderDetail != null) {
        renderer.drawTransition(renderFromPano, renderToPano, renderDetail, renderProgress);
      } else if (renderToPano == null) {
        renderer.drawPanorama(renderFromPano);
      } else if (renderToPano.isEmpty()) {
        renderer.drawPanorama(Panorama.NONE);
      } else if (renderFromPano.isEmpty()) {
        renderer.drawPanorama(renderToPano);
      } else {
        renderer.drawTransition(renderFromPano, renderToPano, null, 0.0);
      }
    }
    // The camera is set only when a tick queued a change since the last frame.
    if (renderCamera != null) {
      renderer.setCamera(renderCamera);
    }
  }

  /**
   * Runs on the render thread after each frame and lets a transition that is blocked on the
   * renderer move on.
   */
  public final void onDrawFrameEnd(Renderer renderer) {
    uiThreadChecker.assertOnRenderThread();
    if (Logger.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, String.format("onDrawFrameEnd(%s)", renderer));
    }
    Preconditions.checkNotNull(renderer, "renderer");
    boolean tickTransitionUntilFinished = false;
    synchronized (this) {
      // There is nothing to do unless the last tick left an unfinished transition.
      if (finishingTransition == null) {
        return;
      }
      if (renderer.getRenderedPanoramas().contains(finishingTransition.getToPanorama())) {
        // The renderer now has the destination panorama, so the transition can be released.
        finishingTransition.release();
        // Clearing it makes the release happen once; the next tick sets it again only if the
        // transition is still unfinished.
        finishingTransition = null;
        tickTransitionUntilFinished = true;
      }
    }
    if (tickTransitionUntilFinished) {
      // Resume ticking so the transition can complete.
      uiThreadHandler.postDelayed(this, 16);
    }
  }

  public final PanoramaTransition goToPano(String destinationPanoId,
      StreetViewPanoramaCamera cameraOverride, boolean allowSpooky3DTransitions) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("goToPano(%s,%s,%s)", destinationPanoId, cameraOverride,
          allowSpooky3DTransitions));
    }
    Preconditions.checkNotNull(destinationPanoId, "destinationPanoId");
    if (destroyed) {
      // After destroy, a new transition over Panorama.NONE is returned, but it is never installed
      // or ticked.
      return new PanoramaTransition(Panorama.NONE);
    }
    // makeTransition chooses the link-based form when the current panorama links to the id;
    // setTransition installs it and starts ticking, and the same object is returned to the caller.
    PanoramaTransition newTransition =
        makeTransition(destinationPanoId, cameraOverride, allowSpooky3DTransitions);
    setTransition(newTransition);
    return newTransition;
  }

  public final Panorama getCurrentPanorama() {
    uiThreadChecker.assertOnUiThread();
    return panorama;
  }

  public final StreetViewPanoramaLocation getPanoramaLocation() {
    uiThreadChecker.assertOnUiThread();
    // Null while no panorama is active, as after construction or destroy.
    return panorama.isEmpty() ? null : panorama.getLocation();
  }

  public final StreetViewPanoramaCamera getCamera() {
    uiThreadChecker.assertOnUiThread();
    return camera;
  }

  public final PanoramaTransition goToNullPanorama() {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, "goToPanoNullTarget()");
    }
    if (destroyed) {
      return new PanoramaTransition(Panorama.NONE);
    }
    // Built from the current panorama alone and installed like any other transition, so it also
    // goes through setTransition's overlay and target-camera handling.
    PanoramaTransition newTransition = new PanoramaTransition(panorama);
    setTransition(newTransition);
    return newTransition;
  }

  public final void setApiPanoramaChangeListener(ApiPanoramaChangeListener listener) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("setApiPanoramaChangeListener(%s)", listener));
    }
    if (destroyed) {
      return;
    }
    this.apiPanoramaChangeListener = listener;
  }

  public final void setApiCameraChangeListener(ApiCameraChangeListener listener) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("setApiCameraChangeListener(%s)", listener));
    }
    if (destroyed) {
      return;
    }
    this.apiCameraChangeListener = listener;
  }

  public final Point orientationToPoint(float tilt, float bearing) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("orientationToPoint(%s,%s)", tilt, bearing));
    }
    // Null when destroyed, when no panorama is active, or before layout; refreshRaycaster also
    // re-aims the cached raycaster at the current camera, and the conversion then uses it.
    if (destroyed || panorama.isEmpty() || refreshRaycaster() == null) {
      return null;
    }
    return raycaster.orientationToPoint(tilt, bearing);
  }

  public final StreetViewPanoramaOrientation pointToOrientation(int x, int y) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("pointToOrientation(%s,%s)", x, y));
    }
    if (destroyed || panorama.isEmpty() || refreshRaycaster() == null) {
      return null;
    }
    return raycaster.pointToOrientation(x, y);
  }

  public final Raycaster getUiRaycaster() {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, "getUiRaycaster()");
    }
    // Same guards as the conversions; RaycasterProvider turns a null here into an exception.
    if (destroyed || panorama.isEmpty() || refreshRaycaster() == null) {
      return null;
    }
    return raycaster;
  }

  /**
   * Notifies the listeners about the current panorama.
   */
  final void triggerOnPanoramaFinishedListener() {
    uiThreadChecker.assertOnUiThread();
    if (destroyed) {
      return;
    }
    // Runs from the posted runnable after a transition finishes and reads panorama as it is at
    // that moment.
    StreetViewPanoramaLocation location;
    if (panorama.isEmpty()) {
      location = null;
    } else {
      location = panorama.getLocation();
    }
    String panoId;
    // The internal listener receives the literal empty string when there is no panorama or it has
    // no id.
    if (!panorama.isEmpty() && panorama.hasPanoId()) {
      panoId = panorama.getPanoId();
    } else {
      panoId = "";
    }
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("triggerOnPanoramaFinishedListener(%s,%s)", location, panoId));
    }
    // Each listener is read into a local and called in a fixed order: overlay, then internal, then
    // API.
    OverlayTransitionListener overlayListener = this.overlayTransitionListener;
    if (overlayListener != null) {
      overlayListener.onTransitionUpdate(panorama);
    }
    InternalPanoramaChangeListener internalListener = this.internalPanoramaChangeListener;
    if (internalListener != null) {
      internalListener.onPanoramaChanged(location, panoId);
    }
    ApiPanoramaChangeListener apiListener = this.apiPanoramaChangeListener;
    if (apiListener != null) {
      // Failures from the API listener are rethrown wrapped: RemoteException as
      // RuntimeRemoteException, Error as WrappedError and RuntimeException as
      // WrappedRuntimeException.
      try {
        apiListener.onStreetViewPanoramaChange(location);
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      } catch (Error e) {
        throw new WrappedError(e);
      } catch (RuntimeException e) {
        throw new WrappedRuntimeException(e);
      }
    }
  }

  /**
   * Notifies the API listener about the current camera.
   */
  final void triggerOnCameraChangeListener() {
    uiThreadChecker.assertOnUiThread();
    if (destroyed) {
      return;
    }
    if (Logger.isLoggable(TAG, Log.VERBOSE)) {
      Log.v(TAG, String.format("triggerOnCameraChangeListener(%s)", camera));
    }
    // Reports camera as it is when this runs, which can be newer than the update that posted it;
    // failures are wrapped as in the panorama trigger.
    ApiCameraChangeListener listener = this.apiCameraChangeListener;
    if (listener != null) {
      try {
        listener.onStreetViewPanoramaCameraChange(camera);
      } catch (RemoteException e) {
        throw new RuntimeRemoteException(e);
      } catch (Error e) {
        throw new WrappedError(e);
      } catch (RuntimeException e) {
        throw new WrappedRuntimeException(e);
      }
    }
  }

  /**
   * @param destinationPanoId the target pano ID
   * @param nullableCamera the camera to request, or null
   */
  private PanoramaTransition makeTransition(String destinationPanoId, StreetViewPanoramaCamera nullableCamera,
      boolean smooth) {
    uiThreadChecker.assertOnUiThread();
    if (Logger.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, String.format("makeTransition(%s, %s, %s)", destinationPanoId, nullableCamera,
          smooth));
    }
    Preconditions.checkNotNull(destinationPanoId, "destinationPanoId");
    if (panorama.isEmpty()) {
      // There is no source pano to transition *from*.
      return new PanoramaTransition(panorama, destinationPanoId, nullableCamera, smooth);
    }
    // Only an id found among the current panorama's links yields the link-based transition; an
    // empty current panorama or an unlinked id both use the id-only form.
    PanoramaLink link = panorama.getLinks().findLink(destinationPanoId);
    if (link == null) {
      // The destination isn't linked from the current panorama.
      return new PanoramaTransition(panorama, destinationPanoId, nullableCamera, smooth);
    }
    // The destination is linked, so transition along that link.
    return new PanoramaTransition(panorama, link, nullableCamera, smooth);
  }

  /**
   * Returns a Raycaster based on the current viewport size, either recreating the raycaster if the
   * view has resized, or updating the camera of the existing projection.
   *
   * @return the Raycaster, or null if the viewport size hasn't been set yet.
   */
  private Raycaster refreshRaycaster() {
    uiThreadChecker.assertOnUiThread();
    final int viewportWidth = viewSize.getWidth();
    final int viewportHeight = viewSize.getHeight();
    // Before layout the cache is dropped, so a later call builds a fresh raycaster for the real
    // size.
    if (viewportWidth == 0 || viewportHeight == 0) {
      if (Logger.isLoggable(TAG, Log.DEBUG)) {
        Log.d(TAG, "refreshRaycaster() called before the View has completed layout.");
      }
      raycaster = null;
    } else {
      if (raycaster == null) {
        if (Logger.isLoggable(TAG, Log.INFO)) {
          Log.i(TAG, String.format("refreshRaycaster() creating initial raycaster: [%s x %s] => %s",
              viewportWidth, viewportHeight, camera));
        }
        raycaster =
            new Raycaster(camera, viewportWidth, viewportHeight, 90.0);
      } else if (viewportWidth != raycaster.width || viewportHeight != raycaster.height) {
        if (Logger.isLoggable(TAG, Log.INFO)) {
          Log.i(TAG, String.format("refreshRaycaster() RESIZING: [%s x %s] => %s", viewportWidth,
              viewportHeight, raycaster));
        }
        raycaster =
            new Raycaster(camera, viewportWidth, viewportHeight, 90.0);
      } else if (!CameraUtils.isSameCamera(new StreetViewPanoramaCamera(raycaster.zoom,
          raycaster.tilt, raycaster.bearing), camera)) {
        if (Logger.isLoggable(TAG, Log.VERBOSE)) {
          Log.v(TAG, String.format("refreshRaycaster() [%s] => %s", camera, raycaster));
        }
        raycaster = raycaster.withCamera(camera);
      }
    }
    // Returns the cached field, which callers then read directly.
    return raycaster;
  }
}
