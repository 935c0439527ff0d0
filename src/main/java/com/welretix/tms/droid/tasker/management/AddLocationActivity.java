/*
 * Builds and saves a new location record from a form. The lists it offers (location types,
 * growers, regions, plot groups, crops and properties) come from the repository, and a point or
 * polygons can be drawn on a map activity. onCreate reads the intent extras and then calls
 * initForm, which loads the lists, routes every button to onClick and calls selectLocationType to
 * fit the form to the chosen type; a background task loads growers when no grower was preselected.
 * Map results return through onActivityResult into the shared polygons and areaValue fields, which
 * the clear, edit, marker and save paths read. confirmSave leads to saveLocation, which returns at
 * the first failing check and otherwise packs the inputs into a GisLocation for the list screen's
 * data service.
 */
package com.welretix.tms.droid.tasker.management;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.capture.AreaFormatter;
import app.camera.capture.DisplayUtils;
import app.form.element.LocationSettings;
import app.ui.FilterableListView;
import app.ui.OverlayView;
import app.ui.WaitDialog;

import com.google.android.m4b.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.welretix.droid.settings.AppSettings;
import com.welretix.droid.views.CollapsibleView;
import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.DrawerBaseActivity;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.dialog.ConfirmDialog;
import com.welretix.tms.droid.tasker.dialog.HelpDialog;
import com.welretix.tms.droid.tasker.gis.MapActivity2;
import com.welretix.tms.droid.tasker.gis.db.Crop;
import com.welretix.tms.droid.tasker.gis.db.GisDataService;
import com.welretix.tms.droid.tasker.gis.db.GisLocation;
import com.welretix.tms.droid.tasker.gis.db.GisRepository;
import com.welretix.tms.droid.tasker.gis.db.PlotGroupItem;
import com.welretix.tms.droid.tasker.gis.db.LocationGroup;
import com.welretix.tms.droid.tasker.gis.db.LocationItem;
import com.welretix.tms.droid.tasker.gis.db.NamedItem;
import com.welretix.tms.droid.tasker.gis.db.RegionItem;
import com.welretix.tms.droid.tasker.gis.db.NamedOption;
import com.welretix.tms.droid.tasker.gis.db.PropertyField;
import com.welretix.tms.droid.tasker.gis.db.Season;
import com.welretix.tms.droid.tasker.gis.db.SelectableItem;
import com.welretix.tms.droid.tasker.gis.layers.CacheMarkerLayer;
import com.welretix.tms.droid.tasker.gis.layers.DefinePointLayer;
import com.welretix.tms.droid.tasker.gis.layers.DefinePolygonLayer;
import com.welretix.tms.droid.tasker.gis.layers.MapSearchLayer;
import com.welretix.tms.droid.tasker.gis.layers.TerraceLayer;
import com.welretix.tms.droid.tasker.gis.layers.UserLocationLayer;
import com.welretix.tms.droid.tasker.gis.layers.overlay.MapGeoUtils;
import com.welretix.tms.droid.tasker.location.GeoPolygon;
import com.welretix.tms.droid.tasker.location.PolylineUtils;
import com.welretix.tms.droid.tasker.management.locations.CropSeasonItemView;
import com.welretix.tms.droid.tasker.management.locations.LocationListController;
import com.welretix.tms.droid.tasker.plnex.views.MultiPolygonView;

import geo.track.Area;
import geometry.Coordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener: every button wired in initForm and every translation
 * trash button arrives in onClick, which tells them apart by view identity or id.
 */
public class AddLocationActivity extends DrawerBaseActivity implements View.OnClickListener {

	private FrameLayout rootLayout;
	private LinearLayout contentLayout;
	private CollapsibleView generalView;
	private CollapsibleView propertiesView;
	private CollapsibleView gisLocationView;
	private CollapsibleView cropsSeasonsView;
	/**
	 * Stays null in the lite edition, so every use is guarded by hasAssociatedLocations or a null
	 * check.
	 */
	private LocationListController associatedLocations;

	/**
	 * One input layout per added translation, each tagged with its language name; addTranslation
	 * uses the tags to hide languages already chosen, and saveLocation reads only the first two
	 * entries.
	 */
	private ArrayList<TextInputLayoutTypeFaced> translationFields = new ArrayList<TextInputLayoutTypeFaced>();
	private Resources resources = TaskerApp.getInstance().getResources();
	/**
	 * Filled through setupCropSeasons; selectLocationType and saveLocation read element 0, so they
	 * depend on that call having run first.
	 */
	private ArrayList<CropSeasonItemView> cropSeasonPanels = new ArrayList<CropSeasonItemView>();
	/**
	 * The subset of properties that applies to the current type, rebuilt by refreshProperties on
	 * every type or sub-type change and checked and attached by saveLocation.
	 */
	private List<PropertyField> dynamicProperties;
	private LocationSettings userSettings;
	
	/**
	 * Stays null until loaded: initForm sets it to the repository result for a preselected grower,
	 * otherwise GrowerLoadTask fills it; pickGrower waits while it is null.
	 */
	private NamedItem[] growers;
	private RegionItem[] regions;
	private Crop[] cropTypes;
	private NamedOption[] cropSeasons;

	private SelectableItem[] languages;
	/**
	 * Index positions carry meaning throughout the class: entries 0 and 1 are the plot-like types
	 * (see isPlotLocationType) and entry 2 is the type that takes a single coordinate and needs a
	 * crop.
	 */
	private LocationGroup[] allLocationTypes;
	/**
	 * Only the types offered in the picker: one type when the intent names a type code, otherwise
	 * entry 0 plus entry 1 when greenhouses are enabled.
	 */
	private LocationGroup[] locationTypes;
	private PlotGroupItem[] allPlotGroups;
	/**
	 * Starts empty and is refilled by filterPlotGroups with the groups of the picked grower, so
	 * plot groups can only be chosen after a grower.
	 */
	private PlotGroupItem[] filteredPlotGroups;
	private PropertyField[] properties;

	/**
	 * Area computed from the drawn polygons in areaUnit and truncated to three decimals; 0 means
	 * there is none, which also mutes the area text watcher.
	 */
	private double areaValue;
	private Area.AreaUnit areaUnit;
	
	private String locationType;
	/**
	 * The most recently shown picker overlay; each pick method replaces it.
	 */
	private FilterableListView activePicker;
	/**
	 * Result of the map pickers as a list of rings. A single point is stored as one ring with one
	 * point, which editPolygons, updateCoordinateMarker and saveLocation test for.
	 */
	private ArrayList<ArrayList<LatLng>> polygons;
	/**
	 * Both overrides default to -1, which saveLocation treats as not given.
	 */
	private Double latitudeOverride;
	private Double longitudeOverride;
	private String locationTypeCode;
	private String[] subLocationTypeCodes;
	private String[] cropTypeCodes;
	private String[] dynamicPropKeys;
	private String[] dynamicPropValues;
	private String locationName;
	private boolean locationNameEditable;
	private String cropSeasonTitle;
	
	/**
	 * -1 means no grower was preselected.
	 */
	private long selectedGrowerId;
	/**
	 * -1 means no plot was linked; otherwise saveLocation attaches this id in place of the user's
	 * selection.
	 */
	private long linkedPlotId;
	private boolean gisEnabled;
	private boolean hasAssociatedLocations;
	private WaitDialog waitDialog;
	/**
	 * Besides loading growers, the task object serves as the lock that pickGrower and
	 * onPostExecute share around growers and waitDialog.
	 */
	private GrowerLoadTask loadTask = new GrowerLoadTask();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent parameters = getIntent();
		// GIS input stays on unless the caller passes disable_gis as true.
		gisEnabled = !parameters.getBooleanExtra("disable_gis", false);
		// getDoubleExtra returns the -1 default when the extra is missing, and saveLocation reads
		// that as no override.
		latitudeOverride = parameters.getDoubleExtra("gis_latitude", -1d);
		longitudeOverride = parameters.getDoubleExtra("gis_longitude", -1d);
		locationTypeCode = parameters.getStringExtra("location_type_code");
		subLocationTypeCodes = parameters.getStringArrayExtra("sub_location_types_code");
		cropTypeCodes = parameters.getStringArrayExtra("crop_types_code");
		dynamicPropKeys = parameters.getStringArrayExtra("dynamic_props_keys");
		dynamicPropValues = parameters.getStringArrayExtra("dynamic_props_values");
		locationName = parameters.getStringExtra("location_name");
		locationNameEditable = parameters.getBooleanExtra("location_name_editable", true);
		cropSeasonTitle = parameters.getStringExtra("crop_season_title");
		selectedGrowerId = parameters.getLongExtra("selected_grower", -1);
		linkedPlotId = parameters.getLongExtra("linked_plot", -1);
		
