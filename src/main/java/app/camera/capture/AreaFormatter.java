/*
 * Turns area values into display strings in a chosen unit, and converts map and platform positions
 * into the geometry and track types. formatArea converts square metres through Area, formats the
 * number and appends the localized unit name from getAreaUnitName. toLocationFix copies an Android
 * Location field by field into a LocationFix and passes its time through toLocalMillis.
 */
package app.camera.capture;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;

import app.res.StringIds;

import app.format.NumberFormats;
import geo.track.Area;
import geo.track.LocationFix;
import geometry.Coordinate;

import com.google.android.m4b.maps.model.LatLng;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AreaFormatter { 
    
	
    
    /**
     * Carries the wall-clock fields of timeMillis in timeZone over to the same fields in the
     * default zone. When timeZone is the default, as in toLocationFix, the result normally equals
     * the input.
     */
    private static long toLocalMillis(long timeMillis, TimeZone timeZone) {
      // Reads the wall-clock fields of the instant as seen in timeZone.
      Calendar origCalendar = new GregorianCalendar(timeZone);
      origCalendar.setTimeInMillis(timeMillis);

      // getInstance starts at the current moment in the default zone. Every field from year down
      // to millisecond is overwritten, so nothing of the current time is left. Example: 08:30 UTC
      // read in a UTC+2 zone gives 10:30; with a UTC default zone the result is 10:30 UTC, two
      // hours later than the input.
      Calendar destCalendar = Calendar.getInstance();
      destCalendar.set(Calendar.YEAR, origCalendar.get(Calendar.YEAR));
      destCalendar.set(Calendar.MONTH, origCalendar.get(Calendar.MONTH));
      destCalendar.set(Calendar.DAY_OF_MONTH, origCalendar.get(Calendar.DAY_OF_MONTH));

      destCalendar.set(Calendar.HOUR_OF_DAY, origCalendar.get(Calendar.HOUR_OF_DAY));
      destCalendar.set(Calendar.MINUTE, origCalendar.get(Calendar.MINUTE));
      destCalendar.set(Calendar.SECOND, origCalendar.get(Calendar.SECOND));
      destCalendar.set(Calendar.MILLISECOND, origCalendar.get(Calendar.MILLISECOND));

      return destCalendar.getTime().getTime();
    }
    
    /**
     * The value is given in square metres and converted to areaUnit before formatting, and the
     * unit name follows the number after one space.
     */
    public static String formatArea(Context context, double valueInSquareMeters, Area.AreaUnit areaUnit) {
        Area area = new Area(valueInSquareMeters);
        Area conversion = area.convertTo(areaUnit);

        StringBuffer areaString = new StringBuffer();
        NumberFormats.appendFixed(conversion.getValue(), 0, 2, false, areaString);
        areaString.append(" ").append(getAreaUnitName(context, areaUnit));
        return areaString.toString();
    }
    
    /**
     * Any Area.AreaUnit not listed throws IllegalStateException. A new unit needs a case and a string
     * here.
     */
    public static String getAreaUnitName(Context context, Area.AreaUnit areaunit) {
        String unitName;
        // Each unit maps to its own localized string resource.
        switch (areaunit) {
        case SQUARE_METER:
            unitName = context.getResources().getString(StringIds.utils_area_unit_sqm);
            break;
        case ARE:
            unitName = context.getResources().getString(StringIds.utils_area_unit_are);
            break;
        case DECARE:
            unitName = context.getResources().getString(StringIds.utils_area_unit_decare);
            break;
        case HECTARE:
            unitName = context.getResources().getString(StringIds.utils_area_unit_hectare);
            break;
        case ACRE:
            unitName = context.getResources().getString(StringIds.utils_area_unit_acre);
            break;
        case RAI:
            unitName = context.getResources().getString(StringIds.utils_area_unit_rai);
            break;
        default:
            throw new IllegalStateException("Unsupported value for Area.AreaUnit");
        }
        return unitName;
    }
    
	
	/**
	 * Coordinate takes longitude first, then latitude.
	 */
	public static Coordinate toCoordinate(LatLng pos) {
		return new Coordinate(pos.longitude, pos.latitude);
	}
	
	public static LocationFix toLocationFix(Location loc, int satellitesCount) {
        LocationFix point = new LocationFix();
        point.setTime(toLocalMillis(loc.getTime(), TimeZone.getDefault()));
        point.setLatitude(loc.getLatitude());
        point.setLongitude(loc.getLongitude());
        if (loc.hasAltitude()) {
            // Altitude is narrowed from double to float.
            point.setAltitude(new Double(loc.getAltitude()).floatValue());
        }
        // A missing speed becomes 0. A missing altitude, bearing or accuracy leaves that field at
        // whatever LocationFix starts with.
        point.setSpeed(loc.hasSpeed() ? loc.getSpeed() : 0);
        if (loc.hasBearing()) {
            point.setBearing(loc.getBearing());
        }
        if (loc.hasAccuracy()) {
            point.setAccuracy(loc.getAccuracy());
        }
        Bundle extras = loc.getExtras();
        // Vertical accuracy is read only from the extras Bundle, under the key "verticalAccuracy",
        // and only when that key is present.
        if (extras != null && extras.containsKey("verticalAccuracy")) {
            point.setVerticalAccuracy(extras.getFloat("verticalAccuracy"));
        }
        point.setSatellites(satellitesCount);
        return point;
    }
}
