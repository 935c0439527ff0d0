/*
 * Converts location messages into a map-ready location record and back, and holds binary
 * greenhouse and shape data alongside it. fromMessage checks the id, code and center, picks a type
 * from the code prefix, and builds polygons from per-polygon encoded paths with holes or from one
 * encoded outline, computing bounds from whichever it used. toMessage copies the record back,
 * skipping null or empty fields and encoding each polygon's points. The greenhouse spec and shape
 * are kept as byte arrays and decoded on first access, and property items round-trip through a
 * back-to-back DataOutputStream byte form.
 */
package com.welretix.tms.droid.tasker.gis.db;

import app.camera.capture.Preconditions;
import app.tracking.LocationRecord;
import app.tracking.RoutePath;
import app.host.ValueSource;
import app.geo2.Hole;
import app.geo2.LatLngElement;
import app.geo2.LocationData;
import app.geo2.PolygonElement;
import app.bay.GutterConnectedGreenhouseSpecV1;
import app.bay.LocationIndex;
import app.format.Logger;
import app.format.StringUtils;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.location.GeoPolygon;
import com.welretix.tms.droid.tasker.location.PolylineUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GisLocation extends LocationRecord implements ValueSource {
	private GutterConnectedGreenhouseSpecV1 greenhouseSpec;
	protected LatLng center;
	/**
	 * Season shown for this location; getOwner substitutes an empty Season when this is null.
	 */
	private Season fieldInfo;
	protected LatLngBounds bounds;
	private List<ScoutingPath> attributes;
	private List<Long> cropIds;

	/**
	 * Serialized greenhouse spec. getGreenhouseSpec decodes it once into greenhouseSpec, and
	 * setGreenhouseBytes does not clear that cached object, so new bytes set after a decode are
	 * not picked up.
	 */
	private byte[] greenhouseBytes;
	private LocationIndex shape;
	/**
	 * Serialized shape; getShape returns null whenever this is null, even if shape was set, and
	 * setShapeBytes leaves an already decoded shape in place.
	 */
	private byte[] shapeBytes;

	private List<PropertyField> items;
	protected List<GeoPolygon> polygons;

	/**
	 * Fails through Preconditions.checkArgument when the id, code, center, center latitude or
	 * center longitude is missing; every other field is copied as given, nulls included.
	 */
	public static GisLocation fromMessage(LocationData data) {
		GisLocation location = new GisLocation();

		Long id = data.getId();
		Preconditions.checkArgument(id != null, "Missing locationId");
		location.setLocationId(id);
		String code = data.getCode();
		Preconditions.checkArgument(StringUtils.isNotEmpty(code), "Missing code");
		location.setCode(code);
		// the location type is derived from the code prefix
		if (code.startsWith("AL")) {
			// "AL…" gives 3 and "PP…" gives 4, and any other code, for example "XY9", gives 12;
			// only types 3 and 4 get polygons below.
			location.setType(3);
		} else if (code.startsWith("PP")) {
			location.setType(4);
		} else {
			location.setType(12);
		}
		location.setLabel(data.getTitle());

		if (location.getType() == 3 || location.getType() == 4) {
			List<PolygonElement> polygons = data.getPolygons();
			// Explicit polygons take priority; the single encoded path is needed only when the
			// polygon list is null or empty, and for type 12 neither is read, so bounds stay null.
			if (polygons != null && polygons.size() > 0) {
				List<GeoPolygon> geoPolygons = new ArrayList<GeoPolygon>(polygons.size());
				for (PolygonElement p : polygons) {
					GeoPolygon gp = toPolygon(id, p);
					geoPolygons.add(gp);
				}
				location.setPolygons(geoPolygons);
				LatLngBounds latLngBounds = PolylineUtils.buildBoundsFromPolygons(geoPolygons);
				location.setBounds(latLngBounds);
			} else {
				String pathEncoded = data.getPathEncoded();
				Preconditions.checkArgument(StringUtils.isNotEmpty(pathEncoded), "Missing encoded path for location " + id);
				location.setPolygonFromEncoded(pathEncoded);
			}
		}

		LatLngElement loc = data.getLatLng();
		Preconditions.checkArgument(loc != null, "Missing center point");
		Double lat = loc.getLat();
		Preconditions.checkArgument(lat != null, "Missing center point latitude");
		Double lng = loc.getLng();
		Preconditions.checkArgument(lng != null, "Missing center point longitude");
		location.setCenterCoords(lat, lng);
		// The message's area is stored in the inherited altitude slot, and toMessage reads it back
		// from there.
		location.setAltitude(data.getArea());
		Double minZoom = data.getMinZoom();
		// The minimum zoom is kept in the accuracy slot; a missing value becomes 1.0f.
		location.setAccuracy((minZoom == null ? Double.valueOf(1.0) : minZoom).floatValue());
		location.setTimestamp(data.getLastUpdate());
		location.setSummary(data.getContainerTitle());
		location.setDescription(data.getTitleSecond());
		location.setTitle(data.getTitleThird());
		location.setAttributes(ScoutingPath.fromRoutes(data.getLocationPaths()));
		location.setCropIds(data.getLocationLinkIds());
		location.setParentId(data.getGrowerId());

		// Start time is taken from getDateFrom and end time from getDateTo.
		location.setStartTime(data.getDateFrom());
		location.setEndTime(data.getDateTo());

		// Both setters ignore null, so a message without greenhouse or shape data leaves those
		// byte arrays null.
		location.setGreenhouseSpec(data.getGutterConGhSpec());
		location.setShape(data.getGhLogicalLocation());
		
		return location;
	}

	/**
	 * Decodes the outer ring first, then each hole as a RoutePath. Because encoded is reassigned
	 * per hole, the wrapped exception reports the path that actually failed to decode, outer ring
	 * or hole.
	 */
	private static GeoPolygon toPolygon(Long id, PolygonElement p) {
		String encoded = p.toPath();
		try {
			List<LatLng> ll = PolylineUtils.decodePolyline(encoded);

			GeoPolygon geoPolygon = new GeoPolygon(ll);
			List<Hole> holes = p.getHoles();
			if (holes != null && holes.size() > 0) {
				for (Hole h : holes) {
					encoded = h.toPath();
					List<LatLng> hl = PolylineUtils.decodePolyline(encoded);
					RoutePath hole = new RoutePath(hl);
					geoPolygon.addHole(hole);
				}
			}
			return geoPolygon;
		} catch (Exception e) {
			throw new RuntimeException("Error decoding encoded polygon path for location ID: " + id + ", path: " + encoded, e);
		}
	}

	private void setCenterCoords(double lat, double lng) {
		setCenter(new LatLng(lat, lng));
	}

	/**
	 * Wraps the decoded outline as the only polygon. A decode exception is rethrown, so the null
	 * check only covers a decoder that returns null.
	 */
	private void setPolygonFromEncoded(String encodedPolygon) {
		List<LatLng> points = null;
		try {
			points = PolylineUtils.decodePolyline(encodedPolygon);
			setPolygons(Arrays.asList(new GeoPolygon(points)));
		} catch (Exception e) {
			throw new RuntimeException("Error decoding encoded polygon path " + encodedPolygon, e);
		}
		if (points != null) {
			LatLngBounds bounds = PolylineUtils.buildBounds(points);
			setBounds(bounds);
		}
	}

	/**
	 * Fails through Preconditions.checkArgument on a missing id or code; title, container title
	 * and center are always set, even when null.
	 */
	public static LocationData toMessage(GisLocation location) {
		LocationData data = new LocationData();
		Long id = location.getLocationId();
		Preconditions.checkArgument(id != null, "Missing locationId");
		data.setId(id);
		String code = location.getCode();
		Preconditions.checkArgument(StringUtils.isNotEmpty(code), "Missing code");
		data.setCode(code);

		Double altitude = location.getAltitude();
		// Only a positive area is written; zero, negative or null leaves the message's area unset.
		if (altitude != null && altitude > 0) {
			data.setArea(location.getAltitude());
		}

		// The inherited time field carries the region id, update time carries the group id, and
		// the note carries the external id.
		Long regionId = location.getTime();
		if (regionId != null)
			data.setRegionId(regionId);

		Long growerId = location.getParentId();
		if (growerId != null)
			data.setGrowerId(growerId);

		Long groupId = location.getUpdateTime();
		if (groupId != null)
			data.setGroupId(groupId);

		Long dateFrom = location.getStartTime();
		if (dateFrom != null)
			data.setDateFrom(dateFrom);

		Long dateTo = location.getEndTime();
		if (dateTo != null)
			data.setDateTo(dateTo);

		String note = location.getNote();
		if (note != null)
			data.setExternalId(note);

		String description = location.getDescription();
		if (description != null)
			data.setTitleSecond(description);

		String title = location.getTitle();
		if (title != null)
			data.setTitleThird(title);

		List<Long> ids = location.getCropIds();
		if (ids != null && ids.size() > 0) {
			data.setLocationLinkIds(ids);
		}

		data.setTitle(location.getLabel());

		data.setContainerTitle(location.getSummary());

		data.setLatLng(location.getCenterLatitude(), location.getCenterLongitude());
		if (location.getFieldInfo() != null)
			data.setLocationSeason(Season.toDto(location.getFieldInfo()));

		if (location.getPolygons() != null && location.getPolygons().size() > 0) {
			for (GeoPolygon p : location.getPolygons()) {
				// A polygon whose encoding is empty is left out rather than sent as an empty
				// element.
				String encoded = PolylineUtils.encodePolyline(p.getPoints());
				if (encoded.length() > 0)
					data.addPolygon(new PolygonElement(encoded));
			}
		}

		List<PropertyField> items = location.getItems();
		if (items != null && items.size() > 0) {
			for (PropertyField item : items) {
				data.addProperty(PropertyField.toRecord(item));
			}
		}
		return data;
	}

	public LatLngBounds getBounds() {
		return bounds;
	}

	public LatLng getCenter() {
		return center;
	}

	public Double getCenterLatitude() {
		return center != null ? center.latitude : null;
	}

	public Double getCenterLongitude() {
		return center != null ? center.longitude : null;
	}

	/**
	 * Decodes shapeBytes on first call and caches the result for later calls.
	 */
	public LocationIndex getShape() {
		if (shapeBytes == null)
			return null;
		if (shape == null) {
			shape = LocationIndex.fromBytes(shapeBytes);
		}
		return shape;
	}

	public byte[] getShapeBytes() {
		return shapeBytes;
	}

	public GutterConnectedGreenhouseSpecV1 getGreenhouseSpec() {
		// On a decode failure the error is logged and null is returned; since the cache stays
		// null, the next call tries again.
		if (greenhouseSpec == null) {
			try {
				greenhouseSpec = GutterConnectedGreenhouseSpecV1.fromBytes(greenhouseBytes);
			} catch (IOException e) {
				Logger.error(GisErrors.locationParseError, "Unable to compose greenhose spec form byte data", e);
			}
		}
		return greenhouseSpec;
	}
	
	public byte[] getGreenhouseBytes() {
		return greenhouseBytes;
	}

	public List<Long> getCropIds() {
		return cropIds;
	}

	public List<PropertyField> getItems() {
		return items;
	}

	public List<GeoPolygon> getPolygons() {
		return polygons;
	}

	/**
	 * Returns null when there are no polygons, which keeps "no geometry" apart from a real 0; for
	 * example, areas 1.5 and 2.0 give 3.5.
	 */
	public Double getTotalArea() {
		Double result = null;
		if (polygons != null && polygons.size() > 0) {
			result = 0d;
			for (GeoPolygon p : polygons) {
				result += p.getArea();
			}
		}
		return result;
	}

	/**
	 * Items are written back to back with no count or length prefix, which is why
	 * setItemsFromBytes reads until the stream is exhausted. No items gives an empty array, and an
	 * IOException is printed, returning whatever bytes were written before it.
	 */
	public byte[] serializeItems() {
		if (items == null || items.size() == 0)
			return new byte[0];
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(byteOut);
		try {
			int n = items.size();
			for (int i = 0; i < n; i++) {
				PropertyField item = items.get(i);
				item.write(dataOut);
				dataOut.flush();
			}
			dataOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return byteOut.toByteArray();
	}

	public List<ScoutingPath> getAttributes() {
		return attributes;
	}

	public Season getFieldInfo() {
		return fieldInfo;
	}

	/**
	 * The season shown for the location on the map: its title, major title, code and colour fill a
	 * record's description, address, category and priority. A location without one gets an empty
	 * season.
	 */
	public Season getOwner() {
		return fieldInfo != null ? fieldInfo : new Season();
	}

	public boolean hasCropIds() {
		return cropIds != null && cropIds.size() > 0;
	}

	public void setBounds(LatLngBounds bounds) {
		this.bounds = bounds;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	/**
	 * A null shape is ignored, keeping earlier bytes; otherwise the bytes and the cached object
	 * are replaced together.
	 */
	public void setShape(LocationIndex shape) {
		if (shape == null)
			return;
		shapeBytes = shape.toBytes();
		this.shape = shape;
	}

	public void setShapeBytes(byte[] shapeBytes) {
		this.shapeBytes = shapeBytes;
	}
	
	public void setGreenhouseSpec(GutterConnectedGreenhouseSpecV1 greenhouseSpec) {
		if (greenhouseSpec == null)
			return;
		try {
			// Only the bytes are stored; if greenhouseSpec was already decoded, that cached object
			// is not replaced. On failure the previous bytes remain.
			greenhouseBytes = greenhouseSpec.toBytes();
		} catch (IOException e) {
			Logger.error(GisErrors.locationSerializeError, "Unable to serialize greenhouse spec to byte array", e);
		}
	}
	
	public void setGreenhouseBytes(byte[] data) {
		this.greenhouseBytes = data;
	}
	
	public void setCropIds(List<Long> cropIds) {
		this.cropIds = cropIds;
	}

	public void setItems(List<PropertyField> items) {
		this.items = items;
	}

	public void setItemsFromBytes(byte[] data) {
		// Null or empty data leaves the current items list untouched instead of clearing it.
		if (data == null || data.length == 0) {
			return;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		this.items = new ArrayList<PropertyField>();
		PropertyField item = null;
		try {
			// On an IOException part way through, items keeps the records read before the failure.
			while (in.available() > 0) {
				item = PropertyField.read(in);
				items.add(item);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void setPolygons(List<GeoPolygon> polygons) {
		this.polygons = polygons;
	}

	public void setAttributes(List<ScoutingPath> attributes) {
		this.attributes = attributes;
	}

	public void setFieldInfo(Season fieldInfo) {
		this.fieldInfo = fieldInfo;
	}
}
