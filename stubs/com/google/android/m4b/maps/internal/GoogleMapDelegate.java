// Plain stand-in of an absent map SDK class: the binder interface of the map delegate, as GoogleMapDelegateProxy implements it.
package com.google.android.m4b.maps.internal;

import android.location.Location;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.m4b.maps.model.CameraPosition;
import com.google.android.m4b.maps.model.CircleOptions;
import com.google.android.m4b.maps.model.GroundOverlayOptions;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.google.android.m4b.maps.model.MapStyleOptions;
import com.google.android.m4b.maps.model.MarkerOptions;
import com.google.android.m4b.maps.model.PolygonOptions;
import com.google.android.m4b.maps.model.PolylineOptions;
import com.google.android.m4b.maps.model.TileOverlayOptions;
import com.google.android.m4b.maps.model.internal.ICircleDelegate;
import com.google.android.m4b.maps.model.internal.IGroundOverlayDelegate;
import com.google.android.m4b.maps.model.internal.IIndoorBuildingDelegate;
import com.google.android.m4b.maps.model.internal.IMarkerDelegate;
import com.google.android.m4b.maps.model.internal.IPolygonDelegate;
import com.google.android.m4b.maps.model.internal.IPolylineDelegate;
import com.google.android.m4b.maps.model.internal.ITileOverlayDelegate;

public interface GoogleMapDelegate extends IInterface {
  CameraPosition getCameraPosition() throws RemoteException;

  ICircleDelegate addCircle(CircleOptions circleOptions) throws RemoteException;

  IGroundOverlayDelegate addGroundOverlay(GroundOverlayOptions groundOverlayOptions) throws RemoteException;

  IMarkerDelegate addMarker(MarkerOptions markerOptions) throws RemoteException;

  IPolygonDelegate addPolygon(PolygonOptions polygonOptions) throws RemoteException;

  IPolylineDelegate addPolyline(PolylineOptions polylineOptions) throws RemoteException;

  ITileOverlayDelegate addTileOverlay(TileOverlayOptions tileOverlayOptions) throws RemoteException;

  void setMinZoomPreference(float f);

  void setMapType(int i);

  void setPadding(int i, int i2, int i3, int i4);

  void onCreate(Bundle bundle);

  void moveCamera(IObjectWrapper iObjectWrapper);

  void animateCameraWithDurationAndCallback(IObjectWrapper iObjectWrapper, int i, CancelableCallback cancelableCallback);

  void animateCameraWithCallback(IObjectWrapper iObjectWrapper, CancelableCallback cancelableCallback);

  void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds);

  void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener);

  void setOnMapClickListener(OnMapClickListener onMapClickListener);

  void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener);

  void setOnMarkerDragListener(OnMarkerDragListener onMarkerDragListener);

  void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener);

  void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener);

  void setOnCameraIdleListener(OnCameraIdleListener onCameraIdleListener);

  void setOnGroundOverlayClickListener(OnGroundOverlayClickListener onGroundOverlayClickListener);

  void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener onInfoWindowLongClickListener);

  void setOnMyLocationChangeListener(OnMyLocationChangeListener onMyLocationChangeListener);

  void setOnIndoorStateChangeListener(OnIndoorStateChangeListener onIndoorStateChangeListener);

  void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener onMyLocationButtonClickListener);

  void setOnMapReadyListener(OnMapReadyListener onMapReadyListener);

  void setOnInfoWindowCloseListener(OnInfoWindowCloseListener onInfoWindowCloseListener);

  void setOnPoiClickListener(OnPoiClickListener onPoiClickListener);

  void setOnPolylineClickListener(OnPolylineClickListener onPolylineClickListener);

  void setOnPolygonClickListener(OnPolygonClickListener onPolygonClickListener);

  void setOnCircleClickListener(OnCircleClickListener onCircleClickListener);

  void setOnIndoorFocusListener(OnIndoorFocusListener onIndoorFocusListener);

  void setOnMapCloseListener(OnMapCloseListener onMapCloseListener);

  void setOnMapTouchListener(OnMapTouchListener onMapTouchListener);

  void setOnMyLocationClickListener(OnMyLocationClickListener onMyLocationClickListener);

  void setMarkerIconProvider(OnMyLocationClickListener onMyLocationClickListener, IObjectWrapper iObjectWrapper);

  void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter);

  void setLocationSource(LocationSource locationSource);

  void setOnCameraMoveStartedListener(OnCameraMoveStartedListener onCameraMoveStartedListener);

  void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener onCameraMoveCanceledListener);

  void setMapStyleId(String str);

  void setMyLocationEnabled(boolean z);

  boolean setMapStyle(MapStyleOptions mapStyleOptions) throws RemoteException;

  float getMinZoomLevel() throws RemoteException;

  void setMaxZoomPreference(float f);

  void saveMapState(Bundle bundle) throws RemoteException;

  void animateCamera(IObjectWrapper iObjectWrapper);

  boolean setTrafficEnabled(boolean z) throws RemoteException;

  float getMaxZoomLevel() throws RemoteException;

  void restoreMapState(Bundle bundle);

  void setBuildingsEnabled(boolean z);

  void stopAnimation();

  void setIndoorEnabled(boolean z);

  void resetMinMaxZoomPreference();

  void setIndoorLevelPickerEnabled(boolean z);

  int getMapType() throws RemoteException;

  boolean isMyLocationEnabled() throws RemoteException;

  boolean isTrafficEnabled() throws RemoteException;

  boolean isBuildingEnabled() throws RemoteException;

  Location getMyLocation() throws RemoteException;

  UiSettingsDelegate getUiSettings() throws RemoteException;

  ProjectionDelegate getProjection() throws RemoteException;

  boolean isIndoorEnabled() throws RemoteException;

  IIndoorBuildingDelegate getFocusedBuilding() throws RemoteException;

  void onStart();

  void onStop();

  void onPause();

  void onDestroy();

  boolean isCompassEnabled() throws RemoteException;

  void onEnterAmbient();

  void onExitAmbient();

  void onLowMemory();

  void onResumeMap();
}
