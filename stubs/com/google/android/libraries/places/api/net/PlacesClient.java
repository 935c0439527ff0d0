// Stand-in for Google Places (stubs/): answers autocomplete and place lookups from a JSON file:
// [{"id":"..","name":"..","address":"..","lat":1.0,"lng":2.0,"viewport":[south,west,north,east]}, ...].
// Predictions are the places whose name or address contains the query (ignoring case), those inside the location
// bias first, at most 5. No file or an unreadable one gives no places.
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesClient {

    private static final int MAX_PREDICTIONS = 5;

    private final String file;

    public PlacesClient(String file) {
        this.file = file;
    }

    private List<Place> load() throws IOException, JSONException {
        List<Place> places = new ArrayList<>();
        if (file == null || !new File(file).isFile()) {
            return places;
        }
        JSONArray array = new JSONArray(new String(Files.readAllBytes(new File(file).toPath()),
                StandardCharsets.UTF_8));
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            LatLngBounds viewport = null;
            JSONArray v = o.optJSONArray("viewport");
            if (v != null && v.length() == 4) {
                viewport = new LatLngBounds(new LatLng(v.getDouble(0), v.getDouble(1)),
                        new LatLng(v.getDouble(2), v.getDouble(3)));
            }
            places.add(new Place(o.getString("id"), o.optString("name", null), o.optString("address", null),
                    new LatLng(o.getDouble("lat"), o.getDouble("lng")), viewport));
        }
        return places;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
            FindAutocompletePredictionsRequest request) {
        try {
            String query = request.getQuery() == null ? "" : request.getQuery().toLowerCase(Locale.ROOT);
            List<AutocompletePrediction> inside = new ArrayList<>();
            List<AutocompletePrediction> outside = new ArrayList<>();
            for (Place place : load()) {
                if (matches(place.getName(), query) || matches(place.getAddress(), query)) {
                    AutocompletePrediction prediction = new AutocompletePrediction(place.getId(), place.getName());
                    LatLngBounds bias = request.getLocationBias() == null ? null
                            : request.getLocationBias().getBounds();
                    (bias == null || bias.contains(place.getLatLng()) ? inside : outside).add(prediction);
                }
            }
            inside.addAll(outside);
            // The file is read on the calling thread and the Task is already complete when
            // returned; Places answers over the network.
            return Tasks.forResult(new FindAutocompletePredictionsResponse(
                    inside.subList(0, Math.min(MAX_PREDICTIONS, inside.size()))));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static boolean matches(String text, String query) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(query);
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        try {
            for (Place place : load()) {
                if (place.getId().equals(request.getPlaceId())) {
                    return Tasks.forResult(new FetchPlaceResponse(place.only(request.getPlaceFields())));
                }
            }
            // Places fails an unknown id with an ApiException, not IllegalArgumentException.
            return Tasks.forException(new IllegalArgumentException("NOT_FOUND: " + request.getPlaceId()));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }
}