		// The lite edition drops the associated-locations section and leaves its controller null.
		hasAssociatedLocations = !TaskerApp.isLiteEdition;
		userSettings = TaskerApp.getInstance().getListScreen().getLocationSettings();
		addDefaultBackButton();
		setTitle(StringIds.add_location);
		setContentView(Layouts.add_location_layout);
		rootLayout = (FrameLayout) findViewById(ResourceIds.rootLayout);
		contentLayout = (LinearLayout) rootLayout.findViewById(ResourceIds.main_layout);
		generalView = (CollapsibleView) rootLayout.findViewById(ResourceIds.general);
		gisLocationView = (CollapsibleView) rootLayout.findViewById(ResourceIds.gis_location);
		if (hasAssociatedLocations) {
			associatedLocations = new LocationListController(this, rootLayout, getLayoutInflater(), userSettings);
		} else {
			findViewById(ResourceIds.associated_locations).setVisibility(View.GONE);
		}
		
		generalView.setTitle(StringIds.general);
		cropsSeasonsView = (CollapsibleView) rootLayout.findViewById(ResourceIds.crops_seasons);
		// A caller-supplied title wins over the default crop-season title; selectLocationType
		// later sets the title again from string resources.
		if(cropSeasonTitle != null ){
			cropsSeasonsView.setTitle(cropSeasonTitle);
		} else {
			cropsSeasonsView.setTitle(StringIds.crop_season);
		}
		
		// Forces the root layout to fill the window in both directions.
		ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		rootLayout.setLayoutParams(params);
		
