/*
 * Keeps the map-layer settings in the private SharedPreferences store "MapLayersConfiguration" as
 * a JSON config string, a JSON palettes string and a retrieval timestamp. The constructor calls
 * load, which parses both strings and turns the palette JSON into ColorPalette objects keyed by
 * palette id. The getters read the in-memory config. setEnabled and setGrowers change it, stamp
 * "modified" with the current time and write back only the config string through save. setPalettes
 * and setRetrieved persist their own keys. clear removes the stored keys but leaves the in-memory
 * fields as they are until load runs again.
 */
package com.welretix.tms.droid.tasker.gis;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.welretix.tms.droid.tasker.gis.db.GisDataService.GrowerContainer;
import com.welretix.tms.droid.tasker.gis.db.GisErrors;

import app.format.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapLayerConfiguration {
    protected Context context;
    protected JSONObject config, palettes;
    /**
     * Rebuilt from scratch on each parsePalettes call; it stays null until a palette string has
     * parsed.
     */
    protected Map<String, ColorPalette> paletteMap;
    /**
     * In-memory copy of the "retrieved" preference, 0 when it was never set.
     */
    protected long retrieved;

    public MapLayerConfiguration(Context context) {
        this.context = context;
        load();
    }

    public void clear() {
        // Only the stored keys go; config, palettes, paletteMap and retrieved keep their values
        // until the next load.
        getEditor().remove("retrieved").remove("config").remove("palettes").commit();
    }

    /**
     * Expects {"paletteModel":[{"id":…,"colors":[{"elevation":…,"value":…}]}]}. Entries that are
     * not objects, or that have no "colors" array, are skipped. A palette whose colours all fail
     * still gets an entry with empty arrays. A repeated id replaces the earlier palette in the
     * HashMap.
     */
    protected void parsePalettes() {
        paletteMap = new HashMap<>();
        JSONArray paletteModel = palettes.optJSONArray("paletteModel");
        if (paletteModel != null) {
            for (int i=0; i<paletteModel.length(); i++) {
                JSONObject paletteData = paletteModel.optJSONObject(i);
                if (paletteData != null) {
                    String id = paletteData.optString("id");
                    JSONArray palette = paletteData.optJSONArray("colors");
                    if (palette != null) {
                        List<Integer> colorList = new ArrayList<>(palette.length());
                        List<Double> valuesList = new ArrayList<>(palette.length());

                        for (int j=0; j<palette.length(); j++) {
                            JSONObject pData = palette.optJSONObject(j);
                            if (pData != null) {
                                String elevation = pData.optString("elevation", null);
                                String value = pData.optString("value", null);
                                // A colour entry whose elevation is "nv" is skipped, as is any
                                // entry missing elevation or value or whose values do not parse.
                                if (elevation != null && value != null && !elevation.equalsIgnoreCase("nv")) {
                                    try {
                                        // Double.parseDouble throws NumberFormatException, a
                                        // subclass of IllegalArgumentException, so the catch also
                                        // covers bad elevations as well as unparseable colours.
                                        double elevationValue = Double.parseDouble(elevation);
                                        int color = Color.parseColor(value);
                                        // Both values are added only after both have parsed, so
                                        // the two lists keep the same length and stay paired by
                                        // index.
                                        valuesList.add(elevationValue);
                                        colorList.add(color);
                                    } catch (IllegalArgumentException | StringIndexOutOfBoundsException e) {
                                    }
                                }
                            }
                        }

                        // Both lists are reversed, so the arrays run opposite to the JSON order:
                        // entries at elevations 0, 100 and 200 give elevations [200, 100, 0], each
                        // with its matching colour.
                        Collections.reverse(colorList);
                        Collections.reverse(valuesList);

                        int[] colorsArr = new int[colorList.size()];
                        for (int j=0; j<colorsArr.length; j++) colorsArr[j] = colorList.get(j);
                        // Sized from colorList, which is safe because the pairing above keeps both
                        // lists the same length.
                        double[] valuesArr = new double[colorList.size()];
                        for (int j=0; j<valuesArr.length; j++) valuesArr[j] = valuesList.get(j);
                        paletteMap.put(id, new ColorPalette(colorsArr, valuesArr));
                    }
                }
            }
        }
    }

    protected SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    /**
     * Reads the "growers" object, whose keys are grower ids and whose values hold a "growerName".
     * Long.parseLong throws NumberFormatException out of this method if a key is not a whole
     * number. An empty set is returned when there is no "growers" object.
     */
    public Set<GrowerContainer> getGrowers() {
        Set<GrowerContainer> result = new HashSet<>();
        JSONObject growers = config.optJSONObject("growers");
        if (growers != null) {
            Iterator<String> iterator = growers.keys();
            while (iterator.hasNext()) {
                String growerId = iterator.next();
                JSONObject grower = growers.optJSONObject(growerId);
                if (grower != null) {
                    String growerName = grower.optString("growerName");
                    if (growerName != null) {
                        GrowerContainer growerContainer = new GrowerContainer();
                        growerContainer.growerId = Long.parseLong(growerId);
                        growerContainer.containerTitle = growerName;
                        result.add(growerContainer);
                    }
                }
            }
        }
        return result;
    }

    public long getModified() {
        // Returns 0 when the config has never been modified or saved with a timestamp.
        return config.optLong("modified", 0);
    }

    public long getRetrieved() {
        return retrieved;
    }

    public ColorPalette getPalette(String paletteId) {
        return paletteMap.get(paletteId);
    }

    protected SharedPreferences getPreferences() {
        return context.getSharedPreferences("MapLayersConfiguration", Context.MODE_PRIVATE);
    }

    public boolean isAllGrowers() {
        return config.optBoolean("allGrowers", false);
    }

    public boolean isEnabled() {
        return config.optBoolean("enabled", false);
    }

    /**
     * Missing preferences fall back to "{}", giving an empty config and no palettes. The config is
     * parsed before the palettes, so a bad palette string leaves the palettes at their earlier
     * value, or unset on first load.
     */
    public void load() {
        SharedPreferences preferences = getPreferences();
        // Read before any parsing, so the timestamp loads even if the JSON below fails.
        retrieved = preferences.getLong("retrieved", 0);
        String cnf = preferences.getString("config", "{}");
        String plt = preferences.getString("palettes", "{}");
        try {
            Logger.trace(GisErrors.mapLayersTrace, "Loading configuration: " + cnf);
            this.config = new JSONObject(cnf);
            Logger.trace(GisErrors.mapLayersTrace, "Configuration loaded: " + cnf);
            Logger.trace(GisErrors.mapLayersTrace, "Loading palettes: " + plt);
            this.palettes = new JSONObject(plt);
            parsePalettes();
        } catch (JSONException e) {
        }
    }

    protected void save() {
        // Writes only the config key; palettes and retrieved are persisted by their own setters.
        Logger.trace(GisErrors.mapLayersTrace, "Saving configuration: " + config.toString());
        getEditor().putString("config", config.toString()).commit();
    }

    public void setEnabled(boolean enabled) {
        try {
            // optBoolean defaults to false, so disabling a config with no "enabled" key changes
            // nothing and saves nothing.
            boolean isEnabled = config.optBoolean("enabled");
            if (isEnabled != enabled) {
                config.put("enabled", enabled);
                if (!enabled) {
                    // disabled, clear
                    config.put("growers", new JSONObject());
                }
                else {
                    // Turning the layers on selects all growers.
                    config.put("allGrowers", true);
                }
                config.put("modified", System.currentTimeMillis());
                save();
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Mutates the caller's set, which must therefore be mutable: growers already stored are
     * removed from it, so afterwards it holds only the newly added ones. For example, with stored
     * {1, 2} and a passed set {2, 3}, removed becomes {1} and the set becomes {3}. The JSON then
     * ends with growers 2 and 3.
     */
    public void setGrowers(Set<GrowerContainer> growers, boolean allSelected) {
        Set<GrowerContainer> existing = getGrowers();
        Set<GrowerContainer> removed = new HashSet<>();
        for (GrowerContainer growerContainer : existing) if (!growers.contains(growerContainer)) removed.add(growerContainer);
                                                         else growers.remove(growerContainer);
        try {
            // all growers selected
            config.put("allGrowers", allSelected);
            config.put("modified", System.currentTimeMillis());
            // remove deselected growers
            JSONObject g = config.optJSONObject("growers");
            // Creates the "growers" object when the config has none yet, such as on first use.
            if (g == null) {
                g = new JSONObject();
                config.put("growers", g);
            }
            for (GrowerContainer growerContainer : removed) {
                g.remove(String.valueOf(growerContainer.growerId));
            }
            // add growers
            for (GrowerContainer growerContainer : growers) {
                JSONObject grower = new JSONObject();
                grower.put("growerName", growerContainer.containerTitle);
                g.put(String.valueOf(growerContainer.growerId), grower);
            }
            save();
        } catch (JSONException e) {
        }
    }

    public void setRetrieved(long retrieved) {
        // The value is persisted first, and the field is updated afterwards.
        getEditor().putLong("retrieved", retrieved).commit();
        this.retrieved = retrieved;
    }

    public void setPalettes(String palettes) {
        Logger.trace(GisErrors.mapLayersTrace, "Saving palettes: " + palettes);
        // The raw string is stored even if it fails to parse; the in-memory palettes then stay as
        // they were until the next load.
        getEditor().putString("palettes", palettes).commit();
        try {
            this.palettes = new JSONObject(palettes);
            parsePalettes();
        } catch (JSONException e) {
        }
    }

    /**
     * Holds parallel arrays: colors[i] is drawn for elevations[i]. Both arrays are stored as
     * given.
     */
    public static class ColorPalette {
        public int[] colors;
        public double[] elevations;

        public ColorPalette(int[] colors, double[] elevations) {
            this.colors = colors;
            this.elevations = elevations;
        }
    }
}
