/*
 * Turns typed search text into place results. The text is first tried against several coordinate
 * formats: dot-decimal and comma-decimal degrees, each with a comma or space separator, and
 * degrees-minutes-seconds. A match is added at once as a single result. Other text becomes a
 * Places autocomplete request biased to the visible map area. That request is awaited on a
 * PlacesLookupThread, which fetches place details, keeps the places whose label contains the
 * query, and posts onResultsReady to the handler. The shared sessionToken marks the newest lookup,
 * and a thread publishes only while its token is still current. Publishing happens under the
 * instance lock.
 */
package com.welretix.tms.droid.tasker.gis.search;

import android.os.Handler;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.m4b.maps.model.LatLngBounds;

import com.welretix.tms.droid.tasker.gis.layers.MapHost;
import com.welretix.tms.droid.tasker.gis.search.item.PlaceItem;
import com.welretix.tms.droid.tasker.records.Record;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Search by google autocomplete.
 */
public class AutocompleteSearch extends SynchronizedSearchSource {

    private final static CoordinateParser parser;

    static {
        // Formats are tried in this order, and the first whose pattern matches the whole text
        // decides. Dot-decimal forms therefore take precedence over comma-decimal ones, and DMS is
        // tried last.
        List<CoordinateFormat> formats = new LinkedList<>();
        // The latitude pattern allows an optional sign and 0 to 89 with optional decimals; the
        // longitude pattern allows 0 to 179. For example, "48.1, 17.2" matches this first format.
        formats.add(new DecimalDegreesFormat("^[-+]?([1-8]?\\d(\\.\\d+)?)", "[-+]?(((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$", ',', '.'));
        formats.add(new DecimalDegreesFormat("^[-+]?([1-8]?\\d(\\.\\d+)?)", "[-+]?(((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$", ' ', '.'));
        // Comma decimal versions: the separator may equal the decimal mark, handled in
        // DecimalDegreesFormat.parse.
        formats.add(new DecimalDegreesFormat("^[-+]?([1-8]?\\d(\\,\\d+)?)", "[-+]?(((1[0-7]\\d)|([1-9]?\\d))(\\,\\d+)?)$", ',', ','));
        // For example, "48,1 17,2" fails the dot forms and the comma-separated comma form, and
        // matches here with latitude 48,1 and longitude 17,2.
        formats.add(new DecimalDegreesFormat("^[-+]?([1-8]?\\d(\\,\\d+)?)", "[-+]?(((1[0-7]\\d)|([1-9]?\\d))(\\,\\d+)?)$", ' ', ','));
        formats.add(new DmsFormat());
        parser = new CoordinateParser(formats);
    }

    private final PlacesClient placesClient;
    private final MapHost mapLayer;
    private final Handler handler;
    protected final PlaceCategory host;

    /**
     * Token of the newest Places lookup. A lookup thread publishes only while its own token is
     * still this value, and null means no text lookup is current.
     */
    private AutocompleteSessionToken sessionToken;

