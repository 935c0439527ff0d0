package com.welretix.tms.droid.tasker.gis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welretix.tms.droid.tasker.gis.db.Season;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.convert.ElementRegistry;
import app.geo2.LocationSeason;

/**
 * A location's season as the sync delivers it and as the app sends it back: every field keeps its
 * meaning both ways.
 */
@RunWith(RobolectricTestRunner.class)
public class GisSeasonTest {

    private static LocationSeason message() {
        LocationSeason dto = new LocationSeason();
        dto.setRegistry(new ElementRegistry());
        dto.setCrop(11L);
        dto.setMajor(12L);
        dto.setLocation(13L);
        dto.setCropCode("TOM");
        dto.setTitle("Tomato");
        dto.setMajorTitle("Cherry");
        // Six hex digits with no alpha; the local colour value adds a full alpha byte, giving
        // 0xffff0000.
        dto.setColor("FF0000");
        // Every number and string differs, so a field mapped to the wrong place fails an assert.
        dto.setDateFrom(1000L);
        dto.setDateTo(2000L);
        dto.setSeasonYear("2026");
        return dto;
    }

    @Test
    public void receivedSeasonFillsTheLocalFields() {
        Season season = Season.fromDto(message());
        assertEquals(Long.valueOf(11), season.getCropId());
        assertEquals(Long.valueOf(12), season.getMajorId());
        assertEquals(Long.valueOf(13), season.getLocationId());
        assertEquals("TOM", season.getCode());
        assertEquals("Tomato", season.getTitle());
        assertEquals("Cherry", season.getMajorTitle());
        assertEquals(0xffff0000, season.getColorValue());
        // The local names differ from the message's: rank holds dateFrom, version holds dateTo,
        // and region holds seasonYear.
        assertEquals(Long.valueOf(1000), season.getRank());
        assertEquals(Long.valueOf(2000), season.getVersion());
        assertEquals("2026", season.getRegion());
    }

    @Test
    public void sentSeasonMatchesTheReceivedOne() {
        // Round trip: the message becomes a local season and then a message again.
        LocationSeason back = Season.toDto(Season.fromDto(message()));
        back.setRegistry(new ElementRegistry());
        // The comparison is against a fresh message built the same way, not against the one that
        // was converted.
        LocationSeason sent = message();
        assertEquals(sent.getCrop(), back.getCrop());
        assertEquals(sent.getMajor(), back.getMajor());
        assertEquals(sent.getLocation(), back.getLocation());
        assertEquals(sent.getCropCode(), back.getCropCode());
        assertEquals(sent.getTitle(), back.getTitle());
        assertEquals(sent.getMajorTitle(), back.getMajorTitle());
        assertEquals(sent.getColor(), back.getColor());
        assertEquals(sent.getDateFrom(), back.getDateFrom());
        assertEquals(sent.getDateTo(), back.getDateTo());
        assertEquals(sent.getSeasonYear(), back.getSeasonYear());
    }

    @Test
    public void seasonWithoutColourHasNoColourValue() {
        LocationSeason dto = new LocationSeason();
        dto.setRegistry(new ElementRegistry());
        Season season = Season.fromDto(dto);
        // With no colour in the message, the colour stays null and its value is 0, without
        // failing.
        assertNull(season.getColor());
        assertEquals(0, season.getColorValue());
    }
}
