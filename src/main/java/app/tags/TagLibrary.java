/*
 * Builds the parser's tag vocabulary. The no-argument constructor fills the inherited elementTypes
 * table with one newly created element per tag name, covering flow and form structure, inputs,
 * plan and resource items, menus and lists, script actions, location and geometry data, and the
 * greenhouse bay model. The resolver constructor runs that setup first and then passes the
 * resolver to setResolver. After the parent's handling, setResolver also adds the path and
 * greenhouse function sets to the resolver's registry.
 */
package app.tags;

import app.action.AddListItemAction;
import app.action.AlertAction;
import app.action.BackAction;
import app.action.BlockCommand;
import app.action.CancelAction;
import app.action.EndAction;
import app.action.FocusAction;
import app.action.ForAction;
import app.action.GotoAction;
import app.action.HomeTag;
import app.action.IfCommand;
import app.action.LogCommand;
import app.action.NextCommand;
import app.action.ProcCommand;
import app.action.RemoveListItemCommand;
import app.action.ReturnCommand;
import app.action.SelectListItemCommand;
import app.action.SetCommand;
import app.action.StoreCommand;
import app.action.UnsetCommand;
import app.action.UpdateCommand;
import app.bay.Baseline;
import app.bay.BayLine;
import app.bay.BaySet;
import app.bay.CustomBaySet;
import app.bay.ExtendedProperties;
import app.bay.GutterConnectedGreenhouseSpec;
import app.bay.GutterConnectedGreenhouseTypeListSpec;
import app.bay.GutterConnectedGreenhouseTypeSpec;
import app.bay.LogicalLocation;
import app.convert.ElementFactory;
import app.convert.ParserHandler;
import app.form.element.BasicInput;
import app.form.element.ButtonElement;
import app.form.element.CameraElement;
import app.form.element.Checkbox;
import app.form.element.CallElement;
import app.form.element.ChoiceInput;
import app.form.element.DataElement;
import app.form.element.DateInputElement;
import app.form.element.FlowElement;
import app.form.element.FormElement;
import app.form.element.GalleryElement;
import app.form.element.GreenhouseFunction;
import app.form.element.GroupMenuElement;
import app.form.element.HistoryPlotElement;
import app.form.element.ImageElement;
import app.form.element.LabelElement;
import app.form.element.LanguageElement;
import app.form.element.LayoutElement;
import app.form.element.ListElement;
import app.form.element.ListGroup;
import app.form.element.ListItem;
import app.form.element.LocationSettings;
import app.form.element.MarginElement;
import app.form.element.MenuElement;
import app.form.element.MenuItemElement;
import app.form.element.NumberInput;
import app.form.element.Option;
import app.form.element.Panel;
import app.form.element.PropertyPanel;
import app.form.element.ScanElement;
import app.form.element.ScreenSetElement;
import app.form.element.SequenceElement;
import app.form.element.StyleElement;
import app.form.element.TextAreaElement;
import app.form.element.TextBoxElement;
import app.form.element.TextFieldElement;
import app.form.element.TrackElement;
import app.geo2.Crop;
import app.geo2.Hole;
import app.geo2.LatLngElement;
import app.geo2.LocationData;
import app.geo2.LocationPath;
import app.geo2.LocationSeason;
import app.geo2.LocationType;
import app.geo2.Locations;
import app.geo2.PathFunction;
import app.geo2.PolygonElement;
import app.geo2.PropertyData;
import app.geo2.Season;
import app.messages.ParamList;
import app.plan.ExecutionTask;
import app.plan.GpsItem;
import app.plan.GpsList;
import app.plan.GpsTracksList;
import app.plan.MeasurementPropsList;
import app.plan.Plan;
import app.plan.PlannedTask;
import app.plan.ResourceConfig;
import app.plan.ResourceItem;
import app.plan.ResourceList;
import app.plan.ResourceListGroup;
import app.plan.StopReasonProp;

public class TagLibrary extends ElementFactory{

