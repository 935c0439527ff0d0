/*
 * Runs a fixed sequence of map steps for laying out a greenhouse, all sharing one BayEditContext
 * that holds the farm record, a map controller and a step view. The step view reports back through
 * onNextStep and onPreviousStep. When next() finds no further step, the controller's state is
 * packed into a layout spec plus type metadata and handed to GreenHouseTypeActivity.
 * onActivityResult handles its reply: a completed result stores the returned spec on the place and
 * opens the schematic map, a cancel shows the confirm dialog, and anything else steps back.
 */
package com.welretix.tms.droid.tasker.gis.layers;

import android.content.Intent;

import com.google.android.m4b.maps.GoogleMap;
import com.google.android.m4b.maps.model.LatLng;
import com.welretix.droid.views.ClickableTagButton;
import com.welretix.droid.views.callback.ViewActionListener;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.gis.layers.steps.LayerSequence;
import com.welretix.tms.droid.tasker.gis.layers.steps.LayerStep;
import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseType;
import com.welretix.tms.droid.tasker.greenhouses.defining.GreenHouseTypeActivity;
import com.welretix.tms.droid.tasker.greenhouses.defining.g.GreenhouseTypeHolder;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.BayDashOverlay;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.BayEditContext;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.BayDefiningStep;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.ChooseTypeStep;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.CorridorDefiningStep;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.CorridorOverlay;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.DefineBaselineStep;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.AddRemoveBaysStep;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.GreenhouseLayer;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.GreenhouseMapController;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.GreenhouseStepView;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.LineDefiningStep;
import com.welretix.tms.droid.tasker.greenhouses.defining.overlay.ModifyBayLengthStep;
import com.welretix.tms.droid.tasker.greenhouses.schematic.map.SchematicMapActivity;
import com.welretix.tms.droid.tasker.records.PayloadRecord;
import com.welretix.tms.droid.tasker.records.Record;
import com.welretix.tms.droid.tasker.records.TaskRecord;
import app.bay.BaySpec;
import app.bay.GutterConnectedGreenhouseSpecV1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Layer for defining a greenhouse layout, including views, controllers, and business logic
 */
