/*
 * Task record that adds geographic boundaries with holes, a weight, an edit flag, and child and
 * linked records on top of Record, and writes all of it to a binary stream. write emits a version
 * int and CLASS_ID, then the base Record fields and the extra scalars. Each boundary follows as a
 * point list plus its hole lists, and the two record lists come last. read consumes the version
 * and class header and hands the rest to readRecord, which must read fields in exactly that order.
 * visible is not written, so a record read back is visible again.
 */
package com.welretix.tms.droid.tasker.records;

import app.camera.capture.DisplayUtils;

import app.tracking.RoutePath;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.m4b.maps.model.LatLngBounds;
import com.welretix.tms.droid.tasker.location.GeoPolygon;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TaskRecord extends Record {
	public int recordId2=-1;
	public int recordType=-1;
	public float scale=-1;

	/**
	 * The copy constructor shares this list rather than copying it, and write requires it to be
	 * non-null.
	 */
	final public List<GeoPolygon> taskLocations;
	final public double weight;
	final public boolean canEdit;
	public final ArrayList<Record> childRecords = new ArrayList<>();
	public final ArrayList<Record> linkedRecords = new ArrayList<>();

	public boolean isVisible() { return visible; };

	public boolean visible=true;

	public TaskRecord(int _ID, long _rev, final String _name, final String _cardType, final String _messageBarcode, final String _taskBarcode, final String _msisdn, final String _group,
									  int _markerStrokeColor, final List<GeoPolygon> _geoCategories, final LatLng _pos, final LatLngBounds _bounds, final Double _weight) {
		super(_ID, _rev, _name, _cardType, _messageBarcode, _taskBarcode, _msisdn, _group,
				_markerStrokeColor, _pos, _bounds);
		taskLocations=_geoCategories;
		weight = (_weight!=null) ? _weight :0;
		// Editing is allowed exactly when DisplayUtils judges the marker stroke color to be light.
		canEdit=DisplayUtils.isLightColor(_markerStrokeColor);
	};
	/**
	 * The child and linked lists are new lists that hold the same Record objects as the source's
	 * lists.
	 */
	public TaskRecord(TaskRecord _src) {
		super(_src);
		taskLocations=_src.taskLocations;
		weight=_src.weight;
		canEdit=_src.canEdit;
		recordId2=_src.recordId2;
		recordType=_src.recordType;
		scale=_src.scale;
		visible=_src.visible;

		childRecords.addAll(_src.childRecords);
		linkedRecords.addAll(_src.linkedRecords);
	};

	public TaskRecord(Record _r, final List<GeoPolygon> _geoCategories, Double _weight, boolean _canEdit) {
		super(_r);
		taskLocations=_geoCategories;
		weight=_weight;
		canEdit=_canEdit;
	};

	public final static int CLASS_ID = 0x27DB1545;
	/**
	 * A point list is an int count followed by a latitude and a longitude double for each point,
	 * so three points take 4 + 3×16 = 52 bytes.
	 */
	static private List<LatLng> readPoints(final DataInputStream di) throws IOException {
		int coordinatesCount = di.readInt();
		final ArrayList<LatLng> points=new ArrayList<>(coordinatesCount);
		for(int c=0; c<coordinatesCount; ++c) points.add(new LatLng(di.readDouble(), di.readDouble()));
		return points;
	}
	/**
	 * Each entry is read back with the inherited Record.readRecord, in the order writeRecordList
	 * wrote them.
	 */
	static private void readRecordList(final DataInputStream di, final ArrayList<Record> _records) throws IOException {
		final int _count = di.readInt();
		for(int i=0; i<_count; ++i) _records.add(readRecord(di));
	};

	/**
	 * _ver and _classID are accepted but not checked, and the stream must already be past them.
	 */
	public static TaskRecord readRecord(final int _ver, final int _classID, final DataInputStream di) throws IOException {
		final Record _r=Record.readRecord(di);
		final int _ID2=di.readInt();
		final int _type=di.readInt();
		final float _scale=di.readFloat();
		final double _weight=di.readDouble();
		final boolean _canEdit=di.readBoolean();

		int geoBoundariesCount = di.readInt();
		ArrayList<GeoPolygon> _geoCategories=new ArrayList<GeoPolygon>(geoBoundariesCount);
		for(int d=0; d<geoBoundariesCount; ++d) {
			GeoPolygon _category=new GeoPolygon(readPoints(di));

			int geoHolesCount=di.readInt();
			// A zero count leaves the holes unset. This mirrors write, which writes 0 both for a
			// null hole list and for an empty one.
			if(geoHolesCount!=0) {
				ArrayList<RoutePath> holes=new ArrayList<>(geoHolesCount);
				for(int x=0; x<geoHolesCount; ++x) holes.add(new RoutePath(readPoints(di)));
				_category.setHoles(holes);
			};
			_geoCategories.add(_category);
		};

		TaskRecord t=new TaskRecord(_r, _geoCategories, _weight, _canEdit);
		t.recordId2=_ID2;
		t.recordType=_type;
		t.scale=_scale;

		readRecordList(di, t.childRecords);
		readRecordList(di, t.linkedRecords);
		return t;
	};
	public static TaskRecord read (final DataInputStream _di) throws IOException	{
		final int _ver=_di.readInt(), _classID=_di.readInt();
		return readRecord(_ver, _classID, _di);
	};

	static private void writePoints(final DataOutputStream _dos, final List<LatLng> points) throws IOException {
		final int _count=points.size();
		_dos.writeInt(_count);
		for(int i=0; i<_count; ++i) {
			final LatLng point=points.get(i);
			_dos.writeDouble(point.latitude); _dos.writeDouble(point.longitude);
		};
	};
	static private void writeRecordList(final DataOutputStream _dos, final List<Record> _records) throws IOException {
		final int _count=_records.size();
		_dos.writeInt(_count);
		for (int i = 0; i < _count; ++i) _records.get(i).write(_dos);
	};
	@Override
	public void write(DataOutputStream _dos) throws IOException {
			// The version written is always 1, and the readers here do not inspect it.
			int version=1;
			_dos.writeInt(version);
			_dos.writeInt(CLASS_ID);
			super.write(_dos);
			_dos.writeInt(recordId2);
			_dos.writeInt(recordType);
			_dos.writeFloat(scale);
			_dos.writeDouble(weight);
			_dos.writeBoolean(canEdit);

			final int boundariesCount=taskLocations.size();
			_dos.writeInt(boundariesCount);
			for(int b=0; b<boundariesCount; b++)	{
				final GeoPolygon boundary=taskLocations.get(b);
				writePoints(_dos, boundary.getPoints());

				final List<RoutePath> holes=boundary.getHoles();
				if(holes==null) _dos.writeInt(0);
				else	{
					final int holesCount=holes.size();
					_dos.writeInt(holesCount);
					for(int h=0; h<holesCount; ++h) writePoints(_dos, holes.get(h).getPoints());
				};
			};

			writeRecordList(_dos, this.childRecords);
			writeRecordList(_dos, this.linkedRecords);
			// Flushing pushes out buffered bytes once the whole record, nested lists included, has
			// been written.
			_dos.flush();
	};

	public void addChild(final Record _r) {
		// Passes this record's recordId to the child's withRevision before storing it; addLink
		// does the same for linked records.
		_r.withRevision(recordId);
		childRecords.add(_r);
	};
	public void addLink(final Record _r) {
		_r.withRevision(recordId);
		linkedRecords.add(_r);
	};

	/**
	 * True when either list holds at least one record.
	 */
	public boolean hasChildren() { return childRecords.size()>0 || linkedRecords.size()>0; };
};
