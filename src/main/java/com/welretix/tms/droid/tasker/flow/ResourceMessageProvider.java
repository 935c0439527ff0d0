/*
 * Supplies user-facing texts and images to the flow engine by looking them up in the Android
 * resources of the Context given at construction. Most methods fetch one string by its id, passing
 * any label, bound or length as format arguments. formatDistance picks among three distance texts.
 * findImage and getResourceId turn a name into a drawable or an id by reading a same-named static
 * int field of DrawableResources through reflection.
 */
package com.welretix.tms.droid.tasker.flow;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.flow.TextFormatter;

import com.welretix.tms.droid.tasker.ArrayResources;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.StringIds;

import java.lang.reflect.Field;

public class ResourceMessageProvider implements TextFormatter {

    /**
     * Used by every instance lookup; if it is null each of those methods throws.
     */
    protected Context context;

    public ResourceMessageProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns the value of the field of DrawableResources with exactly this name, or 0 when the
     * name is empty or no such field exists; errors are printed, not thrown, so callers see 0 as
     * not found.
     */
    public static int getResourceId(String name) {
        int id = 0;
        if (app.format.StringUtils.isNotEmpty(name)) {
            try {
                Field field = DrawableResources.class.getDeclaredField(name);
                // The null target reads a static field; the field must be static and hold an
                // int-convertible value.
                id = field.getInt(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    @Override
    public String noSelectionMessage() {
        // Text is fetched on every call; nothing is cached in this class.
        return context.getResources().getString(StringIds.err_noOptionSelected);
    }

    @Override
    public String numberAboveMaxMessage(String label, String max) {
        // The label and max fill the string's format arguments in that order.
        return context.getResources().getString(StringIds.err_numMoreThanMax, label, max);
    }

    @Override
    public String requestingDataMessage() {
        return context.getResources().getString(StringIds.prg_requestingData);
    }

    @Override
    public String endOfGreenhouseReachedMessage() {
        return context.getResources().getString(StringIds.err_endOfGreenhouseReached);
    }

    @Override
    public String unknownTagMessage(String label) {
        // The argument is not used; the same text is returned for any label.
        return context.getResources().getString(StringIds.err_invTag);
    }

    @Override
    public String preparingScreensMessage() {
        return context.getResources().getString(StringIds.prg_preparingScreens);
    }

    @Override
    public String fatalErrorMessage() {
        return context.getResources().getString(StringIds.err_fatal);
    }

    @Override
    public String cannotAdvanceAtLastLocationMessage() {
        return context.getResources().getString(StringIds.err_cannotAdvanceGHLocationAtEnd);
    }

    /**
     * distance is in metres and compassPoint is a compass point key. Under 10 m a fixed message
     * is returned and compassPoint is ignored.
     */
    @Override
    public String formatDistance(int distance, String compassPoint) {
        // A distance of exactly 10 goes on to the bearing texts, and any negative value gets this
        // fixed message.
        if (distance < 10)
            return context.getResources().getString(StringIds.gps_less_than_10m);

        String text = "";
        String[] cps = context.getResources().getStringArray(ArrayResources.gps_compass_points_8_long);
        // Returns an empty string when compassPoint has no compass index or the resource array does
        // not hold exactly 8 entries, so the index can never run past the array.
        Integer ind = compassIndex.get(compassPoint);
        if(ind != null && cps.length == 8) {
            // Below 1000 the metre text gets the whole number; from 1000 up the value is divided
            // by 1000f, so 2500 becomes 2.5 in the kilometre text.
            if(distance < 1000)
                text = context.getResources().getString(StringIds.gps_distance_bearing_m, new Integer(distance), cps[ind.intValue()]);
            else
                text = context.getResources().getString(StringIds.gps_distance_bearing_km, new Float(distance/1000f), cps[ind.intValue()]);
        }
        return text;
    }

    @Override
    public String invalidGreenhouseConfigurationMessage() {
        return context.getResources().getString(StringIds.err_invalidGHConfiguration);
    }

    @Override
    public String dataNotRecordedMessage() {
        return context.getResources().getString(StringIds.err_dataNotRecorded);
    }

    @Override
    public String routeNotInitializedMessage() {
        return context.getResources().getString(StringIds.err_routeIsNotInitialized);
    }

    @Override
    public String cannotGoBackAtFirstLocationMessage() {
        return context.getResources().getString(StringIds.err_cannotGoBackToGHLocationAtStart);
    }

    @Override
    public String numberBelowMinMessage(String label, String min) {
        // The label comes first and the minimum second in the format arguments, matching the other
        // min and max messages.
        return context.getResources().getString(StringIds.err_numLessThanMin, label, min);
    }

    @Override
    public String invalidNumberMessage(String label) {
        return context.getResources().getString(StringIds.err_invNumber, label);
    }

    @Override
    public String textTooShortMessage(String label, String minLength) {
        // minLength arrives as text and fills the second format argument after the label.
        return context.getResources().getString(StringIds.err_textLessThanMin, label, minLength);
    }

    @Override
    public String bedsSeemReversedMessage() {
        return context.getResources().getString(StringIds.err_ghBedsSeemReversed);
    }

    @Override
    public String invalidRightLocationMessage() {
        return context.getResources().getString(StringIds.err_invalidRightGHLocation);
    }

    @Override
    public Drawable emptyImage() {
        return context.getResources().getDrawable(DrawableResources.empty);
    }

    @Override
    public Drawable okImage() {
        return context.getResources().getDrawable(DrawableResources.ok);
    }

    @Override
    public String serverCommunicationErrorMessage() {
        return context.getResources().getString(StringIds.err_serverCommunicationError);
    }

    @Override
    public String invalidLeftLocationMessage() {
        return context.getResources().getString(StringIds.err_invalidLeftGHLocation);
    }

    @Override
    public Object findImage(String name) {
        // The names ok and empty are matched first and served by okImage and emptyImage, so they
        // never reach the reflection lookup.
        if ("ok".equals(name))
            return okImage();

        if ("empty".equals(name))
            return emptyImage();

        Drawable image = null;

        // Any other non-empty name is looked up as a static field of DrawableResources; a missing
        // field, a wrong type or an unknown resource id is logged as a warning and null is
        // returned, as it is for an empty name.
        if (app.format.StringUtils.isNotEmpty(name)) {
            try {
                Field field = DrawableResources.class.getDeclaredField(name);
                image = context.getResources().getDrawable(field.getInt(null));
            } catch (Exception e) {
                app.format.Logger.warn(FlowLogCodes.GET_IMAGE, "Failed to find image with ID " + name, e);
            }
        }

        return image;
    }

    @Override
    public String invalidLocationPairMessage() {
        return context.getResources().getString(StringIds.err_invalidGHLocationPair);
    }

    /**
     * The argument is not used; the same text is returned for any label.
     */
    @Override
    public String unsupportedTagTypeMessage(String label) {
        return context.getResources().getString(StringIds.err_invTagType);
    }

    @Override
    public String dateBeforeMinMessage(String label, String min) {
        // Both bounds arrive as preformatted strings, so their display format is set by the
        // caller, not here.
        return context.getResources().getString(StringIds.err_dateLessThanMin, label, min);
    }

    @Override
    public String invalidDateMessage(String label) {
        // The label is the only format argument; the rejected date itself is not passed in.
        return context.getResources().getString(StringIds.err_invalidDate, label);
    }

    @Override
    public String noOptionsMessage() {
        return context.getResources().getString(StringIds.err_noOptionsAvailable);
    }

    @Override
    public String dateAfterMaxMessage(String label, String max) {
        return context.getResources().getString(StringIds.err_dateMoreThanMax, label, max);
    }

    @Override
    public String noOptionsAvailableMessage(String label) {
        // Labelled counterpart of noOptionsMessage, passing the label as the only format argument.
        return context.getResources().getString(StringIds.err_noOptionsAvailableLbl, label);
    }

    @Override
    public String loadingMessage() {
        return context.getResources().getString(StringIds.prg_loading);
    }

    @Override
    public String invalidMapLocationMessage() {
        return context.getResources().getString(StringIds.err_invalidMapLocation);
    }

    @Override
    public String emptyValueMessage(String label) {
        return context.getResources().getString(StringIds.err_emptyValue, label);
    }

    @Override
    public String directionNotSetMessage() {
        return context.getResources().getString(StringIds.err_ghDirectionNotSet);
    }

    @Override
    public String bothLocationsEmptyMessage() {
        return context.getResources().getString(StringIds.err_bothGHLocationsEmpty);
    }

    @Override
    public String confirmRequiredMessage(String label) {
        return context.getResources().getString(StringIds.err_checkboxConfirmRequiredLbl, label);
    }

    @Override
    public String failedToLoadFlowMessage() {
        return context.getResources().getString(StringIds.err_failedToLoadFlow);
    }

    @Override
    public String failedToGoBackMessage() {
        return context.getResources().getString(StringIds.err_failedToGoBackToGHLocation);
    }

    @Override
    public String failedToAdvanceMessage() {
        return context.getResources().getString(StringIds.err_failedToAdvanceGHLocation);
    }

    @Override
    public String textTooLongMessage(String label, String maxLength) {
        // label and maxLength fill the format arguments in that order; maxLength arrives already
        // as text.
        return context.getResources().getString(StringIds.err_textMoreThanMax, label, maxLength);
    }

    @Override
    public String serverApplicationErrorMessage() {
        return context.getResources().getString(StringIds.err_serverApplicationError);
    }

    @Override
    public String nonFatalErrorMessage() {
        return context.getResources().getString(StringIds.err_nonFatal);
    }

    @Override
    public String systemConfigurationErrorMessage() {
        return context.getResources().getString(StringIds.err_systemConfigurtionError);
    }

    @Override
    public String processingDataMessage() {
        return context.getResources().getString(StringIds.prg_processingData);
    }

    @Override
    public String noOptionSelectedMessage(String label) {
        // Unlike noSelectionMessage, this variant passes the label into the text as its only
        // format argument.
        return context.getResources().getString(StringIds.err_noOptionSelectedLbl, label);
    }
}