public class GreenHouseLayer
		extends LayerSequence<BayEditContext>
		implements GreenhouseStepView.StepListener {
	/**
	 * Static, so every instance passes this same list to the superclass; list order is the order
	 * the steps run in.
	 */
	private static final List<LayerStep<BayEditContext>> STEPS = new ArrayList<>(7);
	/**
	 * Stays at 100 because setZIndex ignores its argument.
	 */
	private float zIndex = 100;
	/**
	 * Kept only to build the shared context in createValue.
	 */
	private TaskRecord farm;
	static {
		// build the steps here:
		STEPS.add(new ChooseTypeStep());              //1
		STEPS.add(new DefineBaselineStep());          //2
		STEPS.add(new AddRemoveBaysStep());           //3
		STEPS.add(new ModifyBayLengthStep());         //4
		STEPS.add(new CorridorDefiningStep());        //5
		STEPS.add(new BayDefiningStep());             //6
		// The last step: once next() reports nothing further, onNextStep opens the type activity.
		STEPS.add(new LineDefiningStep());            //7
	}

	public GreenHouseLayer(TaskRecord farm) {
		super(STEPS);
		this.farm = farm;
	}


	// the z-index is fixed, so this is a no-op.
	@Override public void setZIndex(float zIndex) {}

	/**
	 * 15275 must match the request code in startGreenHouseDefinition; other codes go to the
	 * superclass.
	 */
	@Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 15275) {

			if (data.getBooleanExtra("ag_greenhouse_completed_key", false)) {
				byte rawData[] = data.getByteArrayExtra("ag_greenhouse_data_key");

				try {
					// If parsing throws, the trace is printed and the layer is still destroyed
					// below.
					GutterConnectedGreenhouseSpecV1 greenhouse = GutterConnectedGreenhouseSpecV1.fromBytes(rawData);

					// The place is the one this layer defines (the spec's name holds its id).
					PayloadRecord place = (PayloadRecord) host.getPlaceById(this.data.record.recordId);
					// Replaces the place's payload with the parsed spec before the schematic map
					// is opened for it.
					place.setPayload(greenhouse);

					SchematicMapActivity.launch(host.getHostActivity(), place, -1);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Runs whether or not parsing succeeded, so a completed result always ends this
				// layer.
				host.destroyLayer(this);
				return true;
			}

			// Cancel shows the confirm dialog: confirming destroys the layer, dismissing reopens
			// the type activity.
			if (data.getBooleanExtra("ag_greenhouse_cancel_key", false)) {
				postToMap(new Runnable() {
					@Override
					public void run() {
						startGreenHouseDefinition();
					}
				});
			} else {
				// Neither flag set: step back. The result is ignored, so at the first step the
				// layer stays, unlike onPreviousStep.
				previous();
			}
			return true;
		}
		return super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public boolean onMapClick(LatLng latLng) {
		// Every click is left unhandled by this layer.
		return false;
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		super.onMapReady(googleMap);
		// The back button calls isActive only to show the confirm dialog; its return value is
		// dropped.
		host.addBackButton(new ViewActionListener() {
			@Override public void onActionSelected(ClickableTagButton sender, int selectedValue) {
				GreenHouseLayer.this.isActive();
			}
		});
	}

	@Override public String getLayerKey() {
		return null;
	}

	@Override public boolean isActive() {
		// Every call shows the confirm dialog; with a null callback, dismissing it does nothing
		// more.
		postToMap(null);
		return true;
	}

	@Override public float getZIndex() {
		return zIndex;
	}

	@Override protected BayEditContext createValue() {
		// The step view receives this layer as its StepListener, so its next and previous actions
		// come back into onNextStep and onPreviousStep.
		return new BayEditContext(farm, new GreenhouseMapController(this, host, map, host.getHostActivity()), new GreenhouseStepView(host.getHostActivity(), this));
	}

	// leaves the layer when there is no previous step
	@Override public void onPreviousStep() {
		// previous() fails only when there is no earlier step, and then the whole layer is
		// destroyed.
		if (!previous()) {
			host.destroyLayer(this);
		}
	}

	@Override public void onNextStep() {
		if (!next()) {
			startGreenHouseDefinition();
		}
	}

	public void startGreenHouseDefinition() {
		// this will return to onActivityResult() once it's done.
		Intent intent = new Intent(host.getHostActivity(), GreenHouseTypeActivity.class);
		intent.putExtra("ag_greenhouse_possible_types_key", 3);
		// The holder carries the serialized layout and the type metadata; a completed reply
		// returns spec bytes under this same key.
		intent.putExtra("ag_greenhouse_data_key", buildDataHolder());
		host.getHostActivity().startActivityForResult(intent, 15275);
	}

	/**
	 * Confirming destroys the layer; cancelling runs the callback if it is non-null.
	 */
	@Override public void postToMap(final Runnable callback) {

		ConfirmDialog dlg = new ConfirmDialog(host.getHostActivity(), new ConfirmDialog.Listener() {
			@Override public void onConfirmed() {
				host.destroyLayer(GreenHouseLayer.this);
			}

			@Override public void onCanceled() {
				if (callback != null) callback.run();
			}
		});

		dlg.setBodyText(host.getHostActivity().getResources().getString(StringIds.gh_complete_dialog_body));
		dlg.setCompleteText(host.getHostActivity().getResources().getString(StringIds.gh_complete_dialog_button));
		dlg.setTitleText(host.getHostActivity().getResources().getString(StringIds.gh_complete_dialog_title));

		dlg.show();

	}

	/**
	 * Builds the first-row cell for one bay. Single-label bays take their spots from the front, so the
	 * back side drops the split; otherwise the back side is capped to what lies past the split.
	 * Example: total 10, spots 6, split 4, back: side2 = 6, good = 6, after = 0.
	 */
	private BaySpec buildOtherCell(GreenhouseLayer.Bay bay, int rowNo, int split, boolean front) {
		int goodSpots = 0;
		int spacesAfterLot = 0;

		if (bay.isSingleLabel()) {
			// Single-label example: start 6, split 4, back gives 6 - 4 = 2; front keeps 6. A
			// negative result is clamped to 0 below.
			goodSpots = bay.getStartNumber();
			if (!front) goodSpots -= split;
		} else {
			int side2Spaces = bay.getDefaultNumber() - split;
			goodSpots = bay.getStartNumber();
			if (!front) goodSpots = Math.min(goodSpots, side2Spaces);
			spacesAfterLot = side2Spaces - goodSpots;
		}

		// Uses 1 as the first argument, where the placeholder specs for inactive rows use 0.
		return new BaySpec(
				1,
				Math.max(0, goodSpots),
				spacesAfterLot,
				rowNo,
				-1L,
				"N/A"
		);
	}

	/**
	 * Builds the second-row cell. Single-label bays cap their spots to the split and put the rest
	 * before the lot; other bays keep what lies before the split.
	 */
	private BaySpec buildSelectedCell(GreenhouseLayer.Bay bay, int rowNo, int split, boolean front) {
		int spacesBeforeLot = 0;
		int goodSpots = 0;

		if (bay.isSingleLabel()) {
			// Example: start 6, split 4, back gives good = min(6, 4) = 4 and before = 0.
			int side2Spaces = split;
			goodSpots = bay.getStartNumber();
			if (!front) goodSpots = Math.min(goodSpots, side2Spaces);
			spacesBeforeLot = side2Spaces - goodSpots;
		} else {
			// Front gives good = start - (start - split) = split. Back with default 10, start 6,
			// split 4 gives side2 6 and good 0. Before stays 0 in this branch.
			int side2Spaces = (front ? bay.getStartNumber() : bay.getDefaultNumber()) - split;
			goodSpots = bay.getStartNumber() - side2Spaces;
		}

		return new BaySpec(
				1,
				Math.max(0, goodSpots),
				spacesBeforeLot,
				rowNo,
				-1L,
				"N/A"
		);
	}

	private GreenhouseTypeHolder buildDataHolder() {
		GreenhouseTypeHolder value = new GreenhouseTypeHolder();
		try {
			// If toBytes throws, the holder keeps no layout bytes but still gets its type and is
			// returned.
			value.setBytes(buildLayoutData().toBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
		value.setType(buildGreenHouseMeta());
		return value;
	}

	/**
	 * Gathers the state left in the controller by all the steps into one spec.
	 */
	private GutterConnectedGreenhouseSpecV1 buildLayoutData() {
		GutterConnectedGreenhouseSpecV1 result = new GutterConnectedGreenhouseSpecV1();
		// the spec is stored under the place's id (saveGreenhouseSpec, TerraceLayer read its name as that id)
		result.setName(data.record.recordId + "");
		result.setBaseline(data.controller.getCurrentBay());
		result.setGreenhouseType(data.controller.getGreenhouse());
		result.setPostsToFirstCorridor(data.controller.getSelectedBayNumber());

		// May be null; the check below then falls back to a single corridor.
		BayDashOverlay.DashStyle dashStyle = data.controller.getBayStats();

		GutterConnectedGreenhouseSpecV1.CorridorType cType;
		// T corridors need a non-negative gap and a positive sum of offset and gap. Anything
		// else, including a missing style, falls back to a single corridor.
		if (dashStyle != null && dashStyle.gap >= 0 && (dashStyle.offset + dashStyle.gap > 0)) {
			// Example: offset 0 with gap 0 sums to 0, so the layout gets ONE_CORRIDOR; offset -1
			// with gap 2 gets T_CORRIDORS.
			result.setTCorridor(data.controller.getBayIndexOffset(), dashStyle.enabled, dashStyle.offset, dashStyle.gap);
			cType = GutterConnectedGreenhouseSpecV1.CorridorType.T_CORRIDORS;
		} else {
			cType = GutterConnectedGreenhouseSpecV1.CorridorType.ONE_CORRIDOR;
		}

		result.setCorridorType(cType);

		// Dereferenced without a null check, so the controller must return a state here.
		CorridorOverlay.OverlayState cState = data.controller.getBayInfo();

		// the bays' names (primary) and the lines' names (secondary), each above and beneath the corridor
		result.setBayAboveCorridor(cState.primary.primaryLabel.getText(), cState.primary.primaryLabel.reverse, cState.primary.primaryLabel.step);
		result.setLineAboveCorridor(cState.secondary.primaryLabel.getText(), cState.secondary.primaryLabel.reverse, cState.secondary.primaryLabel.step);
		result.setBayBeneathCorridor(cState.primary.secondaryLabel.getText(), cState.primary.secondaryLabel.reverse, cState.primary.secondaryLabel.step);
		result.setLineBeneathCorridor(cState.secondary.secondaryLabel.getText(), cState.secondary.secondaryLabel.reverse, cState.secondary.secondaryLabel.step);

		List<GreenhouseLayer.Bay> bays = data.controller.getBays();
		List<BaySpec> firstRowSpecs = new ArrayList<>(bays.size()), secondRowSpecs = new ArrayList<>(bays.size());

		// Adds one spec per bay to each row, using the bay's index as its row number, so both
		// lists stay the same length.
		for (int i = 0; i < bays.size(); i++) {

			GreenhouseLayer.Bay bay = bays.get(i);

			BaySpec secondRow;
			if (cState.secondary.active) {
				// The front variant is used only when the primary side is inactive.
				secondRow = buildSelectedCell(bay, i, cState.bayIndex, !cState.primary.active);
			} else {
				// Inactive side: a zero placeholder keeps this row aligned with the bay list.
				secondRow = new BaySpec(0, 0, 0, i, -1L, "N/A");
			}
			secondRowSpecs.add(secondRow);

			BaySpec firstRow;
			if (cState.primary.active) {
				// The front variant is used only when the secondary side is inactive.
				firstRow = buildOtherCell(bay, i, cState.bayIndex, !cState.secondary.active);
			} else {
				firstRow = new BaySpec(0, 0, 0, i, -1L, "N/A");
			}
			firstRowSpecs.add(firstRow);

		}

		result.setBays(firstRowSpecs, secondRowSpecs);

		return result;
	}

	private GreenHouseType buildGreenHouseMeta() {
		Record place = data.record;
		GreenHouseType result = new GreenHouseType();
		// Type name and measurements both come from the controller's greenhouse; the label comes
		// from the place record.
		result.setTypeName(data.controller.getGreenhouse().getType());
		result.setLabel(place.label);
		// the summary shows it as the greenhouse's grower
		result.setKey(place.group);
		result.setMeasurements(data.controller.getGreenhouse());
		// a type the user added (not one of the stored ones) is stored with the greenhouse, to send
		result.setComplete(data.controller.isEditable());

		return result;
	}
}
