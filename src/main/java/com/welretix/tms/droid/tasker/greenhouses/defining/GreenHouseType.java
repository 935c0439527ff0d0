/*
 * Serializable value object for a greenhouse type, passed between screens in intents and bundles
 * and saved by the custom form. Name, lines, labels and the completion flag are plain fields. Bay
 * width, post spacing and posts live in a GutterSpec that the setters create on first use. The
 * matching getters read that spec directly, so one of those setters or setMeasurements must run
 * before any of those getters.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining;

import app.bay.GutterSpec;

import java.io.Serializable;

public class GreenHouseType implements Serializable {
    private static final long serialVersionUID = 1L;

    private String summary, typeName, key, label;

    // type info
    private int lines = -1; //i.e. gutters
    private String name; // name field of layout type
    private GutterSpec measurements;
    /**
     * Set true only by the custom form after all fields pass validation; read by
     * GreenHouseCreatedFragment.
     */
    private boolean complete;

    public GreenHouseType() {
    }

    public void setComplete( boolean complete ) {
        this.complete = complete;
    }

    public void setMeasurements(GutterSpec measurements) {
        this.measurements = measurements;
    }

    /**
     * Width, post spacing and posts are kept in measurements, which is made on first use.
     */
    public void setBayWidth(float bayWidth) {
        measurements().setSpan(bayWidth);
    }

    public void setDistancePosts(float distancePosts) {
        measurements().setSpacing(distancePosts);
    }

    public void setPosts(double posts) {
        measurements().setOffset(posts);
    }

    /**
     * All three measurement setters share this one instance, so width, spacing and posts end up in
     * the same GutterSpec; a later setMeasurements replaces it, along with those values.
     */
    private GutterSpec measurements() {
        if (measurements == null) {
            measurements = new GutterSpec();
        }
        return measurements;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public void setBayId(String bayId) {
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isComplete() {
        return complete;
    }

    public float getBayWidth() {
        return (float) measurements.getSpan();
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public float getDistancePosts() {
        return (float) measurements.getSpacing();
    }

    public double getPosts() {
        return measurements.getOffset();
    }

    public int getLines() {
        return lines;
    }

    public String getSummary() {
        return summary;
    }

    public String getName() {
        return name;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