    public AutocompleteSearch(MapHost mapLayer, Handler handler, PlaceCategory host, SearchListener listener) {
        super(listener);
        this.placesClient = Places.createClient(mapLayer.getHostActivity());
        this.handler = handler;
        this.mapLayer = mapLayer;
        this.sessionToken = null;
        this.host = host;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected SearchItem createDefaultResult() {
        // A PlaceItem with no record and -1 positions; addItem puts it at the head of the list
        // before the first real item.
        return new PlaceItem(host, null, -1, -1);
    }

    @Override
    public synchronized boolean startSearch(String prev, String current) {
        boolean ret = false;
        // A non-null prev clears old results and makes the method return true; with a null prev,
        // existing results stay and false is returned.
        if (prev != null) {
            results.clear();
            ret = true;
        }
        ParsedLocation location = parser.parse(current);

        if (location != null && location.latLng != null) {
            // earlier lookup threads are stale for coordinate text too
            sessionToken = null;
            // The coordinate result is added synchronously and no listener is called here. Its id
            // is the typed text's hash code, and the highlight covers the whole text, from 0 to
            // its length.
            Record place = new Record(5,
                    current.hashCode(),
                    location.text,
                    "",
                    location.text,
                    "",
                    "",
                    null,
                    0,
                    location.latLng,
                    null);
            int length = current.length();
            PlaceItem item = new PlaceItem(host, place, 0, length);
            addItem(item);
        } else {
            // Each text lookup gets a new token, so any thread still running for an earlier query
            // discards its results.
            sessionToken = AutocompleteSessionToken.newInstance();
            // The map's visible bounds are copied corner by corner into the Places library's
            // LatLngBounds type, which the location bias requires.
            LatLngBounds bounds = mapLayer.getProjection().getVisibleRegion().latLngBounds;
            com.google.android.gms.maps.model.LatLng southWest = new com.google.android.gms.maps.model.LatLng(bounds.southwest.latitude, bounds.southwest.longitude);
            com.google.android.gms.maps.model.LatLng northEast = new com.google.android.gms.maps.model.LatLng(bounds.northeast.latitude, bounds.northeast.longitude);
            com.google.android.gms.maps.model.LatLngBounds gmapsBounds = new com.google.android.gms.maps.model.LatLngBounds(southWest, northEast);
            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setSessionToken(sessionToken)
                    .setQuery(current)
                    .setLocationBias(RectangularBounds.newInstance(gmapsBounds))
                    .build();
            Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);

            // The task is awaited on a separate thread so startSearch returns at once; results
            // arrive later through addItem and the listener.
            PlacesLookupThread thread = new PlacesLookupThread(task, sessionToken, current);
            thread.start();
        }
        return ret;
    }

    @Override
    public PlaceCategory getHost() {
        return host;
    }

    static class CoordinateParser {

        protected List<CoordinateFormat> formats;

        public CoordinateParser(List<CoordinateFormat> formats) {
            this.formats = formats;
        }

        public ParsedLocation parse(String latlng) {
            for (CoordinateFormat format : formats) {
                boolean m = format.matches(latlng);
                if (m) {
                    // Only the first matching format is parsed. If its parse returns null, later
                    // formats are not tried, and text that matches no format gives null.
                    return format.parse(latlng);
                }
            }
            return null;
        }
    }

    abstract static class CoordinateFormat {
        protected Pattern pattern;
        protected char separator;

        public CoordinateFormat(String latPattern, String lngPattern, char sep) {
            this.separator = sep;
            String space = "\\s*";
            // The separator sits between two optional whitespace runs. matches uses
            // Matcher.matches, so the whole text must fit the pattern.
            pattern = Pattern.compile(latPattern + space + separator + space + lngPattern);
        }

        public boolean matches(String latlng) {
            Matcher m = pattern.matcher(latlng);
            return m.matches();
        }

        public abstract ParsedLocation parse(String latlng);
    }

    static class DmsFormat extends CoordinateFormat {

        public DmsFormat() {
            // Each part is degrees, a degree sign, minutes, an apostrophe, seconds, a double quote
            // and a hemisphere letter; the latitude and longitude parts are separated by a space.
            super("(\\d+)\\s?\\°\\s?(\\d+)\\s?\\'\\s?(\\d{1,}\\.?\\,?\\d{0,}?)\\\"\\s?(N|S|n|s)",
                    "(\\d+)\\s?\\°\\s?(\\d+)\\s?\\'\\s?(\\d{1,}\\.?\\,?\\d{0,}?)\\\"\\s?(W|E|w|e)",
                    ' ');
        }

        @Override
        public ParsedLocation parse(String latlng) {
            ParsedLocation ret = null;

            try {
                //parse into strings
                int i = latlng.indexOf(separator);
                // Text before the first space is taken as the latitude and the rest as the
                // longitude; for example, 48°10'5.5"N 17°6'30"E splits into 48°10'5.5"N and
                // 17°6'30"E.
                String lat = latlng.substring(0, i).trim();
                String lng = latlng.substring(i + 1).trim();

                //capitalize cardinal letters
                latlng = latlng.replace('s', 'S').replace('n', 'N').replace('e', 'E').replace('w', 'W');

                // Upper-casing changes only the display text kept in ParsedLocation, since
                // parseDms already compares hemisphere letters ignoring case. Any exception,
                // including a failed range check in parseDms, yields null.
                ret = new ParsedLocation(new com.google.android.m4b.maps.model.LatLng(parseDms(lat), parseDms(lng)), latlng);
            } catch (Exception e) {
            }
            return ret;
        }

