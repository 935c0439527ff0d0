// Stand-in for Google Places (stubs/): one autocomplete answer.
package com.google.android.libraries.places.api.model;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;

    public AutocompletePrediction(String placeId, String primaryText) {
        this.placeId = placeId;
        this.primaryText = primaryText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /**
     * Unlike Places, this takes no style and returns a plain String.
     */
    public String getPrimaryText() {
        return primaryText;
    }
}
