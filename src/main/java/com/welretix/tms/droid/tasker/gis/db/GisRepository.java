/*
 * Keeps local GIS reference tables (crops, growers, plot groups, regions, location types and
 * properties) in SQLite and reads them back as arrays sorted by case-insensitive name. One static
 * database helper is created in onStart and closed in onStop, and every method here, static ones
 * included, needs onStart to have run first. onUpdateStarted disables adding locations and clears
 * the tables, and the other update callbacks each convert one list and write it in its own
 * transaction. Inserting a grower turns adding locations back on.
 */
package com.welretix.tms.droid.tasker.gis.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.service.base.ObservableLifecycle;
import app.tracking.LocationRecord;
import app.host.DataUpdateListener;
import app.geo2.LocationType;
import app.geo2.PropertyData;
import app.format.Logger;

import com.welretix.tms.droid.tasker.TaskerApp;

import java.util.ArrayList;
import java.util.List;

public class GisRepository extends ObservableLifecycle implements DataUpdateListener {
	/**
	 * Shared by static and instance methods; it stays null until onStart runs.
	 */
	private static LocationContainerDatabase dbHelper;

	/**
	 * Reads all crops through the app's update listener, which must be this repository, and
	 * returns the first one in name order whose abbreviation occurs in description and whose code
	 * contains any of codes. For example, description "Tomato TOM-2", abbreviation "TOM", codes
	 * {"C1"} and crop code "C12" match. It returns null when none matches, including when codes is
	 * empty.
	 */
	public static Crop findCrop(String description, String... codes) {
		Crop[] crops = ((GisRepository) TaskerApp.getInstance().getDataUpdateListener()).getCrops();
		int n = codes.length;
		for (int i = 0; i < crops.length; i++) {
			Crop crop = crops[i];
			String abr = crop.getAbbreviation();
			if (!(abr != null && description.contains(abr)))
				continue;
			for (int j = 0; j < n; j++) {
				if (crop.getCode().contains(codes[j])) {
					return crop;
				}
			}
		}
		return null;
	}

	private static void insertCrops(SQLiteDatabase db, List<Crop> crops) {
		for (Crop crop : crops) {
			try {
				dbHelper.insertCrop(db, crop);
			} catch (android.database.SQLException e) {
				Logger.error(GisErrors.gisSqlError, "insertCropImpl", e);
				// Rethrowing ends the enclosing transaction without marking it successful, so the
				// batch rolls back.
				throw e;
			}
		}
	}

	private static void insertLocations(SQLiteDatabase db, List<LocationRecord> recs) {
		for (LocationRecord rec : recs) {
			try {
				// 2: grower, 5: plot group, 6: region
				if (rec.getType() == 2) {
					dbHelper.insertGrower(db, rec);
					// A grower in the data is what lets the user add locations again after
					// onUpdateStarted disabled it.
					TaskerApp.getInstance().setAddLocationEnabled(true);
				} else if (rec.getType() == 5) {
					dbHelper.insertPlotGroup(db, rec);
				} else if (rec.getType() == 6) {
					dbHelper.insertRegion(db, rec);
				}
			} catch (android.database.SQLException e) {
				Logger.error(GisErrors.gisSqlError, "insertLocationImpl", e);
				throw e;
			}
		}
	}
	
	private static void insertLocationTypes(SQLiteDatabase db, List<LocationType> records) {
		for (LocationType rec : records) {
			try {
				dbHelper.insertLocationType(db, rec);
			} catch (android.database.SQLException e) {
				Logger.error(GisErrors.gisSqlError, "insertCropImpl", e);
				throw e;
			}
		}
	}

	private static void insertProperties(SQLiteDatabase db, List<LocationProperty> records) {
		for (LocationProperty rec : records) {
			try {
				dbHelper.insertProperty(db, rec);
			} catch (android.database.SQLException e) {
				Logger.error(GisErrors.gisSqlError, "insertPropImpl", e);
				throw e;
			}
		}
	}