        protected double parseDms(String s) throws Exception {
            // The value is split at the degree sign, the apostrophe and the double quote; whatever
            // follows the quote is the hemisphere letter.
            int degreeEnd = s.indexOf('°');
            int minuteStart = degreeEnd + 1;
            int minuteEnd = s.indexOf('\'', minuteStart);
            int secondStart = minuteEnd + 1;
            int secondEnd = s.indexOf('"', secondStart);
            double degree = Double.parseDouble(s.substring(0, degreeEnd));
            double minute = Double.parseDouble(s.substring(minuteStart, minuteEnd));
            double second = Double.parseDouble(s.substring(secondStart, secondEnd));
            String cardinal = s.substring(secondEnd + 1);
            // S, W and any letter other than N or E make the value negative.
            boolean negative = !cardinal.equalsIgnoreCase("E") && !cardinal.equalsIgnoreCase("N");

            // Degrees go to 90 for a latitude (N, S) and to 180 for a longitude (E, W).
            double limit = cardinal.equalsIgnoreCase("E") || cardinal.equalsIgnoreCase("W") ? 180 : 90;
            boolean correct = (degree >= 0 && degree <= limit) && (minute >= 0 && minute < 60) && (second >= 0 && second < 60);
            if (!correct) {
                throw new Exception("");
            }

            // For example, 48°10'5.5"N gives 48 + 10/60 + 5.5/3600 ≈ 48.168194; with S instead of
            // N the result would be about -48.168194.
            return (degree + minute / 60.0 + second / 3600.0) * (negative ? -1.0 : 1.0);
        }
    }

    static class DecimalDegreesFormat extends CoordinateFormat {

        protected char decimalSeparator;

        public DecimalDegreesFormat(String latPattern, String lngPattern, char sep, char decSep) {
            super(latPattern, lngPattern, sep);
            this.decimalSeparator = decSep;
        }

        @Override
        public ParsedLocation parse(String latlng) {
            ParsedLocation ret = null;

            try {
                //parse into strings
                int i = latlng.indexOf(separator);
                // When the separator equals the decimal mark, the first occurrence is taken as the
                // latitude's decimal mark and the split uses the second one. For example,
                // 48,1,17,2 splits at index 4 into 48,1 and 17,2.
                if (separator == decimalSeparator) {
                    i = latlng.indexOf(separator, i + 1);
                }
                String lat = latlng.substring(0, i).trim();
                String lng = latlng.substring(i + 1).trim();

                ret = new ParsedLocation(new com.google.android.m4b.maps.model.LatLng(parseDecimal(lat), parseDecimal(lng)), latlng);
            } catch (Exception e) {

            }
            return ret;
        }

        protected double parseDecimal(String lng) {
            // The plus sign is dropped and the decimal mark turned into a dot, so
            // Double.parseDouble reads, for example, +17,2 as 17.2.
            lng = lng.replace("+", "").replace(decimalSeparator, '.');
            return Double.parseDouble(lng);
        }
    }

    static class ParsedLocation {
        public com.google.android.m4b.maps.model.LatLng latLng;
        /**
         * The text shown for the result; DmsFormat stores it with the hemisphere letters
         * upper-cased.
         */
        public String text;


        public ParsedLocation(com.google.android.m4b.maps.model.LatLng latLng, String text) {
            this.latLng = latLng;
            this.text = text;
        }
    }


    /**
     * Do work in non ui thread.
     */
    class PlacesLookupThread extends Thread {
        private final Task<FindAutocompletePredictionsResponse> task;
        private final AutocompleteSessionToken token;
        private final String query;

        public PlacesLookupThread(Task<FindAutocompletePredictionsResponse> task, AutocompleteSessionToken token, String query) {
            this.task = task;
            this.token = token;
            this.query = query;
        }

