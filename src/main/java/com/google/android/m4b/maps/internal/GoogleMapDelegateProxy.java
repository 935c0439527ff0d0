/*
 * Client-side binder proxy for a remote map object. Each GoogleMapDelegate call packs its
 * arguments into a parcel from newRequestParcel and sends it under a fixed integer transaction
 * code. Calls that read a reply go through transact, declare RemoteException, and recycle the
 * reply once the result has been taken out. Every other call goes through transactOneway, reads
 * nothing back and declares no checked exception. Arguments are written in a fixed order that the
 * receiving side must read back in the same order, and the class declares no fields of its own.
 */
package com.google.android.m4b.maps.internal;

import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.m4b.maps.ipc.ParcelHelper;
import com.google.android.m4b.maps.ipc.RemoteProxy;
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

import com.google.android.gms.dynamic.IObjectWrapper;

public final class GoogleMapDelegateProxy extends RemoteProxy implements GoogleMapDelegate {
    /**
     * Package-private, so only code in this package can wrap a binder in this proxy. The
     * descriptor string names the interface spoken over the binder and has to equal the one the
     * serving side is built with, as InfoWindowAdapterProxy and InfoWindowAdapterStub show with
     * their shared string.
     */
    GoogleMapDelegateProxy(IBinder binder) {
        super(binder, "com.google.android.m4b.maps.internal.IGoogleMapDelegate");
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final CameraPosition getCameraPosition() throws RemoteException {
        // No arguments are needed, so an empty request parcel is sent. The result is decoded with
        // CameraPosition.CREATOR before recycle, because a recycled parcel must not be read again.
        Parcel parcelTransact = transact(1, newRequestParcel());
        CameraPosition cameraPosition = ParcelHelper.readParcelable(parcelTransact, CameraPosition.CREATOR);
        parcelTransact.recycle();
        return cameraPosition;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final ICircleDelegate addCircle(CircleOptions circleOptions) throws RemoteException {
        // The circle comes back as a binder rather than as parcelled data, so the reply is read
        // with readStrongBinder and turned into an ICircleDelegate through its Stub. The options
        // object is written whole with ParcelHelper.writeParcelable.
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, circleOptions);
        Parcel parcelTransact = transact(35, parcelNewRequestParcel);
        ICircleDelegate iCircleDelegateAsInterface = ICircleDelegate.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iCircleDelegateAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final IGroundOverlayDelegate addGroundOverlay(GroundOverlayOptions groundOverlayOptions) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, groundOverlayOptions);
        // Follows the same write-options, read-binder shape as addCircle; only the transaction
        // code and the delegate type differ. Giving two add methods the same code would make the
        // receiver run one operation for both.
        Parcel parcelTransact = transact(12, parcelNewRequestParcel);
        IGroundOverlayDelegate iGroundOverlayDelegateAsInterface = IGroundOverlayDelegate.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iGroundOverlayDelegateAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final IMarkerDelegate addMarker(MarkerOptions markerOptions) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, markerOptions);
        // The marker is returned as an IMarkerDelegate binder. That same delegate type is what
        // InfoWindowAdapter later receives when an info window is requested.
        Parcel parcelTransact = transact(11, parcelNewRequestParcel);
        IMarkerDelegate iMarkerDelegateAsInterface = IMarkerDelegate.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iMarkerDelegateAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final IPolygonDelegate addPolygon(PolygonOptions polygonOptions) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, polygonOptions);
        Parcel parcelTransact = transact(10, parcelNewRequestParcel);
        IPolygonDelegate iPolygonDelegateAsInterface = IPolygonDelegate.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iPolygonDelegateAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final IPolylineDelegate addPolyline(PolylineOptions polylineOptions) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, polylineOptions);
        // The code here must stay distinct from the other add methods, because the options parcel
        // alone does not tell the receiver which shape is being added.
        Parcel parcelTransact = transact(9, parcelNewRequestParcel);
        IPolylineDelegate iPolylineDelegateAsInterface = IPolylineDelegate.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iPolylineDelegateAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final ITileOverlayDelegate addTileOverlay(TileOverlayOptions tileOverlayOptions) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, tileOverlayOptions);
        // Same pattern as the other add methods, returning an ITileOverlayDelegate taken from the
        // reply binder.
        Parcel parcelTransact = transact(13, parcelNewRequestParcel);
        ITileOverlayDelegate iTileOverlayDelegateAsInterface = ITileOverlayDelegate.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iTileOverlayDelegateAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setMinZoomPreference(float f) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // Written as a raw float with no ParcelHelper wrapping, so the receiver must read a plain
        // float first for this code. setMaxZoomPreference does the same under a different code.
        parcelNewRequestParcel.writeFloat(f);
        transactOneway(92, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setMapType(int i) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // The map type travels as a bare int; no mapping or range check happens on this side.
        // getMapType reads it back the same way.
        parcelNewRequestParcel.writeInt(i);
        transactOneway(16, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setPadding(int i, int i2, int i3, int i4) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // Four ints are written in parameter order, and the receiver reads them positionally.
        // Reordering these writes would hand each value to a different side.
        parcelNewRequestParcel.writeInt(i);
        parcelNewRequestParcel.writeInt(i2);
        parcelNewRequestParcel.writeInt(i3);
        parcelNewRequestParcel.writeInt(i4);
        transactOneway(39, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onCreate(Bundle bundle) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // The bundle goes out through transactOneway, so any change the receiver makes to it never
        // reaches the caller. saveMapState differs here, since it waits for a reply.
        ParcelHelper.writeParcelable(parcelNewRequestParcel, bundle);
        transactOneway(54, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void moveCamera(IObjectWrapper iObjectWrapper) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // The camera update is an IObjectWrapper binder, not data, so it is written with
        // writeStrongInterface. animateCamera sends the same kind of argument under its own code.
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iObjectWrapper);
        transactOneway(4, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void animateCameraWithDurationAndCallback(IObjectWrapper iObjectWrapper, int i, CancelableCallback cancelableCallback) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iObjectWrapper);
        // The duration int sits between the two binders, so the receiver must read wrapper, int,
        // then callback in that order.
        parcelNewRequestParcel.writeInt(i);
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, cancelableCallback);
        transactOneway(7, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void animateCameraWithCallback(IObjectWrapper iObjectWrapper, CancelableCallback cancelableCallback) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // Same layout as the variant with a duration minus the int, under a separate code. The
        // receiver tells the two apart only by that code.
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iObjectWrapper);
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, cancelableCallback);
        transactOneway(6, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, latLngBounds);
        transactOneway(95, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnCameraChangeListener(OnCameraChangeListener onCameraChangeListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // Each listener setter sends its listener as a binder via writeStrongInterface, which
        // gives the receiver a reference it can transact on later. Each setter uses its own code
        // and reads no reply.
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onCameraChangeListener);
        transactOneway(98, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMapClickListener(OnMapClickListener onMapClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMapClickListener);
        transactOneway(97, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMapLongClickListener);
        transactOneway(96, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMarkerDragListener(OnMarkerDragListener onMarkerDragListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMarkerDragListener);
        transactOneway(89, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener onInfoWindowClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onInfoWindowClickListener);
        transactOneway(83, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMarkerClickListener(OnMarkerClickListener onMarkerClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMarkerClickListener);
        transactOneway(45, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnCameraIdleListener(OnCameraIdleListener onCameraIdleListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onCameraIdleListener);
        transactOneway(32, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnGroundOverlayClickListener(OnGroundOverlayClickListener onGroundOverlayClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onGroundOverlayClickListener);
        transactOneway(86, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener onInfoWindowLongClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onInfoWindowLongClickListener);
        transactOneway(84, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener onMyLocationChangeListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMyLocationChangeListener);
        transactOneway(28, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnIndoorStateChangeListener(OnIndoorStateChangeListener onIndoorStateChangeListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onIndoorStateChangeListener);
        transactOneway(42, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener onMyLocationButtonClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMyLocationButtonClickListener);
        transactOneway(29, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMapReadyListener(OnMapReadyListener onMapReadyListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // The ready listener is handed over like the other listeners. MapFragmentDelegateStub
        // accepts the same listener type through its own setOnMapReadyListener under code 12.
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMapReadyListener);
        transactOneway(53, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnInfoWindowCloseListener(OnInfoWindowCloseListener onInfoWindowCloseListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onInfoWindowCloseListener);
        transactOneway(30, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnPoiClickListener(OnPoiClickListener onPoiClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onPoiClickListener);
        transactOneway(31, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnPolylineClickListener(OnPolylineClickListener onPolylineClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onPolylineClickListener);
        transactOneway(37, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnPolygonClickListener(OnPolygonClickListener onPolygonClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onPolygonClickListener);
        transactOneway(36, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnCircleClickListener(OnCircleClickListener onCircleClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onCircleClickListener);
        transactOneway(107, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnIndoorFocusListener(OnIndoorFocusListener onIndoorFocusListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onIndoorFocusListener);
        transactOneway(80, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMapCloseListener(OnMapCloseListener onMapCloseListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMapCloseListener);
        transactOneway(85, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMapTouchListener(OnMapTouchListener onMapTouchListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMapTouchListener);
        transactOneway(87, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnMyLocationClickListener(OnMyLocationClickListener onMyLocationClickListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMyLocationClickListener);
        transactOneway(71, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setMarkerIconProvider(OnMyLocationClickListener onMyLocationClickListener, IObjectWrapper iObjectWrapper) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // Two binders are sent in order: first the listener-typed argument, then the wrapper. The
        // receiver must read them in that sequence.
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onMyLocationClickListener);
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iObjectWrapper);
        transactOneway(38, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // The adapter extends IInterface, so it can travel as a binder. The receiver can then ask
        // it for getInfoContents or getInfoWindow, which InfoWindowAdapterStub dispatches as codes
        // 1 and 2.
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, infoWindowAdapter);
        transactOneway(33, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setLocationSource(LocationSource locationSource) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // The location source is sent as a binder. LocationSourceProxy shows the two calls that
        // travel over such a binder: activate, carrying a listener, and deactivate.
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, locationSource);
        transactOneway(24, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener onCameraMoveStartedListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onCameraMoveStartedListener);
        transactOneway(27, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener onCameraMoveCanceledListener) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, onCameraMoveCanceledListener);
        transactOneway(99, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setMapStyleId(String str) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // Parcel.writeString accepts null, so a null id is sent as a null string rather than
        // failing on this side.
        parcelNewRequestParcel.writeString(str);
        transactOneway(61, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setMyLocationEnabled(boolean z) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        // Booleans go through ParcelHelper.writeBoolean. The receiver must decode them with the
        // matching read, as isMyLocationEnabled does with ParcelHelper.readBoolean on its reply.
        ParcelHelper.writeBoolean(parcelNewRequestParcel, z);
        transactOneway(18, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final boolean setMapStyle(MapStyleOptions mapStyleOptions) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, mapStyleOptions);
        // Unlike most setters here, this one waits for a reply and returns the boolean the
        // receiver writes back. It is therefore the only setter of a style that can throw
        // RemoteException.
        Parcel parcelTransact = transact(91, parcelNewRequestParcel);
        boolean result = ParcelHelper.readBoolean(parcelTransact);
        parcelTransact.recycle();
        return result;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final float getMinZoomLevel() throws RemoteException {
        Parcel parcelTransact = transact(2, newRequestParcel());
        // The reply holds a raw float, read directly from the parcel before recycle.
        float f = parcelTransact.readFloat();
        parcelTransact.recycle();
        return f;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setMaxZoomPreference(float f) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        parcelNewRequestParcel.writeFloat(f);
        transactOneway(93, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void saveMapState(Bundle bundle) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, bundle);
        // Unlike restoreMapState and onCreate, which send their bundle without reading a reply,
        // this call goes through transact because the state has to come back.
        Parcel parcelTransact = transact(60, parcelNewRequestParcel);
        // The reply carries the updated state back into the caller's bundle
        if (parcelTransact.readInt() != 0) {
            // Reached only when the leading int of the reply is non-zero. With a zero int the
            // reply carries no bundle data, and the caller's bundle is left untouched.
            bundle.readFromParcel(parcelTransact);
        }
        parcelTransact.recycle();
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void animateCamera(IObjectWrapper iObjectWrapper) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeStrongInterface(parcelNewRequestParcel, iObjectWrapper);
        transactOneway(5, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final boolean setTrafficEnabled(boolean z) throws RemoteException {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeBoolean(parcelNewRequestParcel, z);
        // Unlike setBuildingsEnabled and setIndoorEnabled, which send their boolean without a
        // reply, this one returns the boolean read from the reply.
        Parcel parcelTransact = transact(20, parcelNewRequestParcel);
        boolean result = ParcelHelper.readBoolean(parcelTransact);
        parcelTransact.recycle();
        return result;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final float getMaxZoomLevel() throws RemoteException {
        Parcel parcelTransact = transact(3, newRequestParcel());
        float f = parcelTransact.readFloat();
        parcelTransact.recycle();
        return f;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void restoreMapState(Bundle bundle) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeParcelable(parcelNewRequestParcel, bundle);
        // Sent without a reply, so the caller cannot tell from this call whether the state was
        // applied.
        transactOneway(81, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setBuildingsEnabled(boolean z) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeBoolean(parcelNewRequestParcel, z);
        transactOneway(22, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void stopAnimation() {
        // The request carries no arguments; the transaction code alone selects the operation.
        transactOneway(8, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setIndoorEnabled(boolean z) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeBoolean(parcelNewRequestParcel, z);
        transactOneway(41, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void resetMinMaxZoomPreference() {
        // An empty request, like stopAnimation. Whatever min and max zoom preferences exist are
        // reset on the receiving side, not here.
        transactOneway(14, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void setIndoorLevelPickerEnabled(boolean z) {
        Parcel parcelNewRequestParcel = newRequestParcel();
        ParcelHelper.writeBoolean(parcelNewRequestParcel, z);
        transactOneway(51, parcelNewRequestParcel);
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final int getMapType() throws RemoteException {
        Parcel parcelTransact = transact(15, newRequestParcel());
        // The value is returned exactly as the receiver wrote it, with no translation into named
        // map types on this side.
        int i = parcelTransact.readInt();
        parcelTransact.recycle();
        return i;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final boolean isMyLocationEnabled() throws RemoteException {
        Parcel parcelTransact = transact(17, newRequestParcel());
        boolean result = ParcelHelper.readBoolean(parcelTransact);
        parcelTransact.recycle();
        return result;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final boolean isTrafficEnabled() throws RemoteException {
        Parcel parcelTransact = transact(19, newRequestParcel());
        boolean result = ParcelHelper.readBoolean(parcelTransact);
        parcelTransact.recycle();
        return result;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final boolean isBuildingEnabled() throws RemoteException {
        Parcel parcelTransact = transact(21, newRequestParcel());
        boolean result = ParcelHelper.readBoolean(parcelTransact);
        parcelTransact.recycle();
        return result;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final Location getMyLocation() throws RemoteException {
        Parcel parcelTransact = transact(23, newRequestParcel());
        // The Location is decoded with its platform CREATOR through ParcelHelper. Reading happens
        // before recycle, like every reply read in this class.
        Location location = ParcelHelper.readParcelable(parcelTransact, Location.CREATOR);
        parcelTransact.recycle();
        return location;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final UiSettingsDelegate getUiSettings() throws RemoteException {
        Parcel parcelTransact = transact(25, newRequestParcel());
        // Unlike the add methods, this one resolves the returned binder by hand. A null binder
        // yields null, a binder whose local interface is already a UiSettingsDelegate is returned
        // as that object, and any other binder becomes a new UiSettingsDelegateProxy.
        IBinder strongBinder = parcelTransact.readStrongBinder();
        UiSettingsDelegate uiSettingsDelegateProxy = null;
        if (strongBinder != null) {
            // Use the in-process implementation directly when the binder is local
            IInterface localInterface = strongBinder.queryLocalInterface("com.google.android.m4b.maps.internal.IUiSettingsDelegate");
            // queryLocalInterface returns null for a binder from another process, and instanceof
            // is false for null, so a remote binder falls through to the proxy branch.
            if (localInterface instanceof UiSettingsDelegate) {
                uiSettingsDelegateProxy = (UiSettingsDelegate) localInterface;
            } else {
                // Every call creates a fresh proxy; no instance is cached on this object.
                uiSettingsDelegateProxy = new UiSettingsDelegateProxy(strongBinder);
            }
        }
        parcelTransact.recycle();
        return uiSettingsDelegateProxy;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final ProjectionDelegate getProjection() throws RemoteException {
        // Same resolution as getUiSettings, but checked against the projection descriptor. A
        // same-process ProjectionDelegate is used as is, a remote binder is wrapped in a
        // ProjectionDelegateProxy, and a null binder gives null.
        Parcel parcelTransact = transact(26, newRequestParcel());
        IBinder strongBinder = parcelTransact.readStrongBinder();
        ProjectionDelegate projectionDelegateProxy = null;
        if (strongBinder != null) {
            // Use the in-process implementation directly when the binder is local
            IInterface localInterface = strongBinder.queryLocalInterface("com.google.android.m4b.maps.internal.IProjectionDelegate");
            // The descriptor passed to queryLocalInterface must match the one the projection
            // object was published under; otherwise even a local object is wrapped in a proxy.
            if (localInterface instanceof ProjectionDelegate) {
                projectionDelegateProxy = (ProjectionDelegate) localInterface;
            } else {
                projectionDelegateProxy = new ProjectionDelegateProxy(strongBinder);
            }
        }
        parcelTransact.recycle();
        return projectionDelegateProxy;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final boolean isIndoorEnabled() throws RemoteException {
        Parcel parcelTransact = transact(40, newRequestParcel());
        boolean result = ParcelHelper.readBoolean(parcelTransact);
        parcelTransact.recycle();
        return result;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final IIndoorBuildingDelegate getFocusedBuilding() throws RemoteException {
        Parcel parcelTransact = transact(44, newRequestParcel());
        // The focused building is returned as a binder wrapped through
        // IIndoorBuildingDelegate.Stub, in the same way the add methods wrap theirs.
        IIndoorBuildingDelegate iIndoorBuildingDelegateAsInterface = IIndoorBuildingDelegate.Stub.asInterface(parcelTransact.readStrongBinder());
        parcelTransact.recycle();
        return iIndoorBuildingDelegateAsInterface;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onStart() {
        // Lifecycle forwards carry no arguments and read no reply, so they cannot report a failure
        // to the caller. Each one uses its own code.
        transactOneway(55, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onStop() {
        transactOneway(56, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onPause() {
        transactOneway(57, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onDestroy() {
        transactOneway(58, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final boolean isCompassEnabled() throws RemoteException {
        Parcel parcelTransact = transact(59, newRequestParcel());
        boolean result = ParcelHelper.readBoolean(parcelTransact);
        parcelTransact.recycle();
        return result;
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onEnterAmbient() {
        // onEnterAmbient and onExitAmbient use unrelated codes, so the receiver must map each code
        // separately rather than treat them as a pair.
        transactOneway(82, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onExitAmbient() {
        transactOneway(94, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onLowMemory() {
        transactOneway(101, newRequestParcel());
    }

    @Override // com.google.android.m4b.maps.internal.GoogleMapDelegate
    public final void onResumeMap() {
        // Like the other lifecycle forwards, this sends an empty request and returns without
        // reading anything.
        transactOneway(102, newRequestParcel());
    }
}
