/*
 * Declares LogSource constants, each pairing a numeric code with a "Class.method" label, grouped
 * into blocks of ten per flow widget class.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import app.format.LogSource;

public class FlowErrorCodes {
	
	/**
	 * Codes are grouped in tens by widget: 1700 column layout, 1710 form, 1720 repeater, 1750 UI
	 * provider, 1760 camera, 1770 GPS list and 1780 greenhouse location.
	 */
	public static final LogSource columnLayoutMaxHeight = new LogSource(1700, "ColumnLayout.getMaxHeight");
	
	public static final LogSource flowFormUpdate = new LogSource(1710, "FlowForm.updateForm");
	public static final LogSource flowFormGlobalLayout = new LogSource(1711, "FlowForm.onGlobalLayout");

	public static final LogSource repeaterAction = new LogSource(1720, "FlowPanelRepeater.actionPerformed");
	public static final LogSource repeaterPathParsed = new LogSource(1721, "FlowPanelRepeater.pathParsed");
	
	/**
	 * Code 1751 is not assigned, so the next code in this block is 1752.
	 */
	public static final LogSource setComponentFontSize = new LogSource(1750, "FlowUIProvider.setComponentFontSize");
	public static final LogSource showDateDialog = new LogSource(1752, "FlowUIProvider.showDateDialog");
	
	public static final LogSource cameraSecondaryClick = new LogSource(1760, "FlowCamera.onSecondaryClick");
	
	public static final LogSource gpsLocation = new LogSource(1770, "FlowGpsList.onLocation");
	public static final LogSource gpsClick = new LogSource(1771, "FlowGpsList.onClick");
	public static final LogSource gpsShow = new LogSource(1772, "FlowGpsList.onShow");

	/**
	 * The greenhouse block fills every code from 1780 to 1789.
	 */
	public static final LogSource greenhouseBuild = new LogSource(1780, "FlowGreenhouseLocation.build");
	public static LogSource greenhouseValidate = new LogSource(1781, "FlowGreenhouseLocation.validate");
	public static LogSource greenhouseIsCurrentLocationValid = new LogSource(1782, "FlowGreenhouseLocation.isCurrentLocationValid");
	public static LogSource greenhouseNextClick = new LogSource(1783, "FlowGreenhouseLocation.onNextButtonClick");
	public static LogSource greenhousePrevClick = new LogSource(1784, "FlowGreenhouseLocation.onPrevButtonClick");
	public static LogSource greenhouseTagScan = new LogSource(1785, "FlowGreenhouseLocation.onTagScan");
	public static LogSource greenhouseInitRouteFromHistory = new LogSource(1786, "FlowGreenhouseLocation.initializeRouteFromHistory");
	public static LogSource greenhouseUpdate = new LogSource(1787, "FlowGreenhouseLocation.update");
	public static LogSource greenhouseLocationTextChanged = new LogSource(1788, "FlowGreenhouseLocation.onLocationTextChanged");
	/**
	 * A further greenhouse code would pass 1789 and fall into the next block of ten.
	 */
	public static LogSource greenhouseRecord = new LogSource(1789, "FlowGreenhouseLocation.record");

}
