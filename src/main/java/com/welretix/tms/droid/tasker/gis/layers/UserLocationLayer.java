/*
 * Shows the user's position on the map and manages navigation to a point the user picks. Location
 * fixes enter through onCreate, which caches the coordinates, moves the camera when it is locked
 * on the user, and pushes the position to a UserLocationOverlay; if the map or overlay is not
 * ready, a main-thread retry replays the cached position a second later. A long press places a
 * destination marker, and tapping that marker starts navigation: the overlay pulses towards the
 * target, a cancel button is added, and the listeners plus an optional LayerLifecycle partner are
 * notified. The location side-bar button toggles camera lock, which the first camera move after
 * the layer is shown releases.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.BitmapDescriptorFactory;
import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.Marker;
import com.google.android.m4b.maps.model.MarkerOptions;

import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.gis.layers.overlay.LayerLifecycle;
import com.welretix.tms.droid.tasker.gis.layers.overlay.animators.OverlayAnimator;
import com.welretix.tms.droid.tasker.gis.layers.overlay2.UserLocationOverlay;
import com.welretix.tms.droid.tasker.records.PositionRecord;
import app.camera.capture.DisplayUtils;
import geo.track.LocationFix;

import java.util.HashSet;
import java.util.Set;

public class UserLocationLayer extends AbstractMapLayer implements ViewActionListener, LayerLifecycle {

    private final int userLocationButtonId;                 // id кнопки демонстрации текущого местоположения пользователя на карте
    private final int navigationButtonId;
    private float zIndex;
    /**
     * Integer.MIN_VALUE marks "no position yet"; onCreate checks only latitude for it.
     */
    private double latitude = Integer.MIN_VALUE;
    private double longitude = Integer.MIN_VALUE;
    private float bearing = Integer.MIN_VALUE;
    private boolean hasFix = false;  // получена ли хотя бы одна позиция

    private UserLocationOverlay locationLayer;               // слой местоположения пользователя
    private ClickableTagButton locationButton;

    private boolean navigating;

    private boolean cameraInitialized;                       // обработано ли первое движение камеры после показа слоя
    private boolean cameraFollow;
    private boolean centeredOnUser;                          // закреплена ли камера на местоположении юзера

    /**
     * Starts at 0, so the first camera move at any other zoom replays the cached position.
     */
    private float lastZoom;  // последний зум карты для перерисовки слоя на карте
    /**
     * Being a set, it keeps a listener added twice only once, and notification order is not
     * defined.
     */
    private Set<NavigationStateListener> listeners = new HashSet<NavigationStateListener>();
    private Marker destinationMarker;
    private boolean hasDestination;
    private LayerLifecycle navigationListener;
    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Replays onCreate with the cached position on the main thread; scheduleRefresh posts it.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            onCreate(null);
        }
    };

    public UserLocationLayer() {
        userLocationButtonId = ResourceIds.user_location_side_bar_button_id;
        navigationButtonId = ResourceIds.navigation_side_bar_button_id;
        zIndex = 9f;
    }

    @Override
    public String getLayerKey() {
        return "user_location_layer_zindex";
    }

    @Override
    public void attach() {

    }

    @Override
    public void detach() {

    }

    /**
     * Does nothing unless the camera is locked on the user; otherwise it clears the lock and
     * restores the normal icon.
     */
    private void resetCenterButton(){
        if(centeredOnUser){
            centeredOnUser = false;
            int drawableResId = DrawableResources.map_user_location_center_button;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawableResId = DrawableResources.map_navigation_side_bar_user_center_v20;
            }
            locationButton.setImageIds(drawableResId, drawableResId);
        }
    }

    @Override
    public void onAttach(MapHost host, FrameLayout mapContainer) {
        super.onAttach(host, mapContainer);
        int iconId = DrawableResources.map_user_location_center_button_disabled;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            iconId = DrawableResources.map_navigation_side_bar_user_center_v20;
        }
        locationButton = host.addSideBarButton(userLocationButtonId, iconId, -1, this);
        locationButton.setTintWithColorId(ColorRes.transparent_gray);
    }

    @Override
    public void onHide() {
        locationLayer.redraw();
    }

    @Override
    public void onAttachView() {
        locationLayer.startLoad();
    }

    @Override
    public boolean isVisible() {
        cameraInitialized = false;
        if(locationLayer == null) {
            locationLayer = new UserLocationOverlay(host, zIndex, new PositionRecord());
        }
        onCreate(null);
        return super.isVisible();
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        super.onMapReady(googleMap);

    }

    @Override
    public float getZIndex() {
        return zIndex;
    }
    @Override
    public void release(){
        super.release();
        // Drops any queued retry before the overlay is destroyed.
        refreshHandler.removeCallbacks(refreshRunnable);
        if(locationLayer != null) {
            locationLayer.destroy();
        }
        locationLayer = null;
    }

    @Override
    public void onCreate(LocationFix fix) {
        // если прилетела невалидная позиция
        if (fix == null) {
            if (latitude == Integer.MIN_VALUE) {
                return;  // нет нужных данных ни в fix ни в кеше
            }
        } else {
            // Changes below 0.000001 degrees in both coordinates are ignored and nothing is
            // redrawn. For example, 55.7500001 against a cached 55.7500000 differs by 0.0000001,
            // so it returns here.
            if (Math.abs(latitude - fix.getLatitude()) < 0.000001 && Math.abs(longitude - fix.getLongitude()) < 0.000001) {
                return;  // позиция не изменилась
            }
            latitude = fix.getLatitude();
            longitude = fix.getLongitude();
            // bearing holds the fix's bearing and is passed on as the bearing when
            // animating to the position.
            bearing = fix.getBearing();
            final LatLng position = new LatLng(latitude, longitude);
            host.runOnMapReady(new Runnable() {
                @Override
                public void run() {
                    if (centeredOnUser) {
                        animateToPosition(position, bearing);
                    }
                }
            });

        }
        // This path is reached both for new fixes and for cache replays, so the retry keeps coming
        // back every second until the map and overlay exist.
        if (map == null || locationLayer == null) {
            // карта или слой ещё не готовы - повторим позже
            scheduleRefresh();
            return;
        }

        LatLng position = new LatLng(latitude, longitude);
        locationLayer.updateLocation(position);

        host.runOnMapReady(new Runnable() {
            @Override
            public void run() {
                locationLayer.redraw();
            }
        });
        // Runs only for the first position drawn, and turns the button on so centerOnUser can
        // work.
        if (!hasFix) {
            locationButton.clearTint();   // активируем кнопку центровки позиции
            int iconId = DrawableResources.map_user_location_center_button;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                iconId = DrawableResources.map_navigation_side_bar_user_center_v20;
            }
            locationButton.setImageIds(iconId, iconId);
            hasFix = true;
        }
    }

    public interface NavigationStateListener {
        void onNavigationStarting();
        void onNavigationStop();
    }

    public void addListener(NavigationStateListener stateListener) {
        listeners.add(stateListener);
    }


    private void scheduleRefresh() {
        // Only one retry is pending at a time; it runs on the main thread after the delay.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, 1000);
    }

    @Override
    public void refresh() {
        removeDestinationMarker();
    }



    @Override
    public boolean onMarkerClick(Marker marker) {
        // The tag set in addDestinationMarker identifies this layer's own marker. Tapping it
        // replaces the marker with navigation and detaches the partner layer, which the cancel
        // button later re-attaches.
        if (marker.getTag() == this) {
            // тап на маркер назначения
            removeDestinationMarker();
            if (navigationListener != null) {
                navigationListener.detach();
            }
            startNavigation(marker.getPosition(), true);
            return true;
        }
        return super.onMarkerClick(marker);
    }

    @Override
    public void onActionSelected(ClickableTagButton clickedButton, int buttonId) {
        if (buttonId == userLocationButtonId) {
            if (centeredOnUser) {
                // центрирование по позиции при повторном нажатии отменяется
                resetCenterButton();
            } else {
                centerOnUser();
            }
        } else if (buttonId == navigationButtonId) {
            // отмена навигации
            locationLayer.clearPulse();
            if (navigationListener != null) {
                navigationListener.attach();
            }
            host.removeAction(buttonId);
            navigating = false;
            for (NavigationStateListener navigationStateListeners : listeners) {
                navigationStateListeners.onNavigationStop();
            }
        }
    }

    @Override
    public boolean onMapClick(LatLng position) {
        if(hasDestination){
            removeDestinationMarker();
        }
        return super.onMapClick(position);
    }

    @Override
    public boolean onMapLongClick(LatLng position) {
        addDestinationMarker(position);
        return super.onMapLongClick(position);
    }

    /**
     * Returns this layer as a LayerLifecycle, so the caller can link it back the other way.
     */
    public LayerLifecycle setNavigationListener(LayerLifecycle taskLayer){
        this.navigationListener = taskLayer;
        return this;
    }

    /**
     * Listeners and the pulse are updated on every call, but the cancel button is added only when
     * navigation is not already running; navigating is cleared again by the cancel button.
     */
    public void startNavigation(LatLng destination, boolean animate) {
        for (NavigationStateListener navigationStateListeners : listeners) {
            // уведомляем о старте навигации
            navigationStateListeners.onNavigationStarting();
        }
        locationLayer.startPulse(destination, animate);

        if(!navigating) {
            navigating = true;
            int drawableResId = DrawableResources.map_navigation_side_bar_cancel_button;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawableResId = DrawableResources.map_navigation_side_bar_cancel_v20;
            }
            host.addSideBarButton(navigationButtonId, drawableResId, drawableResId, this);
        }
    }

    private void addDestinationMarker(LatLng position) {
        // удаляем старую, если она была
        removeDestinationMarker();

        if(navigationListener != null){
            navigationListener.refresh();
        }
        // выставляем новую
        hasDestination = true;

        MarkerOptions opts = new MarkerOptions();
        opts.position(position);
        // The icon is drawn from a drawable at a size in pixels taken from a dimension resource,
        // so it scales with screen density.
        int iconSize = host.getHostResources().getDimensionPixelSize(Dimens.navigation__destination_marker_icon_size);
        Bitmap b = DisplayUtils.drawableToBitmap(
                DrawableResources.map_navigation_on_map_button, // задаем иконку
                iconSize, iconSize);    // и её размеры
        opts.icon(BitmapDescriptorFactory.fromBitmap(b));

        this.destinationMarker = map.addMarker(opts);
        OverlayAnimator.animate(destinationMarker);
        // сохраняем ссылку этого слоя в маркер, чтобы при нажатии на маркер узнать его по tag
        this.destinationMarker.setTag(UserLocationLayer.this);
    }

    /**
     * hasDestination is cleared only when a marker actually exists.
     */
    private void removeDestinationMarker() {
        if (destinationMarker != null) {
            hasDestination = false;
            destinationMarker.remove();
            destinationMarker = null;
        }
    }

    /**
     * Returns the sentinel Integer.MIN_VALUE until the first fix arrives.
     */
    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    /**
     * Движение камеры карты: сброс центрирования и перерисовка слоя при смене зума.
     */
    @Override
    public void onCameraMove() {
        // cameraFollow records whether the map was ready at the first move; only then is an
        // existing camera lock released.
        if (!cameraInitialized) {
            cameraInitialized = true;
            cameraFollow = host.hasMapReady();
            // при первом движении камеры снимаем закрепление на местоположении юзера
            if (cameraFollow && centeredOnUser) {
                resetCenterButton();
            }
        }
        float zoom = this.host.getCameraPosition().zoom;
        // Only a zoom change replays the position, since a pan alone leaves the overlay valid.
        if (lastZoom != zoom) {
            onCreate(null); // перерисовка слоя по последней известной позиции
            lastZoom = zoom;
        }
    }


    /**
     * Ignored until a fix exists. Otherwise it locks the camera and pans to the cached position,
     * and later fixes animate the camera in onCreate while the lock holds.
     */
    public void centerOnUser() {
        if (hasFix) {
            centeredOnUser = true;
            int drawableResId = DrawableResources.map_user_location_center_button_clicked;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                drawableResId = DrawableResources.map_navigation_side_bar_user_clicked_v20;
            }
            locationButton.setImageIds(drawableResId, drawableResId);
            panTo(new LatLng(latitude, longitude));
        }
    }
}
