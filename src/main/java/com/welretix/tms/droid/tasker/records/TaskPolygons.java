/*
 * Turns a field's GIS polygons and a scouting path into coordinate arrays plus three colors, then
 * replays them onto a MultiPolygonView. build walks each polygon's outer points into fills and its
 * holes into strokes. It turns the path's fences into one ring of stop points, each with a
 * completion flag. It then picks the colors from the hex string, the resources or fixed fallbacks.
 * drawOn takes the result from the activity's pathView, clears the view, adds fills, strokes and
 * outlines, adds stop markers only on the first draw, and then lays the view out.
 */
package com.welretix.tms.droid.tasker.records;

import android.content.res.Resources;
import android.graphics.Color;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.gis.db.GeoFence;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.ScoutingPath;
import com.welretix.tms.droid.tasker.location.GeoPolygon;
import com.welretix.tms.droid.tasker.plnex.scouting.PlannedActivity;
import com.welretix.tms.droid.tasker.plnex.views.MultiPolygonView;

import app.tracking.RoutePath;

import geometry.Coordinate;

import java.util.ArrayList;
import java.util.List;

public class TaskPolygons {
	/**
	 * On a first draw, drawOn sets this to the activity's completed stop count, and centerY to its
	 * total stop count.
	 */
	public int centerX;
	public int centerY;
	private int fillColor;
	private int strokeColor;
	private int dotColor;
	private ArrayList<Coordinate[]> outlines;
	private ArrayList<Coordinate[]> innerRings; //	path stop points
	private ArrayList<Boolean[]> innerFlags; //	stop completion flags
	private ArrayList<Coordinate[]> strokes;	//	polygon holes
	private ArrayList<Coordinate[]> fills;		//	polygon borders

	static public TaskPolygons build(GisLocation location, long fieldFlag, ScoutingPath path, PlannedActivity.PathStop[] stops, String fillHexColor, Resources resources)	{
		final List<GeoPolygon> polygons = location.getPolygons();
		final TaskPolygons polyView=new TaskPolygons();
		Coordinate[] ring;
		for(GeoPolygon polygon : polygons) {
			List<LatLng> points = polygon.getPoints();
			// A polygon with no point list is skipped entirely, holes included.
			if (points == null) continue;
			int c=0;
			ring = new Coordinate[points.size()];
			// Each LatLng becomes a Coordinate with latitude first and longitude second, so the
			// ring is as long as the point list.
			for(LatLng l : points) ring[c++] = new Coordinate(l.latitude, l.longitude);
			polyView.addFill(ring);

			List<RoutePath> pathHoles = polygon.getHoles();
			if(pathHoles!=null)	for(RoutePath p : pathHoles) {
				points = p.getPoints();
				if (points == null) continue;
				c = 0;
				ring = new Coordinate[points.size()];
				for (LatLng l : points) ring[c++] = new Coordinate(l.latitude, l.longitude);
				polyView.addStroke(ring);
			}
		}

		{
			Coordinate coordinates[];
			Boolean flags[];
			List<GeoFence> trip = path.toPathPoints();
			int pointCount = trip.size();
			coordinates = new Coordinate[pointCount];
			flags = new Boolean[pointCount];
			for(int i=0; i<pointCount; ++i) {
				GeoFence fence = trip.get(i);
				coordinates[i] = new Coordinate(fence.getCenter().latitude, fence.getCenter().longitude);

				// isDone
				flags[i] = false;
				// A fence counts as done only if some stop's stopId equals the fence's hash for
				// fieldFlag. The first match decides, and no match leaves false.
				for(int ii=0;ii<stops.length; ++ii) {
					long hashId = fence.getHashId(fieldFlag);
					if(stops[ii].stopId==hashId) { flags[i] = stops[ii].isCompleted(); break; }
					flags[i] = false;
				}
			}

			polyView.innerFlags = new ArrayList<>();
			polyView.innerFlags.add(flags);
			polyView.addInnerRing(coordinates, flags);
		}


		// A color passed in takes precedence over the field's own color.
		if (fillHexColor == null) fillHexColor = location.getFieldInfo().getColor();

		// A null color falls back to the resource color, or to the fixed hex value when there are
		// no resources. The string "0" gives opaque black. Anything else is prefixed with # and
		// parsed, so "00ff00" becomes opaque green and a malformed string makes Color.parseColor
		// throw IllegalArgumentException.
		int fillColor = (fillHexColor == null) ? (resources != null ? resources.getColor(ColorRes.tasks_polygon_color) : Color.parseColor("#9f4287")) :
				(fillHexColor.equals("0") ? Color.rgb(0, 0, 0) : Color.parseColor("#" + fillHexColor));

		// Without resources, white strokes and green done-dots are used.
		int strokeColor = (resources==null) ? Color.WHITE : resources.getColor(ColorRes.tasks_path_color);
		int dotColor = (resources==null) ? Color.GREEN : resources.getColor(ColorRes.tasks_progress_stop_done);

		polyView.setColors(fillColor, strokeColor, dotColor);
		return polyView;
	};

	static public void drawOn(MultiPolygonView mv, PlannedActivity act, boolean isFirstTime, int color)	{
		TaskPolygons polyView = act.pathView;
		mv.clear();
		if(polyView==null) return;

		// A nonzero color argument replaces the stored fill color for every fill, while 0 keeps
		// it.
		if(polyView.fills!=null) for(Coordinate b[] : polyView.fills) mv.addPolygon((color==0) ? polyView.fillColor : color, b);
		if(polyView.strokes!=null) for(Coordinate b[] : polyView.strokes) mv.selectPolygon(b);
		if(polyView.outlines!=null) for(Coordinate b[] : polyView.outlines) mv.deselectPolygon(b);

		// Stop counts and markers are set only here. Later calls redraw just the polygons, because
		// mv.clear has already removed everything.
		if(isFirstTime)	{
			polyView.centerX = polyView.centerY = 0;
			polyView.centerX = act.completedStopCount();
			polyView.centerY = act.getStopCount();

			if(polyView.innerRings!=null) for(int i=0; i<polyView.innerRings.size(); ++i)
				mv.addMarker(polyView.strokeColor, polyView.dotColor, polyView.innerRings.get(i), polyView.innerFlags.get(i));
		};

		mv.layoutItems();
	};

	/**
	 * Lists are created on first use, so a TaskPolygons with nothing added keeps null lists, which
	 * drawOn checks before looping.
	 */
	public void addFill(Coordinate[] coordinates) {
		if(fills==null) fills=new ArrayList<>();
		fills.add(coordinates);
	}
	public void addInnerRing(Coordinate[] coordinates, Boolean[] flags) {
		// Arrays of unequal length are dropped without notice, which keeps each marker paired with
		// its flag.
		if(coordinates.length!=flags.length) return;

		if(innerRings==null) { innerRings=new ArrayList<>(); innerFlags = new ArrayList<>(); }
		innerRings.add(coordinates);
		innerFlags.add(flags);
	}
	public void addStroke(Coordinate[] coordinates) {
		if(strokes==null) strokes=new ArrayList<>();
		strokes.add(coordinates);
	}
	public void setColors(int fill, int stroke, int dot) {
		fillColor = fill;
		strokeColor = stroke;
		dotColor = dot;
	}
};