		// initForm must run after the view lookups above, because it reads generalView,
		// gisLocationView and cropsSeasonsView.
		initForm();
	}

	/**
	 * Builds the crop and season panel from the filtered crop list; the new view is not kept, and
	 * later code reaches the panel through cropSeasonPanels.get(0).
	 */
	private void setupCropSeasons() {
		new CropSeasonItemView(
				this,
				rootLayout,
				cropsSeasonsView,
				cropSeasonPanels,
				cropTypes,
				cropSeasons,
				cropSeasonTitle,
                getLayoutInflater());		
	}

	/**
	 * The hint names the area unit read in initForm, so setupAreaField must run after areaUnit is
	 * set.
	 */
	private void setupAreaField() {
		String hint = String.format(getResources().getString(StringIds.area_in), AreaFormatter.getAreaUnitName(this, areaUnit));
		TextInputLayoutTypeFaced textInputLayout = (TextInputLayoutTypeFaced)gisLocationView.findViewById(ResourceIds.area_text_layout);
		textInputLayout.setHint(hint);
		EditTextTypeFaced input = (EditTextTypeFaced)textInputLayout.findViewById(ResourceIds.text_field);
		PropertyField.setupInput(input, 3, null);
		input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// No check runs while there is no computed area, so clearing the field
				// programmatically after areaValue has been reset stays silent.
				if(areaValue == 0) return;
				String src = s.toString().trim();
				// An empty field gets refilled with the computed value; for example, with
				// areaValue 1.234, deleting the text puts "1.234" back, and that change fires the
				// watcher again, which now finds a match and hides the error.
				updateAreaError(src);
			}
		});
	}
	
	/**
	 * Opens the map activity with the search, user location, terrace, cache marker and
	 * polygon-drawing layers, passed as class names. With restorePolygons the current polygons are
	 * preloaded so an edit continues from them, and the result comes back in onActivityResult
	 * under REQUEST_CODE.
	 */
	private void openMapPicker(boolean restorePolygons) {
		ArrayList<String> layers = new ArrayList<String>();
		layers.add(MapSearchLayer.class.getName());
		layers.add(UserLocationLayer.class.getName());
		layers.add(TerraceLayer.class.getName());
		layers.add(CacheMarkerLayer.class.getName());
		layers.add(DefinePolygonLayer.class.getName());
		Intent intent = new Intent(this, MapActivity2.class);
		if (restorePolygons) DefinePolygonLayer.putPolygons(polygons, intent);
		intent.putExtra("layers", layers.toArray(new String[layers.size()]));
		intent.putExtra("save_load_last_location", false);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * Shared by the polygon and point pickers; onActivityResult tells the two results apart
	 * through DefinePolygonLayer.isPolygonIntent.
	 */
	private static final int REQUEST_CODE = 3;

	private void refreshProperties() {
		// The previous properties panel is removed first so that switching types never stacks
		// panels.
		if(propertiesView != null) {
			contentLayout.removeView(propertiesView);
		}
		
		// The type is looked up in allLocationTypes, not in the offered subset, so the index
		// matches the positions used elsewhere.
		int index = FilterableListView.indexOfName(locationType, allLocationTypes);
		LocationGroup typeGroup = allLocationTypes[index];
		LocationItem[] subTypes = typeGroup.getChildren();
		LocationGroup type;
		// When the group has children, the current sub-type text picks the child whose code
		// filters the properties; otherwise the group's own code is used.
		if (subTypes != null && subTypes.length > 0) {
			EditTextTypeFaced edit = (EditTextTypeFaced)generalView.findViewById(ResourceIds.location_sub_type).findViewById(ResourceIds.text_field);
			String inputValue = edit.getText().toString();
			int subLocationIndex = FilterableListView.indexOfName(inputValue, subTypes);
			type = subTypes[subLocationIndex];
		} else type = allLocationTypes[index];
				
		String code = type.getCode();
		dynamicProperties = new ArrayList<PropertyField>();
		for (int i = 0; i < properties.length; i++) {
			// A property applies when its location type code occurs anywhere in the type code. Fields of
			// type 10 are always left out of the form.
			if(code.contains(properties[i].locationTypeCode) && properties[i].fieldType != 10) {
				dynamicProperties.add(properties[i]);
			}
		}
		
		// A properties panel is inflated and appended to the content only when at least one
		// property applies.
		if(dynamicProperties.size() > 0) {
			propertiesView = (CollapsibleView) getLayoutInflater().inflate(Layouts.collapsible_layout, null);
			propertiesView.setTitle(StringIds.properties);
			contentLayout.addView(propertiesView);
			for (int i = 0; i < dynamicProperties.size(); i++) {
				PropertyField entry = dynamicProperties.get(i);
				String value = null;
				// The intent extras dynamic_props_keys and dynamic_props_values are parallel
				// arrays matched against each field title; the first matching key supplies the
				// prefilled value, and a field with no match gets null.
				if(dynamicPropKeys != null) {
					for (int j = 0; j < dynamicPropKeys.length; j++) {
						if(dynamicPropKeys[j].equals(entry.title)) {
							value = dynamicPropValues[j];
							break;
						}
					}
				}
					
				PropertyField.addField(this, entry, value, propertiesView, rootLayout, getLayoutInflater());
			}
		}
	}

	private void selectLocationType(String selectedType) {
		String previousType = locationType;
		// locationType must be assigned before the two update calls, because both read it.
		locationType = selectedType;
		updateTranslationHints();
		updateSubLocationField();

		
		// Plot-like types (entries 0 and 1) get the polygon and area inputs, the location dates,
		// the season year and the sensor link mode.
		if(selectedType.equals(allLocationTypes[0].getName()) 
				|| selectedType.equals(allLocationTypes[1].getName())) {
	        // Leaving the entry-2 type re-checks the stored point so its marker changes to the
	        // plot pin. On the first call from initForm, previousType already equals selectedType.
	        if (previousType.equals(allLocationTypes[2].getName())) {
	            updateCoordinateMarker();
            }
			String message = String.format(getString(StringIds.location_group), selectedType);
			TextInputLayoutTypeFaced input = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.plot_group).findViewById(ResourceIds.main_layout);
			input.setHint(message);
			gisLocationView.findViewById(ResourceIds.add_polygon).setVisibility(View.VISIBLE);
			gisLocationView.findViewById(ResourceIds.area_text_layout).setVisibility(View.VISIBLE);
			if(!TaskerApp.isLiteEdition) gisLocationView.findViewById(ResourceIds.or_text_field).setVisibility(View.VISIBLE);
			generalView.findViewById(ResourceIds.general_date_layout).setVisibility(View.VISIBLE);
			if(hasAssociatedLocations) {
				associatedLocations.setTitle(StringIds.link_to_sensors_traps);
				associatedLocations.setSensorMode(true);
			}
			cropsSeasonsView.setTitle(StringIds.crop_season);
			cropSeasonPanels.get(0).showSeasonYear();
		}else  {
            updateCoordinateMarker();
			gisLocationView.findViewById(ResourceIds.add_polygon).setVisibility(View.GONE);
			gisLocationView.findViewById(ResourceIds.area_text_layout).setVisibility(View.GONE);
			gisLocationView.findViewById(ResourceIds.or_text_field).setVisibility(View.GONE);
			areaValue = 0;
			EditTextTypeFaced edit = (EditTextTypeFaced)gisLocationView.findViewById(ResourceIds.area_text_layout).findViewById(ResourceIds.text_field);
			edit.setText("");
			gisLocationView.findViewById(ResourceIds.set_location).setVisibility(View.VISIBLE);
			((MultiPolygonView)gisLocationView.findViewById(ResourceIds.multipolygon)).clear();
			generalView.findViewById(ResourceIds.general_date_layout).setVisibility(View.GONE);
			cropsSeasonsView.setTitle(StringIds.crop);
			cropSeasonPanels.get(0).hideSeasonYear();
			if(hasAssociatedLocations) {
				if(userSettings.getGreenhouseEnabled()) {
					associatedLocations.setTitle(StringIds.link_to_plots_or_greenhouse);	
				} else {
					associatedLocations.setTitle(StringIds.link_to_plots);
				}
				associatedLocations.setSensorMode(false);
			}
		}
		
		// With GIS on, the section title is "trap coordinate" for the entry-2 type and a plot-area
		// title with the type name otherwise; with GIS off the section stays hidden.
		if (gisEnabled) {
            if(allLocationTypes[2].getName().equals(selectedType)) {
                gisLocationView.setTitle(StringIds.trap_coordinate);
            } else {
                gisLocationView.setTitle(String.format(getResources().getString(StringIds.plot_area), selectedType));
            }
		} else {
			if(gisLocationView.getVisibility() == View.VISIBLE) {
				gisLocationView.setVisibility(View.GONE);
			}
		}
		
		// The associated-locations section is hidden when there is no controller or the controller
		// reports nothing to link.
		if(associatedLocations == null || associatedLocations.isEmpty()) {
			findViewById(ResourceIds.associated_locations).setVisibility(View.GONE);
		}
		// refreshProperties must come last, because it reads the sub-type text that
		// updateSubLocationField has just reset to the first child.
		updatePlotGroupVisibility();
		refreshProperties();
	}

	/**
	 * This is a no-op when there are no plot groups at all. Otherwise it keeps only the entries
	 * whose container id equals the grower id and clears the current plot-group choice.
	 */
	private void filterPlotGroups(String value) {
		if(allPlotGroups.length == 0) return;
		ArrayList<PlotGroupItem> filteredItems = new ArrayList<PlotGroupItem>();
		// The grower name from the picker is turned back into its id, which each plot group's
		// container id is compared against.
		Long growerId = FilterableListView.findIdByName(value, growers);
		
		for (int i = 0, length = allPlotGroups.length; i < length; i++) {
			if(allPlotGroups[i].getContainerId() == growerId.longValue()) {
				filteredItems.add(allPlotGroups[i]);
			}
		}
		
		View plotLayout = generalView.findViewById(ResourceIds.plot_group);
		EditText edit = (EditText)plotLayout.findViewById(ResourceIds.text_field);
		// The previous plot group may belong to another grower, so the choice is emptied before
		// the list is replaced.
		edit.setText("");
		filteredPlotGroups = filteredItems.toArray(new PlotGroupItem[filteredItems.size()]);
		// Re-evaluated so that the plot-group row hides when the new grower has no groups.
		updatePlotGroupVisibility();
	}

	/**
	 * Runs on GrowerLoadTask's background thread; it returns at once when initForm has already
	 * loaded the preselected grower.
	 */
	private void loadGrowers() {
		if(growers != null) return;
		growers = ((GisRepository)TaskerApp.getInstance().getDataUpdateListener()).getGrowers();
	}

	/**
	 * An empty field is refilled with the computed area; a non-empty one shows the difference
	 * message whenever the number is not exactly equal to areaValue. Text that is not yet a number
	 * is left unchecked.
	 */
	private void updateAreaError(String src) {
		if(src.length() > 0) {
			double inputArea = typedArea(src);
			if(Double.isNaN(inputArea)) return;
			TextViewTypeFaced areaErr = (TextViewTypeFaced)gisLocationView.findViewById(ResourceIds.area_err);
			// The comparison is exact on doubles: with areaValue 2.5, typing "2.50" parses to 2.5
			// and hides the message, while "2.6" shows it with "2.5" followed by the unit symbol.
			if(areaValue != inputArea) {
				areaErr.setVisibility(View.VISIBLE);
				areaErr.setText(String.format(getResources().getString(StringIds.area_differ_more_10), areaValue + " " + areaUnit.symbol));
			} else {
				areaErr.setVisibility(View.GONE);
			}
		} else {
			TextViewTypeFaced areaErr = (TextViewTypeFaced)gisLocationView.findViewById(ResourceIds.area_err);
			areaErr.setVisibility(View.GONE);
			EditTextTypeFaced edit = (EditTextTypeFaced)gisLocationView.findViewById(ResourceIds.area_text_layout).findViewById(ResourceIds.text_field);
			// Writing the value back fires the area watcher again, this time with text that equals
			// areaValue.
			edit.setText(areaValue + "");
		}
	}

	/**
	 * The typed area, or NaN while the text is not yet a number, such as a lone ".".
	 */
	private static double typedArea(String src) {
		try {
			return Double.parseDouble(src);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private void showDateHelp() {
		// The lower-cased type name fills the title once and the message twice.
		String type = locationType.toLowerCase();
		String title = String.format(getResources().getString(StringIds.date_help_title), type);
		String message = String.format(getResources().getString(StringIds.date_help_message), type, type); 
		HelpDialog.showWithTitleAndBody(this, title, message);
	}
	private void clearPolygons() {
		EditTextTypeFaced area = (EditTextTypeFaced)gisLocationView.findViewById(ResourceIds.area_text_layout).findViewById(ResourceIds.text_field);
		String str = area.getText().toString().trim();
		// A typed area is erased only when it equals the computed area, so a different value the
		// user entered by hand survives. Both branches zero areaValue, and the first zeroes it
		// before setText, so the watcher stays silent.
		if(str.length() > 0 && typedArea(str) == areaValue) {
			areaValue = 0;
			area.setText("");
		} else areaValue = 0;
		MultiPolygonView multipolygon = ((MultiPolygonView)gisLocationView.findViewById(ResourceIds.multipolygon));
		multipolygon.clear();
		polygons = null;
		
		// Hides every result view, empties the coordinate fields and shows the add buttons again,
		// which returns the GIS section to its state before any map pick.
		gisLocationView.findViewById(ResourceIds.location_view).setVisibility(View.GONE);
		gisLocationView.findViewById(ResourceIds.circle_location_layout).setVisibility(View.GONE);
		gisLocationView.findViewById(ResourceIds.multipolygon_layout).setVisibility(View.GONE);
		
		View coordinates = gisLocationView.findViewById(ResourceIds.gis_coordinates);
		coordinates.setVisibility(View.GONE);
		EditTextTypeFaced edit  = (EditTextTypeFaced)coordinates.findViewById(ResourceIds.gis_latitude).findViewById(ResourceIds.text_field);
		edit.setText("");
		edit  = (EditTextTypeFaced)coordinates.findViewById(ResourceIds.gis_longitude).findViewById(ResourceIds.text_field);
		edit.setText("");
			
		gisLocationView.findViewById(ResourceIds.add_location_layout).setVisibility(View.VISIBLE);
	}
	private void editPolygons() {
		// Reads polygons.get(0), so a map result must be stored. A first ring with more than one
		// point reopens the polygon editor; a single point reopens the point picker at that point.
		if(polygons.get(0).size() > 1) {
			openMapPicker(true);
		} else {
			openCirclePicker(true);
		}
	}
	private void showExternalIdHelp() {
		String type = locationType.toLowerCase();
		String title = getResources().getString(StringIds.external_id);
		String message = String.format(getResources().getString(StringIds.external_id_help_message), type);
		HelpDialog.showWithTitleAndBody(this, title, message);
	}
	/**
	 * Hands the from-date field to the shared date picker; saveLocation later reads the chosen
	 * value as a Long from the date field's tag.
	 */
	private void pickFromDate() {
		ViewGroup parent = (ViewGroup)generalView.findViewById(ResourceIds.main_from_date_layout);
		TextInputLayoutTypeFaced layout = (TextInputLayoutTypeFaced)parent.findViewById(ResourceIds.date_layout);
		TextView dateTextView = (TextView)layout.findViewById(ResourceIds.date);
		DisplayUtils.showDatePicker(this, rootLayout, parent, layout, dateTextView, getLayoutInflater(), StringIds.from_date);
	}
	
	private void initForm() {
		// The area unit comes from a stored preference string through Enum.valueOf, so that string
		// must exactly match a constant name.
		areaUnit = Area.AreaUnit.valueOf(AppSettings.getInstance().getString(StringIds.pref_map_area_unit_id));
	    // With a preselected grower, growers is filled here. That makes the background loadGrowers
	    // a no-op, and below the grower is filled in directly when exactly one entry comes back.
	    if(selectedGrowerId != -1) {
	        growers = ((GisRepository)TaskerApp.getInstance().getDataUpdateListener()).getGrowerById(selectedGrowerId);
	    }
		regions = ((GisRepository)TaskerApp.getInstance().getDataUpdateListener()).getRegions();
		LocationItem[] types = ((GisRepository)TaskerApp.getInstance().getDataUpdateListener()).getLocationTypes();
		allPlotGroups = ((GisRepository)TaskerApp.getInstance().getDataUpdateListener()).getPlotGroups();
		filteredPlotGroups = new PlotGroupItem[0];
		cropTypes = ((GisRepository)TaskerApp.getInstance().getDataUpdateListener()).getCrops();
		
		// Given crop codes narrow the crop list; with none, every crop is offered.
		if(cropTypeCodes != null && cropTypeCodes.length > 0) {
			cropTypes = Crop.filterByCodes(cropTypes, cropTypeCodes);
		}
		
		properties = ((GisRepository)TaskerApp.getInstance().getDataUpdateListener()).getProperties();
		
		allLocationTypes = LocationGroup.buildGroups(types);
		ArrayList<LocationGroup> typesEntries = new ArrayList<LocationGroup>();
		// A type code from the intent limits the form to that single type, with its children
		// optionally narrowed to the given sub-type codes; without one, the first type is offered,
		// plus the second when greenhouses are enabled.
		if(locationTypeCode != null) {
			LocationGroup type = LocationGroup.findByCode(locationTypeCode, allLocationTypes);
			typesEntries.add(type);
			if(subLocationTypeCodes != null) {
				type.retainChildren(subLocationTypeCodes);
			}
		} else {
			typesEntries.add(allLocationTypes[0]);
			if(userSettings.getGreenhouseEnabled()) {
				typesEntries.add(allLocationTypes[1]);
			}
		}
		
		locationTypes = typesEntries.toArray(new LocationGroup[typesEntries.size()]);
		
		languages = SelectableItem.loadOptions();
		cropSeasons = NamedOption.loadAll();

		// In the lite edition the second offered type is used when locationTypes holds at least
		// two entries.
		locationType = !TaskerApp.isLiteEdition || locationTypes.length < 2 ? locationTypes[0].getName() : locationTypes[1].getName();
		// A name passed in is prefilled; when it is marked not editable, the field is disabled and
		// cannot take focus or clicks.
		if(locationName != null) {
			EditTextTypeFaced nameValue = (EditTextTypeFaced)generalView.findViewById(ResourceIds.location_name).findViewById(ResourceIds.text_field);
			nameValue.setText(locationName);
			if(!locationNameEditable) {
				nameValue.setEnabled(false);
				nameValue.setFocusableInTouchMode(false);
				nameValue.setClickable(false);
			}
		}
		TextInputLayoutTypeFaced extIdLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.external_id);
		extIdLayout.setHint(getResources().getString(StringIds.external_id));
		
		TextInputLayoutTypeFaced locationTypeHint = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.location_type).findViewById(ResourceIds.main_layout);
		locationTypeHint.setHint(getResources().getString(StringIds.location_type));
		// The type button is wired only when there is a choice to make; with one type it is
		// hidden.
		if(locationTypes.length > 1) {
			generalView.findViewById(ResourceIds.location_type).findViewById(ResourceIds.button).setOnClickListener(this);
		} else {
			generalView.findViewById(ResourceIds.location_type).findViewById(ResourceIds.button).setVisibility(View.GONE);
		}
		EditTextTypeFaced locationTypeValue = (EditTextTypeFaced)generalView.findViewById(ResourceIds.location_type).findViewById(ResourceIds.text_field);
		locationTypeValue.setText(locationType);

		TextInputLayoutTypeFaced subLocationType = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.location_sub_type).findViewById(ResourceIds.main_layout);
		subLocationType.setHint(getResources().getString(StringIds.location_sub_type));
		generalView.findViewById(ResourceIds.location_sub_type).findViewById(ResourceIds.button).setOnClickListener(this);
		
		// With no regions the whole region row is hidden, and saveLocation then finds empty text
		// and sends no region.
		if(regions.length != 0) {
			TextInputLayoutTypeFaced regionLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.region).findViewById(ResourceIds.main_layout);
			regionLayout.setHint(getResources().getString(StringIds.region));
			generalView.findViewById(ResourceIds.region).findViewById(ResourceIds.button).setOnClickListener(this);
		} else {
			generalView.findViewById(ResourceIds.region).setVisibility(View.GONE);
		}
		
		TextInputLayoutTypeFaced growerLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.grower).findViewById(ResourceIds.main_layout);
		growerLayout.setHint(getResources().getString(StringIds.grower_obligatory));
		
		// Unless a preselected grower was loaded, growers is still null here, so the picker button
		// stays active and pickGrower waits for the task.
		if(growers != null && growers.length == 1) {
			generalView.findViewById(ResourceIds.grower).findViewById(ResourceIds.button).setVisibility(View.GONE);
			EditTextTypeFaced growerValue = (EditTextTypeFaced)growerLayout.findViewById(ResourceIds.text_field);
			growerValue.setText(growers[0].name);
		} else {
			generalView.findViewById(ResourceIds.grower).findViewById(ResourceIds.button).setOnClickListener(this);
		}
		
		TextInputLayoutTypeFaced plotGroupLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.plot_group).findViewById(ResourceIds.main_layout);
		plotGroupLayout.setHint(getResources().getString(StringIds.plot_group));
		generalView.findViewById(ResourceIds.plot_group).findViewById(ResourceIds.button).setOnClickListener(this);
		
		generalView.findViewById(ResourceIds.plot_group_help).setOnClickListener(this);
		generalView.findViewById(ResourceIds.add_translation).setOnClickListener(this);

		generalView.findViewById(ResourceIds.main_from_date_layout).findViewById(ResourceIds.date_button).setOnClickListener(this);
		TextInputLayoutTypeFaced fromDate = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.main_from_date_layout).findViewById(ResourceIds.date_layout);
		fromDate.setHint(getResources().getString(StringIds.from));
		generalView.findViewById(ResourceIds.main_until_date_layout).findViewById(ResourceIds.date_button).setOnClickListener(this);
		TextInputLayoutTypeFaced untilDate = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.main_until_date_layout).findViewById(ResourceIds.date_layout);
		untilDate.setHint(getResources().getString(StringIds.until));
		generalView.findViewById(ResourceIds.date_help).setOnClickListener(this);
		generalView.findViewById(ResourceIds.external_id_help).setOnClickListener(this);
		
		findViewById(ResourceIds.save).setOnClickListener(this);

		// Map buttons, coordinate fields and the area watcher are set up only with GIS on; the
		// lite edition hides the point option and the "or" text.
		if (gisEnabled) {
			gisLocationView.findViewById(ResourceIds.add_polygon).setOnClickListener(this);
			if(TaskerApp.isLiteEdition) {
				gisLocationView.findViewById(ResourceIds.set_location).setVisibility(View.GONE);
				gisLocationView.findViewById(ResourceIds.or_text_field).setVisibility(View.GONE);
			}
			gisLocationView.findViewById(ResourceIds.set_location).setOnClickListener(this);
			gisLocationView.findViewById(ResourceIds.edit).setOnClickListener(this);
			gisLocationView.findViewById(ResourceIds.delete_polygon).setOnClickListener(this);
			
			View coordinates = gisLocationView.findViewById(ResourceIds.gis_coordinates);
			coordinates.setVisibility(View.GONE);
			setupCoordinateField((TextInputLayoutTypeFaced)coordinates.findViewById(ResourceIds.gis_latitude), StringIds.latitude_label);
			setupCoordinateField((TextInputLayoutTypeFaced)coordinates.findViewById(ResourceIds.gis_longitude), StringIds.longitude_label);
			
			setupAreaField();
		}
		
		// setupCropSeasons must precede selectLocationType, which calls cropSeasonPanels.get(0);
		// the grower task starts last, once the form is wired.
		setupCropSeasons();
		selectLocationType(locationType);
		loadTask.execute();
	}

	private void addTranslation() {
		SelectableItem[] items;
		// Once translations exist, only languages whose name matches no row tag are offered.
		if(translationFields.size() > 0) {
			ArrayList<SelectableItem> filteredItems = new ArrayList<SelectableItem>();
			for (int i = 0; i < languages.length; i++) {
				boolean alreadySelected = false;
				for (int j = 0; j < translationFields.size(); j++) {
					if(translationFields.get(j).getTag().equals(languages[i].getName())) {
						alreadySelected = true;
						break;
					}
				}
				
				if(!alreadySelected) {
					filteredItems.add(languages[i]);
				}
			}
			
			items = filteredItems.toArray(new SelectableItem[filteredItems.size()]);
		} else items = languages;
	
		activePicker = new FilterableListView(this, rootLayout, items, null, null, getLayoutInflater(), StringIds.choose_language_to_add, new FilterableListView.SearchFilter() {
			
			@Override
			public boolean onSelected(String value) {
				// The new row is tagged with the language name and inserted just above the
				// add-translation row, so rows appear in the order they were added.
				FrameLayout languageLayout = (FrameLayout)getLayoutInflater().inflate(Layouts.add_location_language_plot_name, null);
				TextInputLayoutTypeFaced inputLayout = (TextInputLayoutTypeFaced)languageLayout.findViewById(ResourceIds.location_name);
				inputLayout.setTag(value);
				LinearLayout parentLayout = (LinearLayout)rootLayout.findViewById(ResourceIds.add_translation);
				LinearLayout addLayout = (LinearLayout)parentLayout.getParent();
				addLayout.addView(languageLayout, addLayout.indexOfChild(parentLayout));
				// The hint ends with " (language)"; updateTranslationHints relies on that suffix
				// when the type changes.
				inputLayout.setHint(String.format(getString(StringIds.location_name), locationType) + " (" + value + ")");
				translationFields.add(inputLayout);
				
				ImageViewButton button = (ImageViewButton)languageLayout.findViewById(ResourceIds.trash);
				// The trash button carries its whole row as its tag, and removeTranslation uses
				// that tag to find what to remove.
				button.setTag(languageLayout);
				button.setOnClickListener(AddLocationActivity.this);
		
				// Once every language has a row, the add button is hidden; removeTranslation shows
				// it again.
				if(translationFields.size() == languages.length) {
					generalView.findViewById(ResourceIds.add_translation).setVisibility(View.GONE);
				}
				
				return true;
			}
		});
		
		activePicker.show();
	}

	private void pickGrower() {
		// The null check and the wait dialog are under the same lock as onPostExecute, so the
		// dialog cannot be created after the task has already looked for one to cancel.
		synchronized(loadTask) {
			if(growers == null) {
				// Cancelling the dialog, as onPostExecute does once growers are loaded, calls
				// pickGrower again, which then opens the picker.
				waitDialog = new WaitDialog(this) {
					@Override
					public void onCancel(DialogInterface dialog) {
						pickGrower();
					};
				};
				waitDialog.showWaiting(StringIds.add_location_wait);
				return;
			}
			TextInputLayoutTypeFaced inputLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.grower).findViewById(ResourceIds.main_layout);
			final EditTextTypeFaced textField = (EditTextTypeFaced)inputLayout.findViewById(ResourceIds.text_field);
			activePicker = new FilterableListView(this, rootLayout, growers, inputLayout, textField, getLayoutInflater(), StringIds.grower, new FilterableListView.SearchFilter() {
				
				@Override
				public boolean onSelected(String value) {
					// Plot groups are filtered again only when the picked name differs from the
					// field's text, which keeps the current plot-group choice on a repeated pick.
					String previousValue = textField.getText().toString();
					if(!previousValue.equals(value))
						filterPlotGroups(value);
					return false;
				}
			});
			activePicker.show();
		}
	}

	private void pickLocationType() {
		// With a single offered type there is nothing to pick.
		if(locationTypes.length == 1) return;
		
		TextInputLayoutTypeFaced inputLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.location_type).findViewById(ResourceIds.main_layout);
		final EditTextTypeFaced textField = (EditTextTypeFaced)inputLayout.findViewById(ResourceIds.text_field);
		activePicker = new FilterableListView(this, rootLayout, locationTypes, inputLayout, textField, getLayoutInflater(), StringIds.location_type, new FilterableListView.SearchFilter() {
			
			@Override
			public boolean onSelected(String value) {
				String inputValue = textField.getText().toString();
				// Only a different choice writes the field and rebuilds the form through
				// selectLocationType.
				if(!inputValue.equals(value)) {
					textField.setText(value);
					selectLocationType(value);
				}
				return true;
			}
		});
		activePicker.show();
	}

	private void pickPlotGroup() {
		TextInputLayoutTypeFaced inputLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.plot_group).findViewById(ResourceIds.main_layout);
		EditTextTypeFaced textField = (EditTextTypeFaced)inputLayout.findViewById(ResourceIds.text_field);
		// Offers only the groups of the picked grower; the list is empty until a grower has been
		// picked.
		activePicker = new FilterableListView(this, rootLayout, filteredPlotGroups, inputLayout, textField, getLayoutInflater(), StringIds.choose_plot_group, null);
		activePicker.show();
	}
	
	private void showPlotGroupHelp() {
		TextInputLayout inputLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.plot_group).findViewById(ResourceIds.main_layout);
		String message = String.format(getString(StringIds.location_group_help), locationType);
		// The title reuses the field's hint, which selectLocationType formats with the type name
		// for plot-like types.
		HelpDialog.showWithTitleAndBody(this, inputLayout.getHint().toString(), message);
	}

	private void pickRegion() {
		TextInputLayoutTypeFaced inputLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.region).findViewById(ResourceIds.main_layout);
		EditTextTypeFaced textField = (EditTextTypeFaced)inputLayout.findViewById(ResourceIds.text_field);
		activePicker = new FilterableListView(this, rootLayout, regions, inputLayout, textField, getLayoutInflater(), StringIds.region, null);
		activePicker.show();
	}

	private void pickSubLocationType() {
		TextInputLayoutTypeFaced inputLayout = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.location_sub_type).findViewById(ResourceIds.main_layout);
		final EditTextTypeFaced textField = (EditTextTypeFaced)inputLayout.findViewById(ResourceIds.text_field);
		EditTextTypeFaced locationTypeValue = (EditTextTypeFaced)generalView.findViewById(ResourceIds.location_type).findViewById(ResourceIds.text_field);
		// The sub-types offered are the children of the offered type whose name is in the type
		// field.
		int typeIndex = FilterableListView.indexOfName(locationTypeValue.getText().toString(), locationTypes);
		LocationGroup typeGroup = locationTypes[typeIndex];
		LocationItem[] subTypes = typeGroup.getChildren();
		activePicker = new FilterableListView(this, rootLayout, subTypes, inputLayout, textField, getLayoutInflater(), StringIds.location_type, new FilterableListView.SearchFilter() {
			
			@Override
			public boolean onSelected(String value) {
				String inputValue = textField.getText().toString();
				if(!inputValue.equals(value)) {
					textField.setText(value);
					// A new sub-type can change which properties apply; for non-plot types it can
					// also switch the point marker between sensor and trap.
					refreshProperties();
          			if(!isPlotLocationType(FilterableListView.indexOfName(locationType, allLocationTypes))) updateCoordinateMarker();

				}
				return true;
			}
		});
		activePicker.show();
	}

	private void removeTranslation(Object tag) {
		// Ignores any tag that is not a row layout, such as a missing one.
		if(tag == null || !(tag instanceof FrameLayout)) return;
		
		FrameLayout languageLayout = (FrameLayout)tag;
		// The input layout inside the row is the object that addTranslation put into
		// translationFields, so it is removed before the row itself.
		translationFields.remove(languageLayout.findViewById(ResourceIds.location_name));
		LinearLayout linearLayout = (LinearLayout)languageLayout.getParent();
		linearLayout.removeView(languageLayout);
		View button = generalView.findViewById(ResourceIds.add_translation);
		if(button.getVisibility() != View.VISIBLE) 
		button.setVisibility(View.VISIBLE);
	}

	private void confirmSave() {
		// The record is saved only after the user confirms; cancelling does nothing.
		ConfirmDialog.showWithTitleAndBodyRes(this, StringIds.save_lcoation, StringIds.save_location_confirmation, new ConfirmDialog.Listener() {
			@Override
			public void onConfirmed() {
				saveLocation();
			}
			@Override
			public void onCanceled() {}
		});
	}

	private void saveLocation() {
		// The name is required, and its message names the current type.
		String name = validateField(ResourceIds.text_field, -1, (ViewGroup)generalView.findViewById(ResourceIds.location_name), String.format(getString(StringIds.please_enter_plot_name), locationType));
		if(name == null) return;
		
		String grower = validateField(ResourceIds.text_field, ResourceIds.button, (ViewGroup)generalView.findViewById(ResourceIds.grower), getResources().getString(StringIds.please_select_grower));
		if(grower == null) return;
		
		// The grower id is found again from the grower's display name.
		long growerId = FilterableListView.findIdByName(grower, growers);
		
		CropSeasonItemView cropSeasonItemView = cropSeasonPanels.get(0);
		// The entry-2 type cannot be saved without a crop; the check scrolls to the crop panel,
		// offset by that section's top.
		if(locationType.equals(allLocationTypes[2].getName()) && validateFieldAndScroll(ResourceIds.text_field, ResourceIds.button, cropSeasonItemView.getView(), getResources().getString(StringIds.please_set_crop_for_season), cropsSeasonsView.getTop()) == null) return;
		Crop crop = cropSeasonItemView.getCrop();

		// For other types, a chosen crop requires a from date, and an until date must not be
		// earlier: from 10 and until 5 gives the date error toast.
		if(!allLocationTypes[2].getName().equals(locationType) && crop != null) {
			if(cropSeasonItemView.getFromDate() == null && validateFieldAndScroll(ResourceIds.date, ResourceIds.date_button, cropSeasonItemView.getFromDateLayout(), getResources().getString(StringIds.please_set_date_for_season), cropsSeasonsView.getTop()) == null) return;
			if(cropSeasonItemView.getUntilDate() != null && cropSeasonItemView.getUntilDate() < cropSeasonItemView.getFromDate()) {
				Toast.makeText(this, StringIds.until_from_date_err, Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		if(dynamicProperties != null && dynamicProperties.size() > 0) {
			for (PropertyField prop : dynamicProperties) {
				// Every obligatory property must have a non-empty value; the first empty one stops
				// the save.
				if(prop.obligatory && prop.getValue().length() == 0) {
					Toast.makeText(this, String.format(getString(StringIds.property_must_be_filled), prop.hint) , Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}

		FrameLayout froLayout = (FrameLayout)generalView.findViewById(ResourceIds.main_from_date_layout);
		EditText dateField = (EditText)froLayout.findViewById(ResourceIds.date);
		
		FrameLayout untilLayout = (FrameLayout)generalView.findViewById(ResourceIds.main_until_date_layout);
		EditText untilDate = (EditText)untilLayout.findViewById(ResourceIds.date);
		// The location's own dates are checked only when an until date is given: the from date
		// then becomes required and the until tag must not be below the from tag.
		if(untilDate.length() > 0) {
			if(validateField(ResourceIds.date, ResourceIds.date_button, froLayout, String.format(getString(StringIds.please_set_date_for_location), locationType)) == null) return;
			if((Long)untilDate.getTag() < (Long)dateField.getTag()) {
				Toast.makeText(this, StringIds.until_from_date_err, Toast.LENGTH_LONG).show();
				return;
			}
		}
		LatLng point = null;
		ViewGroup coordinatesLayout = (ViewGroup)gisLocationView.findViewById(ResourceIds.gis_coordinates);
		// The coordinate fields are shown only after a point result, and typed coordinates there
		// take priority over the stored polygons.
		if(coordinatesLayout.getVisibility() != View.GONE) {
			String value = validateField(ResourceIds.text_field, -1, (ViewGroup)coordinatesLayout.findViewById(ResourceIds.gis_latitude), String.format(getString(StringIds.please_insert_coordinate), getString(StringIds.latitude_label)));
			if(value == null) return;
			String longitudeValue = validateField(ResourceIds.text_field, -1, (ViewGroup)coordinatesLayout.findViewById(ResourceIds.gis_longitude), String.format(getString(StringIds.please_insert_coordinate), getString(StringIds.longitude_label)));
			if(longitudeValue == null) return;
			point = new LatLng(Double.parseDouble(value), Double.parseDouble(longitudeValue));
		}

		EditTextTypeFaced edit = (EditTextTypeFaced)generalView.findViewById(ResourceIds.region).findViewById(ResourceIds.text_field);
		Long regionId = null;
		String region = edit.getText().toString();
		if(region.length() > 0) {
			regionId = FilterableListView.findIdByName(region, regions);
		}
		
		edit = (EditTextTypeFaced)generalView.findViewById(ResourceIds.external_id).findViewById(ResourceIds.text_field);
		String externalId =  edit.getText().toString().trim();
		// A blank external id is sent as null rather than as an empty string.
		if(externalId.length() == 0)
			externalId = null;
		Double area = null;
		if(gisEnabled) {
			TextInputLayoutTypeFaced areaLayout = (TextInputLayoutTypeFaced)gisLocationView.findViewById(ResourceIds.area_text_layout);
			edit = (EditTextTypeFaced)areaLayout.findViewById(ResourceIds.text_field);
			String areaStr = edit.getText().toString();
			if(areaStr.length() > 0) {
				// The typed area is scaled by the unit factor and truncated toward zero to three
				// decimals: "1.23456" with factor 1 gives 1234.56, then 1234, then 1.234.
				area = (int) (Double.parseDouble(areaStr) * areaUnit.factor * 1000) / 1000d;
			}
		}
		Long groupId = null;
		// A plot group is sent only when its row is visible and a name was chosen, and it is
		// resolved among the filtered groups.
		if(generalView.findViewById(ResourceIds.plot_group).getVisibility() == View.VISIBLE) {
			EditText groupEdit = (EditText)generalView.findViewById(ResourceIds.plot_group).findViewById(ResourceIds.text_field);
			String groupPlot = groupEdit.getText().toString();
			if(groupPlot.length() > 0) {
				groupId = FilterableListView.findIdByName(groupPlot, filteredPlotGroups);
			}
		}
	
		GisLocation location = new GisLocation();
		location.setLabel(name);
		// The index is taken within the offered types, and the completion dialog's plot flag below
		// is computed from it as well.
		int indexOfName = FilterableListView.indexOfName(locationType, locationTypes);
		LocationGroup typeGroup = null;
		View subLocation = generalView.findViewById(ResourceIds.location_sub_type);
		// A visible sub-type field means the chosen child supplies the code and rank; otherwise
		// the group does.
		if(subLocation.getVisibility() != View.GONE) {
			LocationItem[] subTypes = locationTypes[indexOfName].getChildren();
			edit = (EditTextTypeFaced)subLocation.findViewById(ResourceIds.text_field);
			int subLocationIndex = FilterableListView.indexOfName(edit.getText().toString(), subTypes);
			location.setCode(subTypes[subLocationIndex].getCode());
			typeGroup = subTypes[subLocationIndex];
		} else {
			location.setCode(locationTypes[indexOfName].getCode());
			typeGroup = locationTypes[indexOfName];
		}
		location.setType(typeGroup.getRank());
		// Only the first two translation rows are read. Language id 1 fills the description and
		// any other id fills the title, so a second row of the same kind overwrites the first.
		if(translationFields.size() > 0) {
			int languageId = (int) FilterableListView.findIdByName((String)translationFields.get(0).getTag(), languages);
			TextInputLayoutTypeFaced languageLayout = translationFields.get(0);
			EditText languageEdit = (EditText)languageLayout.findViewById(ResourceIds.text_field);
			if(languageId == 1) {
				location.setDescription(languageEdit.getText().toString());
			} else {
				location.setTitle(languageEdit.getText().toString());
			}
			if(translationFields.size() > 1) {
				languageId = (int) FilterableListView.findIdByName((String)translationFields.get(1).getTag(), languages);
				languageLayout = translationFields.get(1);
				languageEdit = (EditText)languageLayout.findViewById(ResourceIds.text_field);
				if(languageId == 1) {
					location.setDescription(languageEdit.getText().toString());
				} else {
					location.setTitle(languageEdit.getText().toString());
				}
			}
		} 
		// The form values go into GisLocation's generic fields: grower name as summary, region id
		// as time, grower id as parent id, plot-group id as update time, external id as note and
		// area as altitude.
		location.setSummary(grower);
		location.setTime(regionId);
		location.setParentId(growerId);
		location.setUpdateTime(groupId);
		location.setAccuracy(12f);
		location.setNote(externalId);
		location.setAltitude(area);
		

		// The location dates are set only when a date was picked, since an unpicked field carries
		// no tag.
		if(dateField.getTag() != null) location.setStartTime((Long)dateField.getTag());
		if(untilDate.getTag() != null) location.setEndTime((Long)untilDate.getTag());
		
		// A Season is always attached but filled only when a crop is chosen: the from date goes
		// into rank, the until date into version and the season year into region.
		Season season = new Season();
		location.setFieldInfo(season);
		
		if(crop != null) {
			season.setCropId(crop.getId());
			season.setCode(crop.getCode());
			if(crop.getMajorId() != null) {
				season.setMajorId(crop.getMajorId());
				season.setMajorTitle(crop.getDescription());				
			}
			season.setTitle(crop.getDisplayName());
			season.setColor(crop.getCategory());
			season.setRank(cropSeasonItemView.getFromDate());
			Long untilDateCrop = cropSeasonItemView.getUntilDate();
			if(untilDateCrop != null) {
				season.setVersion(untilDateCrop);
			}
			if(cropSeasonItemView.getSeasonYear().length() > 0) {
				season.setRegion(cropSeasonItemView.getSeasonYear());
			}
		}
		
		if(hasAssociatedLocations) {
			ArrayList<Long> attachCropIds;
			// A plot linked by the caller replaces whatever the user ticked; an empty selection
			// attaches no ids.
			if(linkedPlotId !=  -1) {
				attachCropIds = new ArrayList<Long>();
				attachCropIds.add(linkedPlotId);
			} else {
				attachCropIds = associatedLocations.getSelectedIds();
			}
			
			if(attachCropIds.size() != 0) {
				location.setCropIds(attachCropIds);
			}
		}
		if(dynamicProperties != null && dynamicProperties.size() > 0) {
			location.setItems(dynamicProperties);
		}
		
		// The saved point is, in order: the typed coordinates, the single picked point, or the
		// centre of the bounds of all polygons, which are then also attached; with no GIS input it
		// is 0,0.
		if(point == null) {
			if (polygons != null) {
				if(polygons.size() == 1 && polygons.get(0).size() == 1) {
					point = polygons.get(0).get(0);
				} else {
					ArrayList<GeoPolygon> locations = MapGeoUtils.toLocationList(polygons);
					point = PolylineUtils.buildBoundsFromPolygons(locations).getCenter();
					location.setPolygons(locations);
				}
			} else {
				point = new LatLng(0, 0);
			}
		}
		
		// An override given alone replaces just its own component, for example a latitude of 45
		// with no longitude keeps the point's longitude; when both are given they replace the
		// point outright.
		if(latitudeOverride.doubleValue() == -1 || longitudeOverride.doubleValue() == -1) {
			if(latitudeOverride.doubleValue() != -1) {
				point = new LatLng(latitudeOverride, point.longitude);
			} 
			if(longitudeOverride.doubleValue() != -1) {
				point = new LatLng(point.latitude, longitudeOverride);
			}
		} else {
			point = new LatLng(latitudeOverride, longitudeOverride);
		}
		location.setCenter(point);
		((GisDataService)TaskerApp.getInstance().getListScreen()).saveLocationToSend(location);
		TaskerApp.getInstance().getDataStore().refresh();
		AddLocationCompletedDialog dialog = new AddLocationCompletedDialog(this, isPlotLocationType(indexOfName), polygons);
		dialog.show();
	}

	private void setupCoordinateField(TextInputLayoutTypeFaced coordinateLayout, int hintId) {
		coordinateLayout.setHint(resources.getString(hintId));
		EditTextTypeFaced edit = (EditTextTypeFaced)coordinateLayout.findViewById(ResourceIds.text_field);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// DigitsKeyListener.getInstance(false, true) accepts digits and a decimal point but no
		// sign character.
		edit.setKeyListener(DigitsKeyListener.getInstance(false, true));
	}

	private void updateCoordinateMarker() {
		// Does nothing without a map result. A polygon result, meaning a first ring not of exactly
		// one point, is cleared; a single point keeps its place and gets a marker that matches the
		// current type.
		if(polygons == null) return;
		ArrayList<LatLng> polygon = polygons.get(0);
		if(polygon.size() != 1) {
			polygons = null;
			clearPolygons();
			return;
		}
		LinearLayout linearLayout = (LinearLayout)gisLocationView.findViewById(ResourceIds.circle_location_layout);
        View coordinateLayout;
		int background;
        // Plot-like types use the location pin; the other types look up the chosen sub-type, so
        // they depend on the sub-type field holding one of the group's children.
        if(locationType.equals(allLocationTypes[0].getName())
                || locationType.equals(allLocationTypes[1].getName())) {
			coordinateLayout = linearLayout.findViewById(ResourceIds.coordinate_type);
			background = DrawableResources.add_location_location_mark;
		}
		else {
			int indexOfName = FilterableListView.indexOfName(locationType, locationTypes);
			View subLocation = generalView.findViewById(ResourceIds.location_sub_type);
            LocationItem[] subTypes = locationTypes[indexOfName].getChildren();
			EditTextTypeFaced edit = (EditTextTypeFaced) subLocation.findViewById(ResourceIds.text_field);
            int subLocationIndex = FilterableListView.indexOfName(edit.getText().toString(), subTypes);
            LocationItem typeGroup = subTypes[subLocationIndex];
            String code = typeGroup.getCode();
            if (code.startsWith("TP14")) { // sensor codes
                coordinateLayout = linearLayout.findViewById(ResourceIds.coordinate_type);
                background = DrawableResources.ic_sensor_marker;
            } else {
                coordinateLayout = linearLayout.findViewById(ResourceIds.coordinate_type);
                background = DrawableResources.ic_trap_mark;
            }
		}
		coordinateLayout.setBackgroundResource(background);
	}

	private void openCirclePicker(boolean restorePolygon) {
		// The default map layers plus the point-defining layer; with restorePolygon the current
		// single point is preloaded.
		ArrayList<String> layers = MapActivity2.defaultLayerNames();
		layers.add(DefinePointLayer.class.getName());
		Intent intent = new Intent(this, MapActivity2.class);
		if(restorePolygon) DefinePointLayer.putPoint(polygons.get(0).get(0), intent);
		intent.putExtra("layers", layers.toArray(new String[layers.size()]));
		intent.putExtra("save_load_last_location", false);
		startActivityForResult(intent, REQUEST_CODE);
	}

	private void updateSubLocationField() {
		int indexOfName = FilterableListView.indexOfName(locationType, locationTypes);
		LocationGroup typeGroup = locationTypes[indexOfName];
		LocationItem[] subTypes = typeGroup.getChildren();
		View subLocation = generalView.findViewById(ResourceIds.location_sub_type);
		// On every type change the sub-type field resets to the first child; its picker button
		// shows only when there is more than one child.
		if(subTypes != null && subTypes.length > 0) {
			subLocation.setVisibility(View.VISIBLE);
			EditTextTypeFaced edit = (EditTextTypeFaced)subLocation.findViewById(ResourceIds.text_field);
			edit.setText(subTypes[0].getName());
			if(subTypes.length == 1) {
				generalView.findViewById(ResourceIds.location_sub_type).findViewById(ResourceIds.button).setVisibility(View.GONE);
			} else {
				generalView.findViewById(ResourceIds.location_sub_type).findViewById(ResourceIds.button).setVisibility(View.VISIBLE);	
			}
		} else {
			subLocation.setVisibility(View.GONE);
		}
	}

	private void updateTranslationHints() {
		String hintMessage = String.format(getString(StringIds.location_name), locationType);
		TextInputLayoutTypeFaced locationNameHint = (TextInputLayoutTypeFaced)generalView.findViewById(ResourceIds.location_name);
		// The trailing asterisk marks the name as required.
		locationNameHint.setHint(hintMessage + "*");
		for (int i = 0; i < translationFields.size(); i++) {
			String currentHint = translationFields.get(i).getHint().toString();
			// Each translation hint keeps its " (language)" suffix and gets a new prefix: a hint
			// ending in " (French)" still ends that way after the type changes.
			currentHint = currentHint.substring(currentHint.indexOf(" ("));
			translationFields.get(i).setHint(hintMessage + currentHint);
		}
	}

	private void updatePlotGroupVisibility() {
		// Visibility is decided only for plot-like types; for the others the plot-group row is
		// left as it is.
		if(locationType.equals(allLocationTypes[0].getName())
				|| locationType.equals(allLocationTypes[1].getName())) {
			if(filteredPlotGroups.length > 0) {
				generalView.findViewById(ResourceIds.plot_group_parent_layout).setVisibility(View.VISIBLE);	
			} else {
				generalView.findViewById(ResourceIds.plot_group_parent_layout).setVisibility(View.GONE);
			}
		}
	}

	private void pickUntilDate() {
		ViewGroup parent = (ViewGroup)generalView.findViewById(ResourceIds.main_until_date_layout);
		TextInputLayoutTypeFaced layout = (TextInputLayoutTypeFaced)parent.findViewById(ResourceIds.date_layout);
		TextView dateTextView = (TextView)layout.findViewById(ResourceIds.date);
		// Mirrors pickFromDate for the until date, whose tag saveLocation compares with the from
		// date.
		DisplayUtils.showDatePicker(this, rootLayout, parent, layout, dateTextView, getLayoutInflater(), StringIds.until_date);
	}
	private String validateField(int childId, int buttonId, ViewGroup childlayout, String popupMessage) {
		// Validation with no extra scroll offset.
		return validateFieldAndScroll(childId, buttonId, childlayout, popupMessage, 0);
	} 
	/**
	 * Returns the text unchanged, not trimmed, or null when it is blank or whitespace. On failure
	 * it shows the message, focuses the field (buttonId -1) or its picker button, and in the
	 * button case scrolls the main scroll view to the layout's top plus the given offset.
	 */
	private String validateFieldAndScroll(int childId, int buttonId, ViewGroup childlayout, String popupMessage, int scroll) {
		EditTextTypeFaced edit = (EditTextTypeFaced)(childlayout != null ? childlayout.findViewById(childId) : findViewById(childId));
		String srcName = edit.getText().toString();
		if(srcName.trim().length() == 0) {
			if(popupMessage != null)
				Toast.makeText(this, popupMessage, Toast.LENGTH_SHORT).show();
			if(buttonId == -1) {
				edit.requestFocusFromTouch();
			} else {
				View button = childlayout.findViewById(buttonId);
				if(childlayout != null && button != null) {
					button.requestFocusFromTouch();
				} else findViewById(buttonId).requestFocusFromTouch();
				if(childlayout != null)
					findViewById(ResourceIds.mainScrollView).scrollTo(0, childlayout.getTop() + scroll);
				else
					findViewById(ResourceIds.mainScrollView).scrollTo(0, edit.getScrollY() + scroll);
			}
			return null;
		} else return srcName;
	}
	
	public String getLocationType() {
		return locationType;
	}
	
	/**
	 * Entries 0 and 1 of the type lists are the plot-like types.
	 */
	public boolean isPlotLocationType(int index) {
		return index == 0 || index == 1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results of the map request are handled, and only with GIS on; a
		// cancelled picker leaves the previous result in place.
		if(gisEnabled && requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			gisLocationView.findViewById(ResourceIds.add_location_layout).setVisibility(View.GONE);
			gisLocationView.findViewById(ResourceIds.location_view).setVisibility(View.VISIBLE);
			MultiPolygonView multiPolygon = (MultiPolygonView)gisLocationView.findViewById(ResourceIds.multipolygon);
			multiPolygon.clear();
			// A polygon result shows the polygon preview and hides the point and coordinate views;
			// a point result does the opposite.
			if(DefinePolygonLayer.isPolygonIntent(data)) {
				gisLocationView.findViewById(ResourceIds.multipolygon_layout).setVisibility(View.VISIBLE);
				gisLocationView.findViewById(ResourceIds.circle_location_layout).setVisibility(View.GONE);
				gisLocationView.findViewById(ResourceIds.gis_coordinates).setVisibility(View.GONE);
				polygons = DefinePolygonLayer.readPolygons(data);
				
				EditTextTypeFaced area = (EditTextTypeFaced)gisLocationView.findViewById(ResourceIds.area_text_layout).findViewById(ResourceIds.text_field);
				String str = area.getText().toString().trim();
				// keep a manually entered area only when it differs from the computed one
				if(str.length() > 0 && typedArea(str) == areaValue) str = "";
				// The areas of all rings are summed in the chosen unit.
				areaValue = 0;
				for(ArrayList<LatLng> points: polygons) {
					Coordinate[] polygon = new Coordinate[points.size()];
					areaValue += PolylineUtils.computeArea(points) / areaUnit.factor;
					for (int i = 0; i < polygon.length; i++) {
						LatLng point = points.get(i);
						polygon[i] = new Coordinate(point.latitude, point.longitude);
					}
					multiPolygon.addPolygon(getResources().getColor(ColorRes.lightish_blue), polygon);
				}
				// Truncated to three decimals: a sum of 2.34567 becomes 2345.67, then 2345, then
				// 2.345.
				areaValue *= 1000;
				areaValue = (int) areaValue / 1000d;
				// An emptied str makes updateAreaError write the new area into the field; a
				// differing typed area is compared against the new value instead.
				updateAreaError(str);
				multiPolygon.layoutItems();
			} else {
				// The point lands in the editable coordinate fields, and saveLocation reads those
				// ahead of polygons.
				polygons = DefinePointLayer.parsePoints(data);	
				
				gisLocationView.findViewById(ResourceIds.multipolygon_layout).setVisibility(View.GONE);
				View coordinates = gisLocationView.findViewById(ResourceIds.gis_coordinates);
				coordinates.setVisibility(View.VISIBLE);
				LatLng point = polygons.get(0).get(0);
				EditTextTypeFaced edit  = (EditTextTypeFaced)coordinates.findViewById(ResourceIds.gis_latitude).findViewById(ResourceIds.text_field);
				edit.setText(point.latitude + "");
				edit  = (EditTextTypeFaced)coordinates.findViewById(ResourceIds.gis_longitude).findViewById(ResourceIds.text_field);
				edit.setText(point.longitude + "");
				
				gisLocationView.findViewById(ResourceIds.circle_location_layout).setVisibility(View.VISIBLE);
				updateCoordinateMarker();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The root's topmost child decides the action: a picker overlay is dismissed, and an open
		// date picker gets a back key plus the container's tagged animation. Both restore the
		// screen title; anything else asks before leaving.
		View child = null;
		if(rootLayout.getChildCount() > 0) {
			child = rootLayout.getChildAt(rootLayout.getChildCount() - 1);
			if(child instanceof OverlayView) {
				((OverlayView)child).dismiss();
				setTitle(StringIds.add_location);
				return;
			} else if(child instanceof LinearLayout) {
				LinearLayout container = (LinearLayout)child;
				if(container.getChildCount() > 0) {
					child = container.getChildAt(container.getChildCount() - 1);
					if(child instanceof DatePicker) {
						child.onKeyDown(KeyEvent.KEYCODE_UNKNOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
						container.startAnimation(((AnimationLoader)container.getTag()).getAnimation());
						setTitle(StringIds.add_location);
						return;
					}
				}
			}
		} 
		ConfirmDialog.showWithTitleAndBodyRes(this, StringIds.exit_add_location, StringIds.confirm_exit_add_location, new ConfirmDialog.Listener() {
			@Override
			public void onConfirmed() {
				finish();
			}
			@Override
			public void onCanceled() {}
		});
	}

	
	@Override
	public void onClick(View view) {
		// Several rows share the same button id, so those buttons are matched by identity inside
		// their row; unique views are matched by id.
		if(view == generalView.findViewById(ResourceIds.location_type).findViewById(ResourceIds.button)) {
			pickLocationType();
		} else if(view == generalView.findViewById(ResourceIds.location_sub_type).findViewById(ResourceIds.button)) {
			pickSubLocationType();
		} else if(view.getId() == ResourceIds.add_translation) {
			addTranslation();
		} else if(view.getId() == ResourceIds.trash) {
			removeTranslation(view.getTag());
		} else if(view == generalView.findViewById(ResourceIds.region).findViewById(ResourceIds.button)) {
			pickRegion();
		} else if(view == generalView.findViewById(ResourceIds.grower).findViewById(ResourceIds.button)) {
			pickGrower();
		} else if(view == generalView.findViewById(ResourceIds.plot_group).findViewById(ResourceIds.button)) {
			pickPlotGroup();
		} else if(view.getId() == ResourceIds.plot_group_help) {
			showPlotGroupHelp();
		} else if(view == generalView.findViewById(ResourceIds.main_from_date_layout).findViewById(ResourceIds.date_button)) {
			pickFromDate();
		} else if(view == generalView.findViewById(ResourceIds.main_until_date_layout).findViewById(ResourceIds.date_button)) {
			pickUntilDate();
		} else if(view.getId() == ResourceIds.date_help) {
			showDateHelp();
		} else if(view.getId() == ResourceIds.external_id_help) {
			showExternalIdHelp();
		} else if(view.getId() == ResourceIds.add_polygon) {
			openMapPicker(false);
		} else if (view.getId() == ResourceIds.set_location) {
			openCirclePicker(false);
		} else if(view.getId() == ResourceIds.save) {
            confirmSave();
		} else if(gisEnabled) {
			if (view == gisLocationView.findViewById(ResourceIds.edit)) {
				editPolygons();
			} else if (view == gisLocationView.findViewById(ResourceIds.delete_polygon)) {
				clearPolygons();
			}
		} 
	}

	/**
	 * Loads growers off the main thread. onPostExecute runs on the UI thread and cancels a pending
	 * wait dialog under the shared lock, and that cancel sends pickGrower back in to open the
	 * picker.
	 */
	class GrowerLoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			loadGrowers();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			synchronized(loadTask) {
				if(waitDialog != null) {
					waitDialog.cancel();
					waitDialog = null;
				}
			}
		}
	}
}
