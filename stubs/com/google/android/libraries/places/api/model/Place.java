// Stand-in for Google Places (stubs/): a place with the fields a lookup asked for.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public final class Place {

    /**
     * Only five fields, far fewer than Places offers.
     */
    public enum Field {
        ADDRESS, ID, LAT_LNG, NAME, VIEWPORT
    }

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    public Place(String id, String name, String address, LatLng latLng, LatLngBounds viewport) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    /** A copy holding only the given fields. */
    public Place only(List<Field> fields) {
        return new Place(fields.contains(Field.ID) ? id : null, fields.contains(Field.NAME) ? name : null,
                fields.contains(Field.ADDRESS) ? address : null, fields.contains(Field.LAT_LNG) ? latLng : null,
                fields.contains(Field.VIEWPORT) ? viewport : null);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }
}