	/**
	 * A null list still commits an empty transaction. Any SQLException is logged and rethrown, and
	 * endTransaction in finally then rolls back, because setTransactionSuccessful was not reached.
	 */
	public static void updateLocations(List<LocationRecord> locations) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			if (locations != null)
				insertLocations(db, locations);
			db.setTransactionSuccessful();
		} catch (android.database.SQLException e) {
			Logger.error(GisErrors.gisSqlError, "updateGrower", e);
			throw e;
		} finally {
			db.endTransaction();
			Logger.traceImmediate(GisErrors.gisAccessError, "updateGrower <");
		}
	}

	private void updateCrops(List<Crop> crops) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			if (crops != null)
				insertCrops(db, crops);
			db.setTransactionSuccessful();
		} catch (android.database.SQLException e) {
			Logger.error(GisErrors.containerUpdateError, "initCropsUpdate", e);
			throw e;
		} finally {
			db.endTransaction();
			Logger.traceImmediate(GisErrors.containerUpdateErrorAlt, "initCropsUpdate <");
		}
	}

	private void updateProperties(List<LocationProperty> properties) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			if (properties != null)
				insertProperties(db, properties);
			db.setTransactionSuccessful();
		} catch (android.database.SQLException e) {
			Logger.error(GisErrors.containerUpdateError, "initPropetiesUpdate", e);
			throw e;
		} finally {
			db.endTransaction();
			Logger.traceImmediate(GisErrors.containerUpdateErrorAlt, "initPropetiesUpdate <");
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Replaces the static helper each time a lifecycle starts.
		dbHelper = new LocationContainerDatabase(getContext());
	}

	@Override
	protected void onStop() {
		super.onStop();
		close();
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * Builds the array by insertion sort. For each row, the loop stops at the first existing crop
	 * whose lower-cased name is greater than the new title, and the new crop goes there. With
	 * ["apple","pear"], "Banana" goes to index 1. Equal names keep cursor order, and each title
	 * must be non-null.
	 */
	public Crop[] getCrops() {
		Crop crop;
		List<Crop> result = new ArrayList<Crop>();
		Cursor cursor = dbHelper.getCrops();
		if (cursor.moveToFirst()) {
			do {
				crop = new Crop();
				crop.setId(dbHelper.getCropId(cursor));
				crop.setCode(dbHelper.getCropCode(cursor));
				crop.setDescription(dbHelper.getCropMajorTitle(cursor));
				crop.setMajorId(dbHelper.getCropMajorId(cursor));
				crop.setSortOrder(dbHelper.getCropProjectId(cursor));
				String title = dbHelper.getCropTitle(cursor);
				crop.setName(title);
				crop.setAbbreviation(dbHelper.getCropExternalId(cursor));

				int n;
				int i;
				title = title.toLowerCase();
				for (i = 0, n = result.size(); i < n; i++) {
					Crop cr = result.get(i);
					String cropName = cr.getName().toLowerCase();
					if (!(cropName.compareTo(title) <= 0))
						break;
				}
				result.add(i, crop);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result.toArray(new Crop[result.size()]);
	}

	/**
	 * Same insertion sort as getCrops, keyed on the lower-cased grower title.
	 */
	public NamedItem[] getGrowers() {
		NamedItem item;
		List<NamedItem> result = new ArrayList<NamedItem>();
		Cursor cursor = dbHelper.getGrowers();
		if (cursor.moveToFirst()) {
			do {
				String name = LocationContainerDatabase.getTitle(cursor);
				item = new NamedItem(dbHelper.getGrowerId(cursor), name);
				int n;
				int i;
				name = name.toLowerCase();
				for (i = 0, n = result.size(); i < n; i++) {
					NamedItem grower = result.get(i);
					String growerName = grower.name.toLowerCase();
					if (!(growerName.compareTo(name) <= 0))
						break;
				}
				result.add(i, item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result.toArray(new NamedItem[result.size()]);
	}

	/**
	 * Same insertion sort, keyed on the plot group title; each item also carries its container id.
	 */
	public PlotGroupItem[] getPlotGroups() {
		PlotGroupItem plotGroup;
		List<PlotGroupItem> result = new ArrayList<PlotGroupItem>();
		Cursor cursor = dbHelper.getPlotGroups();
		if (cursor.moveToFirst()) {
			do {
				String name = dbHelper.getPlotGroupTitle(cursor);
				plotGroup = new PlotGroupItem(dbHelper.getPlotGroupId(cursor), name, dbHelper.getContainerId(cursor));
				int n;
				int i;
				name = name.toLowerCase();
				for (i = 0, n = result.size(); i < n; i++) {
					PlotGroupItem group = result.get(i);
					String groupName = group.getName().toLowerCase();
					if (!(groupName.compareTo(name) <= 0))
						break;
				}
				result.add(i, plotGroup);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result.toArray(new PlotGroupItem[result.size()]);
	}

	/**
	 * Compares the new name against field.hint of the items already placed. The sort is therefore
	 * correct only if a PropertyField's hint holds its name.
	 */
	public PropertyField[] getProperties() {
		PropertyField item;
		List<PropertyField> result = new ArrayList<PropertyField>();
		Cursor cursor = dbHelper.getProperties();
		if (cursor.moveToFirst()) {
			do {
				long id = dbHelper.getPropertyId(cursor);
				String name = dbHelper.getPropertyName(cursor);
				String label = dbHelper.getPropertyLabel(cursor);
				int type = dbHelper.getPropertyType(cursor);
				int dataType = dbHelper.getPropertyDataType(cursor);
				boolean obligatory = dbHelper.isPropertyObligatory(cursor);
				String entityType = dbHelper.getPropertyLocationTypeCode(cursor);
				String description = dbHelper.getPropertyDescription(cursor);
				String options = dbHelper.getPropertyOptions(cursor);
				String value = dbHelper.getPropertyValue(cursor);
				int n;
				int i;
				String lowerName = name.toLowerCase();
				for (i = 0, n = result.size(); i < n; i++) {
					PropertyField field = result.get(i);
					String hint = field.hint.toLowerCase();
					if (!(hint.compareTo(lowerName) <= 0))
						break;
				}
				// The item is built only after its position is found, so the loop compares against
				// earlier rows only.
				item = new PropertyField(id, name, label, type, dataType, obligatory, entityType, description, options, value);
				result.add(i, item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result.toArray(new PropertyField[result.size()]);
	}

	/**
	 * Regions take their id from the property-record id column and are sorted like the other lists
	 * by itemName.
	 */
	public RegionItem[] getRegions() {
		RegionItem item;
		List<RegionItem> result = new ArrayList<RegionItem>();
		Cursor cursor = dbHelper.getRegions();
		if (cursor.moveToFirst()) {
			do {
				String name = dbHelper.getRegionTitle(cursor);
				item = new RegionItem(dbHelper.getPropertyRecordId(cursor), name);
				int n;
				int i;
				name = name.toLowerCase();
				for (i = 0, n = result.size(); i < n; i++) {
					RegionItem region = result.get(i);
					String regionName = region.itemName.toLowerCase();
					if (!(regionName.compareTo(name) <= 0))
						break;
				}
				result.add(i, item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result.toArray(new RegionItem[result.size()]);
	}

	public LocationItem[] getLocationTypes() {
		LocationItem item;
		List<LocationItem> result = new ArrayList<LocationItem>();
		Cursor cursor = dbHelper.getLocationTypes();
		String code;
		String parentCode;
		if (cursor.moveToFirst()) {
			do {
				code = dbHelper.getTypeCode(cursor);
				// Only the exact codes "TP14" and "TP" are skipped; codes that merely start with
				// them, such as "TP1", are kept.
				if (code.equals("TP14") || code.equals("TP"))
					continue;
				long id = dbHelper.getTypeId(cursor);
				parentCode = dbHelper.getParentTypeCode(cursor);
				String name = dbHelper.getTypeName(cursor);
				int locType = dbHelper.getMainType(cursor);

				int n;
				int i;
				String lowerName = name.toLowerCase();
				for (i = 0, n = result.size(); i < n; i++) {
					LocationItem type = result.get(i);
					String typeName = type.getName().toLowerCase();
					if (!(typeName.compareTo(lowerName) <= 0))
						break;
				}
				item = new LocationItem(id, name, code, locType, parentCode);
				result.add(i, item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return result.toArray(new LocationItem[result.size()]);
	}

	/**
	 * Always returns a one-element array; the element is null when no grower has this id.
	 */
	public NamedItem[] getGrowerById(long id) {
		NamedItem result = null;
		Cursor cursor = dbHelper.getGrower(id);
		if (cursor.moveToFirst()) {
			String name = LocationContainerDatabase.getTitle(cursor);
			result = new NamedItem(dbHelper.getGrowerId(cursor), name);
		}
		cursor.close();
		return new NamedItem[] { result };
	}

	public PropertyField getPropertyById(long id) {
		PropertyField result = null;
		Cursor cursor = dbHelper.getProperty(id);
		// On a fresh cursor, moveToNext lands on the first row. The cursor is closed in both
		// branches, and null means no property has this id.
		if (cursor.moveToNext()) {
			String name = dbHelper.getPropertyName(cursor);
			String label = dbHelper.getPropertyLabel(cursor);
			int type = dbHelper.getPropertyType(cursor);
			int dataType = dbHelper.getPropertyDataType(cursor);
			boolean obligatory = dbHelper.isPropertyObligatory(cursor);
			String entityType = dbHelper.getPropertyLocationTypeCode(cursor);
			String description = dbHelper.getPropertyDescription(cursor);
			String options = dbHelper.getPropertyOptions(cursor);
			String value = dbHelper.getPropertyValue(cursor);
			cursor.close();
			result = new PropertyField(id, name, label, type, dataType, obligatory, entityType, description, options, value);
		} else {
			cursor.close();
		}
		return result;
	}

	@Override
	public void onUpdateStarted() {
		// Runs before the new data arrives: adding locations stays disabled until a grower is
		// inserted, and every table is emptied.
		TaskerApp.getInstance().setAddLocationEnabled(false);
		dbHelper.clearTables();
	}

	@Override
	public void onItemsUpdated(List<app.geo2.Crop> geoCrops) {
		// A crop that fails conversion is printed and left out while the rest are still stored; an
		// empty list writes nothing.
		int size = geoCrops.size();
		if (size > 0) {
			List<Crop> crops = new ArrayList<Crop>(size);
			for (int i = 0; i < size; i++) {
				app.geo2.Crop geoCrop = geoCrops.get(i);
				try {
					Crop crop = Crop.fromDto(geoCrop);
					crops.add(crop);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			updateCrops(crops);
		}
	}

	@Override
	public void onFieldsUpdated(List<LocationType> locationTypes) {
		// A null list is ignored. Otherwise every location type is written in one transaction that
		// rolls back as a whole on an SQLException.
		if (locationTypes == null)
			return;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			insertLocationTypes(db, locationTypes);
			db.setTransactionSuccessful();
		} catch (android.database.SQLException e) {
			Logger.error(GisErrors.containerUpdateError, "initLocationTypeUpdate", e);
			throw e;
		} finally {
			db.endTransaction();
			Logger.traceImmediate(GisErrors.containerUpdateErrorAlt, "initLocationTypeUpdate <");
		}
	}

	@Override
	public void onOptionsUpdated(List<PropertyData> list) {
		// Works like onItemsUpdated: records that fail conversion are dropped one by one, and an
		// empty list skips the database write.
		int size = list.size();
		if (size > 0) {
			List<LocationProperty> properties = new ArrayList<LocationProperty>(size);
			for (int i = 0; i < size; i++) {
				PropertyData rec = list.get(i);
				try {
					LocationProperty option = LocationProperty.fromRecord(rec);
					properties.add(option);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			updateProperties(properties);
		}
	}
}
