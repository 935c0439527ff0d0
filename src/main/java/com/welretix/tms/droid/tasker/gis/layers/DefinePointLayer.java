/*
 * A map layer that lets the user place one point, move it, and return its coordinates to the
 * calling activity. onAttach reads pass-through extras from the host's share intent and builds a
 * full-screen touch overlay with a header. It places a point at once if the intent already carries
 * one. Map taps create a HandleView only when none exists, and overlay touches are routed to that
 * handle. Confirm writes the point with putPoint, adds the echoed extras to the result intent and
 * finishes the activity; parsePoints and isPointIntent read the same extras format back.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.dialog.HelpDialog;
import com.welretix.tms.droid.tasker.gis.layers.overlays.HandleView;
import app.camera.capture.DisplayUtils;

import java.util.ArrayList;

public class DefinePointLayer extends AbstractMapLayer
 implements View.OnClickListener, View.OnTouchListener, HandleView.Listener, ViewActionListener {

	private FrameLayout overlayLayout;
	private ImageViewButton confirmButton;

	private float zIndex = 6;

	private String dataPath;
	private String deviceId;

	private HandleView pointEditor;

	/**
	 * Sizes are converted from dp to pixels once; the handle diameter is twice handleRadius, 30dp.
	 */
	private final int handleRadius = DisplayUtils.dpToPx(15);
	private final int strokeWidth = DisplayUtils.dpToPx(2);
	private final int dashLength = DisplayUtils.dpToPx(5);
	private final Paint selectionPaint;
	private final Paint outlinePaint;
	private final Paint dashPaint;
	private final Paint fillPaint;
	private final Bitmap deleteIcon;
	private final Bitmap moveIcon;
	/**
	 * One params object sized d by d is handed to every HandleView this layer creates.
	 */
	private final FrameLayout.LayoutParams handleLayoutParams;

	public DefinePointLayer(){

		// d is the handle diameter in pixels, and the delete and move icons are rendered at that
		// same size.
		int d = handleRadius * 2;
		handleLayoutParams = new FrameLayout.LayoutParams(d, d);

		selectionPaint = new Paint();
		selectionPaint.setColor(TaskerApp.getInstance().getResources().getColor(ColorRes.selection_rect));
		selectionPaint.setStyle(Paint.Style.FILL);
		selectionPaint.setAntiAlias(true);

		outlinePaint = new Paint();
		outlinePaint.setColor(TaskerApp.getInstance().getResources().getColor(ColorRes.transparent_white));
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(strokeWidth);
		outlinePaint.setAntiAlias(true);

		dashPaint = new Paint();
		dashPaint.setColor(TaskerApp.getInstance().getResources().getColor(ColorRes.white));
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(strokeWidth);
		dashPaint.setAntiAlias(true);
		dashPaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0));

		fillPaint = new Paint();

		deleteIcon = DisplayUtils.drawableToBitmap(DrawableResources.map_delete_point, d, d);
		moveIcon = DisplayUtils.drawableToBitmap(DrawableResources.map_move_point, d, d);
	}

	@Override
	public void onClick(View v){

		if (v.getId() == ResourceIds.help){
			showHelpDialog();
		}else if (v.getId() == ResourceIds.confirm){
			finishWithResult();
		}
	}

	/**
	 * Confirm is only clickable after placePoint has set pointEditor, and onSelect disables it
	 * again, so pointEditor is non-null here; dataPath and did are echoed back only when the
	 * incoming intent had them.
	 */
	private void finishWithResult(){

		Intent i = new Intent();
		putPoint(new LatLng(pointEditor.getLatitude(), pointEditor.getLongitude()), i);

		if (dataPath != null){
			i.putExtra("dataPath", dataPath);
		}

		if (deviceId != null){
			i.putExtra("did", deviceId);
		}

		host.getHostActivity().setResult(Activity.RESULT_OK, i);
		host.getHostActivity().finish();
	}

	/**
	 * Drag updates are not tracked; the position is read from the handle only when the user
	 * confirms.
	 */
	@Override
	public void onMove(LatLng center, int index){

	}

	@Override
	public void onCameraMove(){

		// Re-projects the handle's LatLng to screen space so it stays pinned to the map while the
		// camera pans or zooms.
		super.onCameraMove();
		if (pointEditor != null){
			pointEditor.updatePosition();
		}
	}

	@Override
	public void onSelect(int index){

		// Removing the only handle also disables confirm, so finishWithResult never sees a null
		// editor; the next map tap can place a new point.
		overlayLayout.removeView(pointEditor);
		pointEditor = null;
		disableConfirm();
	}

	@Override
	public boolean onMapClick(LatLng tapLocation){

		placePoint(tapLocation);
		return true;
	}

	private void placePoint(LatLng tapLocation){

		// Only one point is allowed: while a handle exists, taps are still consumed (onMapClick
		// returns true) but ignored.
		if (pointEditor != null){
			return;
		}

		// Index 0 is used because this layer never holds more than one handle.
		pointEditor = new HandleView(host, 0, handleRadius, strokeWidth,
				handleLayoutParams,
				selectionPaint, outlinePaint, dashPaint, fillPaint, deleteIcon, moveIcon,
				this);

		pointEditor.attach(tapLocation, overlayLayout);
		enableConfirm();
	}

	private void disableConfirm(){

		confirmButton.setOnClickListener(null);
		confirmButton.setImageIds(DrawableResources.map_confirmed_disabled, -1);
	}

	private void enableConfirm(){

		confirmButton.setImageIds(DrawableResources.map_confirm_icon, DrawableResources.map_confirmed_pressed);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event){

		//Ignore multi-touch
		if (event.getPointerCount() > 1){
			return false;
		}

		// Converts raw screen coordinates to overlay-local ones; for example, with the overlay's
		// top at screen y 80, a raw y of 300 gives oy 220.
		int[] o = new int[2];
		overlayLayout.getLocationOnScreen(o);
		int ox = (int) event.getRawX() - o[0];
		int oy = (int) event.getRawY() - o[1];

		//Pass on the touch event to the handle view, if one is selected
		if (event.getAction() == MotionEvent.ACTION_DOWN){

			// On a down event, a selected handle takes the touch when it is hit and animates when
			// it is missed; an unselected handle becomes selected only when hit; any other case
			// returns false so the map gets the touch.
			if ((pointEditor != null)){

				boolean b = pointEditor.hitTest(ox, oy);
				if (pointEditor.isSelected()){
					if (b){
						pointEditor.onTouch(event.getAction(), ox, oy);
						return true;
					}else{
						pointEditor.startAnimation();
						return true;
					}

				}else if (b){
					pointEditor.setSelected(overlayLayout);
					return true;
				}
			}

		}else if ((pointEditor != null) && pointEditor.isSelected()){

			// Move and up events reach the handle only while it is selected, and the method still
			// returns false for them.
			pointEditor.onTouch(event.getAction(), ox, oy);
		}

		return false;
	}

	@Override
	public void setZIndex(float i){
		zIndex = i;
	}

	@Override
	public float getZIndex(){
		return zIndex;
	}

	@Override
	public String getLayerKey(){
		return "define_point_layer_zindex";
	}

	@Override
	public void onAttach(MapHost host, FrameLayout overlayLayout){

		super.onAttach(host, overlayLayout);

		// Both extras are kept only to be copied into the result intent on confirm.
		Intent i = host.getShareIntent();
		dataPath = i.getStringExtra("dataPath");
		deviceId = i.getStringExtra("did");

		//Create, set up an attach an overlay layout
		this.overlayLayout = new FrameLayout(host.getHostActivity());
		this.overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Makes the overlay receive every touch first, which onTouch needs in order to route them
		// to the handle.
		this.overlayLayout.setOnTouchListener(this);

		this.overlayLayout.setClipToPadding(false);
		// Children are not clipped, so a handle near the edge of the overlay is drawn in full.
		this.overlayLayout.setClipChildren(false);

		// setClipToOutline exists only from API 21, so it is guarded by the version check.
		if (Build.VERSION.SDK_INT >= 21){
			this.overlayLayout.setClipToOutline(false);
		}

		// The parameter overlayLayout shadows the field, so the new layout is added into the
		// container the host passed in.
		overlayLayout.addView(this.overlayLayout);

		//Inflate and set up a map header layout
		FrameLayout headerLayout = (FrameLayout) host.getHostActivity().getLayoutInflater()
				.inflate(Layouts.map_add_polygon_layer, null);

		confirmButton = (ImageViewButton) headerLayout.findViewById(ResourceIds.confirm);

		TextView textView = (TextView) headerLayout.findViewById(ResourceIds.title);
		textView.setText(StringIds.define_point);

		View addLayout = headerLayout.findViewById(ResourceIds.add_polygon_layout);
		// The header layout is shared with the polygon layer, so its add-polygon controls are
		// hidden here.
		addLayout.setVisibility(View.GONE);

		View helpButton = headerLayout.findViewById(ResourceIds.help);
		helpButton.setOnClickListener(this);

		this.overlayLayout.addView(headerLayout);

		//Set overlay header to selected
		host.resetToolbar();

		//Update the title text
		host.setTitle(StringIds.add_coordinate);

		host.addBackButton(this);

		// Only the first point of the first list is used, because parsePoints yields at most one
		// point.
		ArrayList<ArrayList<LatLng>> P = parsePoints(host.getShareIntent());
		if ((P != null) && (P.size() > 0)){
			placePoint(P.get(0).get(0));
		}
	}

	/**
	 * Returns null when there is no "point" extra; otherwise it returns one list holding one
	 * LatLng built from entries 0 and 1. A short list or a non-numeric string throws
	 * IndexOutOfBoundsException or NumberFormatException.
	 */
	public static ArrayList<ArrayList<LatLng>> parsePoints(Intent i){

		ArrayList<ArrayList<LatLng>> P = new ArrayList<>(1);
		ArrayList<String> points = i.getStringArrayListExtra("point");

		if (points == null){
			return null;
		}

		ArrayList<LatLng> p = new ArrayList<>(1);
		p.add(new LatLng(Double.parseDouble(points.get(0)),
				Double.parseDouble(points.get(1))));
		P.add(p);

		return P;
	}

	@Override
	public void onActionSelected(ClickableTagButton v, int tag){

		if (tag == ResourceIds.themed_activity_back_button){

			//Show exit confirmation dialog
			showExitDialog();
		}
	}

	private void showExitDialog(){

		// Confirming leaves with RESULT_CANCELED and no point; cancelling just closes the dialog.
		ConfirmDialog d = new ConfirmDialog(host.getHostActivity(), new ConfirmDialog.Listener(){

			@Override
			public void onConfirmed(){

				//Kill this activity
				DefinePointLayer.this.host.getHostActivity().setResult(Activity.RESULT_CANCELED);
				DefinePointLayer.this.host.getHostActivity().finish();
			}

			@Override
			public void onCanceled(){
			}
		});

		d.setTitle(StringIds.lbl_menu_exit);
		d.setBodyRes(StringIds.cancel_adding_point);
		d.show();
	}

	public static boolean isPointIntent(Intent i){

		// Matches the "type" extra that putPoint writes, so only intents produced by putPoint are
		// recognised.
		String s = i.getStringExtra("type");
		return (s != null) && s.equals(DefinePointLayer.class.getName());
	}

	public static void putPoint(LatLng p, Intent i){

		ArrayList<String> points = new ArrayList<>(2);
		// Concatenation stores Double.toString form, e.g. 51.5 becomes "51.5", which parsePoints
		// reads back with Double.parseDouble.
		points.add(p.latitude + "");
		points.add(p.longitude + "");
		i.putStringArrayListExtra("point", points);
		i.putExtra("type", DefinePointLayer.class.getName());
	}

	private void showHelpDialog(){

		HelpDialog helpDialog = new HelpDialog(host.getHostActivity());
		helpDialog.setTitle(StringIds.how_to_create_polygon);

		CharSequence helpBody = host.getHostResources().getText(StringIds.create_polygon_instructions);
		SpannableStringBuilder ssb = new SpannableStringBuilder(helpBody);

		// The bullet gap is four one-dp units in pixels.
		int sz = host.getHostResources().getDimensionPixelSize(Dimens.one_dp) * 4;

		// Puts one bullet on each newline-separated line; for "a\nb" the spans are [0,1) and
		// [2,3). A trailing newline adds an empty span at the end before the loop breaks.
		int index = 0;
		int endIndex;
		while (true){

			endIndex = ssb.toString().indexOf('\n', index);
			if (endIndex == -1){
				endIndex = ssb.length();
			}

			ssb.setSpan(new BulletSpan(sz, host.getHostResources().getColor(ColorRes.light_gray_text2)),
					index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			if (endIndex == ssb.length()){
				break;
			}

			index = endIndex + 1;
		}

		helpDialog.setBodySpannable(ssb);

		helpDialog.show();
	}

}