        @Override
        public void run() {
            try {
                // The wait lasts up to 60 seconds. Failure, interruption and timeout are all
                // caught by the isSuccessful check below, which ends the thread without notifying
                // the listener.
                Tasks.await(task, 60, TimeUnit.SECONDS);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
            }

            //is ready?
            if (!task.isSuccessful()) {
                return;
            }

            List<Task<FetchPlaceResponse>> tasks = new LinkedList<>();

            //only the latest session is handled
            if (token == sessionToken) {
                final List<AutocompletePrediction> predictions = task.getResult().getAutocompletePredictions();
                List<Place.Field> fields = new LinkedList<>();
                fields.add(Place.Field.NAME);
                fields.add(Place.Field.LAT_LNG);
                fields.add(Place.Field.ADDRESS);
                fields.add(Place.Field.ID);
                fields.add(Place.Field.VIEWPORT);

                for (AutocompletePrediction item : predictions) {
                    String placeId = item.getPlaceId();
                    FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(placeId, fields).build();
                    Task<FetchPlaceResponse> placeTask = placesClient.fetchPlace(placeRequest);

                    tasks.add(placeTask);
                    // Details are requested for at most the first 10 predictions.
                    if (tasks.size() == 10) {
                        break;
                    }
                }

                //wait for place details
                for (Task<FetchPlaceResponse> t : tasks) {
                    try {
                        // Each fetch is awaited in turn for up to 60 seconds; fetches that did not
                        // succeed are skipped when results are collected.
                        Tasks.await(t, 60, TimeUnit.SECONDS);
                    } catch (ExecutionException | InterruptedException | TimeoutException e) {
                    }
                }

                //collect fetched places
                synchronized (AutocompleteSearch.this) {
                    //a newer query may have started while details were awaited
                    if (token != sessionToken) {
                        return;
                    }
                    for (Task<FetchPlaceResponse> t : tasks) {
                        if (t.isSuccessful()) {
                            FetchPlaceResponse res = t.getResult();
                            Place place = res.getPlace();

                            //get bounds
                            LatLngBounds bounds = null;
                            com.google.android.gms.maps.model.LatLngBounds nativeBounds = place.getViewport();
                            // The viewport is optional; without it the record's bounds stay null.
                            if (nativeBounds != null) {
                                com.google.android.m4b.maps.model.LatLng southWest = new com.google.android.m4b.maps.model.LatLng(nativeBounds.southwest.latitude, nativeBounds.southwest.longitude);
                                com.google.android.m4b.maps.model.LatLng northEast = new com.google.android.m4b.maps.model.LatLng(nativeBounds.northeast.latitude, nativeBounds.northeast.longitude);
                                bounds = new LatLngBounds(southWest, northEast);
                            }

                            com.google.android.m4b.maps.model.LatLng latLng = new com.google.android.m4b.maps.model.LatLng(place.getLatLng().latitude, place.getLatLng().longitude);
                            //use name, else address, else id - the first one containing the query
                            String label = place.getName();
                            if (label == null || !label.toLowerCase().contains(query.toLowerCase())) {
                                label = place.getAddress();
                                if (label == null || !label.toLowerCase().contains(query.toLowerCase())) {
                                    label = place.getId();
                                }
                            }

                            // For example, query "main" with name "Cafe" and address "12 Main St"
                            // gives the label "12 Main St"; a place whose id also lacks the query
                            // adds no item.
                            if (label != null && label.toLowerCase().contains(query.toLowerCase())) {
                                // This uses the same leading 5 as the coordinate record in
                                // startSearch, and the place id's hash code as the numeric id.
                                Record record = new Record(5,
                                        place.getId().hashCode(),
                                        place.getId(),
                                        label,
                                        label,
                                        label,
                                        place.getAddress(),
                                        null,
                                        0,
                                        latLng,
                                        bounds);
                                //place contains query
                                int labelStartsAt = -1;
                                int labelLength = query.length();
                                if (record.label != null) {
                                    // The highlight starts at the case-insensitive position of the
                                    // query in the record's label; for example, "main" in "12 Main
                                    // St" gives start 3 and length 4. If there is no match, both
                                    // become 0.
                                    labelStartsAt = record.label.toLowerCase().indexOf(query.toLowerCase());
                                }
                                if (labelStartsAt < 0) {
                                    labelStartsAt = 0;
                                    labelLength = 0;
                                }

                                PlaceItem item = new PlaceItem(host, record, labelStartsAt, labelLength);
                                addItem(item);
                            }
                        }
                    }

                    //notify listener on the handler thread
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResultsReady();
                        }
                    });
                }
            }
        }
    }
}