	/**
	 * Every tag name below appears once and is written exactly as parsed input must use it,
	 * including the capitalised LocationSettings and LanguageType.
	 */
	public TagLibrary(){
		
		
		// Top-level structure tags: flows, sequences, screen sets and forms.
		elementTypes.put("flow", new FlowElement());
		elementTypes.put("seq", new SequenceElement());
		elementTypes.put("scrset", new ScreenSetElement());
		elementTypes.put("frm", new FormElement());
			
		// In-section elements
		elementTypes.put("img", new ImageElement());
		elementTypes.put("ti", new TextAreaElement());
		elementTypes.put("tif", new TextFieldElement());
		elementTypes.put("bi", new BasicInput());
		elementTypes.put("ni", new NumberInput());
		elementTypes.put("ci", new ChoiceInput());
		elementTypes.put("opt", new Option());
		elementTypes.put("lbl", new LabelElement());
		elementTypes.put("btn",new ButtonElement());
		// Tags with the plnex prefix map to plan elements: the plan, its planned and execution
		// tasks, resource groups, lists and items, measurement property lists, and GPS track lists
		// with their items; resourceConfig and stopReasonDynamicProp come from the same plan
		// package without the prefix.
		elementTypes.put("plnex",new Plan());
		elementTypes.put("plnex_pt", new PlannedTask());
		elementTypes.put("plnex_rm", new ResourceListGroup());
		elementTypes.put("plnex_et", new ExecutionTask());
		elementTypes.put("plnex_rl", new ResourceList());
		elementTypes.put("resourceConfig", new ResourceConfig());
		elementTypes.put("plnex_ri", new ResourceItem());
		elementTypes.put("plnex_measurement_props_list", new MeasurementPropsList());
		elementTypes.put("stopReasonDynamicProp", new StopReasonProp());
		elementTypes.put("plnex_gps_tracks_list", new GpsTracksList());
		elementTypes.put("plnex_gps_list", new GpsList());
		elementTypes.put("plnex_gps_item", new GpsItem());
		
		// Menu, list and text box tags; lig maps to a list group and ldata to a data element.
		elementTypes.put("menu",new MenuElement());
		elementTypes.put("mi",new MenuItemElement());
		elementTypes.put("list", new ListElement());
		elementTypes.put("li", new ListItem());
		elementTypes.put("ldata", new DataElement());
		elementTypes.put("lig", new ListGroup());
		elementTypes.put("tbox", new TextBoxElement());
		
		elementTypes.put("cams", new CameraElement());
		
		// Layout tags for layout, margin and style elements.
		elementTypes.put("lo", new LayoutElement());
		elementTypes.put("m", new MarginElement());
		elementTypes.put("style", new StyleElement());
		
		// Panel, property panel and call elements, followed by the parameter list from the
		// messages package and the scan element.
		elementTypes.put("pnl", new Panel());
		elementTypes.put("prp", new PropertyPanel());
		elementTypes.put("call", new CallElement());
		
		elementTypes.put("prm", new ParamList());
		elementTypes.put("scan", new ScanElement());
			
		// Actions
		
		
		elementTypes.put("back", new BackAction());
		// Together with back above, these are the script commands: navigation (cancel, goto,
		// home), control flow (if, for, next, proc, return) and variable handling (set, store,
		// unset).
		elementTypes.put("block", new BlockCommand());
		elementTypes.put("cancel", new CancelAction());
		elementTypes.put("goto", new GotoAction());
		elementTypes.put("home", new HomeTag());
		elementTypes.put("if", new IfCommand());
		elementTypes.put("for", new ForAction());
		elementTypes.put("next", new NextCommand());
		elementTypes.put("proc", new ProcCommand());
		elementTypes.put("return", new ReturnCommand());
		elementTypes.put("set", new SetCommand());
		elementTypes.put("store", new StoreCommand());
		elementTypes.put("unset", new UnsetCommand());		
		elementTypes.put("alert",new AlertAction());
		elementTypes.put("end", new EndAction());
		
		// Tags for the actions that add, remove and select a list item.
		elementTypes.put("addli", new AddListItemAction());
		elementTypes.put("remli", new RemoveListItemCommand());
		elementTypes.put("selli", new SelectListItemCommand());
		elementTypes.put("gmenu", new GroupMenuElement()); // Grouped menu
		
		elementTypes.put("di", new DateInputElement());
		
		elementTypes.put("gals", new GalleryElement());
		
		// SystemCommand is referenced with its package name instead of through an import.
		elementTypes.put("sys", new app.action.SystemCommand());

		elementTypes.put("track", new TrackElement());
		
		// More Actions
		elementTypes.put("focus", new FocusAction());		
		elementTypes.put("cb", new Checkbox());
		
		// History Plot Element
		elementTypes.put("ghloc", new HistoryPlotElement());
		
		// Location elements
		elementTypes.put("locations", new Locations());
		// Location tags cover places with their data, paths, seasons, crops, properties and type,
		// plus the geometry pieces latlng, polygon and hole from the same package;
		// LocationSettings alone comes from the form element package.
		elementTypes.put("locationData", new LocationData());
		elementTypes.put("locationPath", new LocationPath());
		elementTypes.put("locationSeason", new LocationSeason());
		elementTypes.put("crop", new Crop());
		elementTypes.put("property", new PropertyData());
		elementTypes.put("seasonYear", new Season());
		elementTypes.put("LocationSettings", new LocationSettings());
		elementTypes.put("locationTypeCml", new LocationType());
		elementTypes.put("latlng", new LatLngElement());
		elementTypes.put("polygon", new PolygonElement());
		elementTypes.put("hole", new Hole());

		//Log
		elementTypes.put("log", new LogCommand());
		//update
		elementTypes.put("update", new UpdateCommand());
		elementTypes.put("LanguageType", new LanguageElement());
		
		// Greenhouse model
		elementTypes.put("baseline",new Baseline());
		// Bay model tags: bay sets, customised bay sets and bay lines, the logical location and
		// extended properties, and the gutter-connected greenhouse type, spec and type list.
		elementTypes.put("baySet", new BaySet());
		elementTypes.put("bayCustomized", new CustomBaySet());
		elementTypes.put("bayLine", new BayLine());
		elementTypes.put("ghLogicalLocation", new LogicalLocation());
		elementTypes.put("gHSntExtendedProp", new ExtendedProperties());
		elementTypes.put("gutterConGhType", new GutterConnectedGreenhouseTypeSpec());
		elementTypes.put("gutterConGhSpec", new GutterConnectedGreenhouseSpec());
		elementTypes.put("gutterConGhTypeList", new GutterConnectedGreenhouseTypeListSpec());
	}
	
	/**
	 * Builds the full tag table first through this(), so every tag is present by the time
	 * setResolver runs.
	 */
	public TagLibrary(ParserHandler resolver){
		this();
		setResolver(resolver);
	}
	

	/**
	 * Extends the parent's resolver setup with extra functions; the resolver must not be null,
	 * because its registry is read right after the parent call.
	 */
	@Override
	public void setResolver(ParserHandler resolver) {
		super.setResolver(resolver);
		// Path functions are registered before greenhouse functions, and both sets are registered
		// again each time this method is called.
		resolver.getRegistry().registerAll(PathFunction.getFunctions());
		resolver.getRegistry().registerAll(GreenhouseFunction.getFunctionRegistry());
	}


}
