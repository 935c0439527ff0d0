/*
 * Buckets records by group name and kind, then builds one RecordGroup per group whose bounds cover
 * every member. groupRecords feeds three arrays into one shared map and then passes the kind lists
 * 0, 2, 1 and 3 of each group to the constructor, which uses them only to compute the bounds.
 */
package com.welretix.tms.droid.tasker.records;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecordGroup extends Record {
	/**
	 * name, group, label and description all take the group name, and the id is 0 and the location
	 * null. The order of the lists does not affect the result, because boundsOf merges all four.
	 */
	public RecordGroup(String groupName, List<Record> incompleteTasks, List<Record> suspectedTasks, List<Record> completedTasks, List<Record> egCrops) {
		super(-1, 0, groupName, groupName, groupName, groupName, null, null, 0, null, boundsOf(incompleteTasks, suspectedTasks, completedTasks, egCrops));
	}

	/**
	 * A null array is a no-op. Records keep their input order inside each kind list, and equal
	 * group names share one bucket.
	 */
	static void addToGroups(Map<String, Map<Integer, List<Record>>> result, Record[] records) {
		if(records == null)
			return;
		for (Record rec : records) {
			String groupName = rec.group;
			Map<Integer, List<Record>> group = result.get(groupName);
			if(group == null)
			{
				group = new HashMap<Integer, List<Record>>();
				result.put(groupName, group);
			}
			List<Record> list = group.get(rec.kind);
			if(list == null)
			{
				list = new LinkedList<Record>();
				group.put(rec.kind, list);
			}
			list.add(rec);
		}
	}

	/**
	 * The array is sized to the number of group names. A group with no records of kinds 0 to 3
	 * makes the bounds builder throw IllegalStateException and is skipped, which leaves a null
	 * slot at the end; for example, 3 groups with one skipped leave collect[2] null. Groups come
	 * out in HashMap order.
	 */
	public static RecordGroup[] groupRecords(Record[] egCrops, Record[] completedTasks, Record[] incompleteTasks)
	{
		Map<String, Map<Integer, List<Record>>> result = new HashMap<String, Map<Integer, List<Record>>>();
		addToGroups(result, egCrops);
		addToGroups(result, completedTasks);
		addToGroups(result, incompleteTasks);
		RecordGroup[] collect = new RecordGroup[result.size()];
		int i = 0;
		for (String key : result.keySet()) {
			Map<Integer, List<Record>> group = result.get(key);
			try {
				RecordGroup recordGroup = new RecordGroup(key, group.get(0), group.get(2), group.get(1), group.get(3));
				collect[i++] = recordGroup;
			} catch (IllegalStateException ignore) {
			}
		}
		return collect;
	}

	/**
	 * Merges all four lists into one box. It throws IllegalStateException when none of them adds a
	 * point.
	 */
	static LatLngBounds boundsOf(List<Record> one, List<Record> two, List<Record> three, List<Record> four) {
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		extendBounds(bounds, one);
		extendBounds(bounds, two);
		extendBounds(bounds, three);
		extendBounds(bounds, four);
		return bounds.build();
	}

	/**
	 * A record with bounds adds both corners; for example, SW (1, 1) and NE (2, 2) add both
	 * points. A record without bounds adds its location, and a record with neither is skipped.
	 * Null lists are ignored.
	 */
	static void extendBounds(LatLngBounds.Builder bounds, List<Record> set) {
		if (set == null)
			return;
		for (Record rec : set) {
			LatLng location;
			if (rec.bounds != null) {
				bounds.include(rec.bounds.southwest);
				location = rec.bounds.northeast;
			} else if ((location = rec.location) == null) {
				continue;
			}
			bounds.include(location);
		}
	}
}
