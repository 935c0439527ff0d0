/*
 * Runs a two-sided greenhouse location entry widget: six text fields hold a section, bed and patch
 * for a left and a right location, and a Route built in initialize checks each edit, moves the
 * pair and may seed the fields from earlier screen output. Values flow both ways between the
 * fields, plain context variables and their DataBindings. restoreValues copies bound values into
 * the fields, while writeValues, onLoad and the write*Location helpers push field or route values
 * back out. The next and previous buttons and the GreenhouseState overrides move the pair along
 * the route, and refreshState recolours the fields, enables the buttons and shows or hides the two
 * direction choice buttons. initialize must run before any method that touches the views, bindings
 * or variable names, since it creates all of them.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.convert.Converter;
import app.convert.Element;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;
import app.flow.DataBinding;
import app.flow.ExecutionContext;
import app.flow.FlowStackTimer;
import app.flow.GreenhouseState;
import app.flow2.BaseControl;
import app.flow2.FieldBinding;
import app.flow2.FieldListener;
import app.flow2.ListFieldListener;
import app.flow2.Screen;
import app.flow2.ValidationException;
import app.form.element.HistoryPlotElement;
import app.format.Logger;
import app.format.StringUtils;
import app.messages.DataElement;
import app.messages.ParamList;
import app.route.BedLayout;
import app.route.Division;
import app.route.LocationFlags;
import app.route.PatchLocation;
import app.route.Route;
import app.route.VariableDivision;

import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.Styles;
import com.welretix.tms.droid.tasker.TaskerApp;

/**
 * Acts as a screen control (BaseControl) and as the GreenhouseState that flow steps query and
 * drive. Most entry points read the current pair from the text fields rather than from stored
 * fields, so the views stay the source of truth.
 */
public class GreenhouseLocationComponent extends BaseControl implements FieldListener, GreenhouseState {
    /**
     * Label id passed to every ValidationException thrown from onRefresh, so the error is shown
     * against this control.
     */
    private String errorField;
    /**
     * Stays null when the route cannot be built in initialize; isActive tests exactly this, and
     * every route-dependent branch checks isActive first.
     */
    private Route greenhouseModel;
    /**
     * Read once in initialize; when true and a route exists, restoreFromHistory seeds the
     * locations from earlier output.
     */
    private boolean restoreHistory;
    private String plotName;
    /**
     * Set by restoreFromHistory when the restored pair is already at the end of the route;
     * onRefresh then fails validation until getResetLocation clears it.
     */
    private boolean pendingWarning = false;
    /**
     * Set by accept for a FieldBinding source and cleared by processState; while set, refreshState
     * keeps both move buttons disabled and accept ignores further calls.
     */
    private boolean pendingNavigation;

    /**
     * Each *Var field is a bare context variable name taken from the element's variable lists, and
     * the matching *Variable binds the same name with a leading "." under the root id.
     */
    private String leftSectionVar;
    private DataBinding leftSectionVariable;
    private String leftBedVar;
    private DataBinding leftBedVariable;
    private String leftPatchVar;
    private DataBinding leftPatchVariable;
    private String rightSectionVar;
    private DataBinding rightSectionVariable;
    private String rightBedVar;
    private DataBinding rightBedVariable;
    private String rightPatchVar;
    private DataBinding rightPatchVariable;
    private String historyKey;
    private DataBinding historyVariable;

    /**
     * Packed into an int by toBits and stored under historyKey; individual flags are switched by
     * onLoad, isAt and each kind of text edit.
     */
    private LocationFlags locationHistory;
    /**
     * Pair that the route was last set from (or restored to); matchesLastLocations compares
     * against it so the previous button is disabled at that pair.
     */
    private PatchLocation lastLeftLocation = null;
    private PatchLocation lastRightLocation = null;

    private GridLayout rootLayout;
    private EditText leftSectionEdit;
    private LocationTextWatcher leftSectionWatcher;
    private EditText leftBedEdit;
    private LocationTextWatcher leftBedWatcher;
    private EditText leftPatchEdit;
    private LocationTextWatcher leftPatchWatcher;
    private EditText rightSectionEdit;
    private LocationTextWatcher rightSectionWatcher;
    private EditText rightBedEdit;
    private LocationTextWatcher rightBedWatcher;
    private EditText rightPatchEdit;
    private LocationTextWatcher rightPatchWatcher;
    private RadioButton leftChoiceButton;
    private RadioChoiceListener leftChoiceListener;
    private RadioButton rightChoiceButton;
    private RadioChoiceListener rightChoiceListener;
    private Button nextButton;
    private Button prevButton;
    private Context context;

    /**
     * Patch count of division 1 of the bed layout; stands in for the patch part of a location
     * whenever the patch fields are not used.
     */
    private Integer defaultPatch;
    /**
     * PATCH mode shows and binds the patch fields; in any other mode the patch bindings are left
     * alone and defaultPatch is used to build locations.
     */
    private HistoryPlotElement.ControlMode motionType;
    /**
     * BED or ROW selects which route test (defined versus reachable) decides whether a move is
     * skipped or whether the history variables are cleared.
     */
    private HistoryPlotElement.ResetMode layoutType;

    /**
     * The Android context is kept for setTextAppearance and getString calls later on.
     */
    public GreenhouseLocationComponent(Context context, Screen screen, ListFieldListener parent) {
        super(screen, parent);
        this.context = context;
    }

    /**
     * Stores the flag bits as a decimal string both in the data binding and as a plain context
     * variable, so the two stay equal.
     */
    private void writeHistory(LocationFlags locationHistory, ExpressionContext context) {
        String historyText = String.valueOf(locationHistory.toBits());
        historyVariable.writeValue(context, historyText);
        context.setVariable(historyKey, historyText);
    }

    /**
     * A null location, or one whose section or bed is zero or negative, clears the left values
     * instead of writing them; for example section 3, bed 0 clears everything. The patch value is
     * written or cleared only in PATCH mode, so in other modes the patch binding keeps whatever it
     * held.
     */
    private void writeLeftLocation(PatchLocation location, ExpressionContext context) {
        if (location == null || location.getSection() <= 0 || location.getBed() <= 0) {
            leftSectionVariable.clearValue(context);
            context.removeVariable(leftSectionVar);
            leftBedVariable.clearValue(context);
            context.removeVariable(leftBedVar);
            if (motionType == HistoryPlotElement.ControlMode.PATCH) {
                leftPatchVariable.clearValue(context);
                context.removeVariable(leftPatchVar);
            }
        }
        else {
            String outputValue = String.valueOf(location.getSection());
            leftSectionVariable.writeValue(context, outputValue);
            context.setVariable(leftSectionVar, outputValue);
            outputValue = String.valueOf(location.getBed());
            leftBedVariable.writeValue(context, outputValue);
            context.setVariable(leftBedVar, outputValue);
            if (motionType == HistoryPlotElement.ControlMode.PATCH) {
                outputValue = String.valueOf(location.getPatch());
                leftPatchVariable.writeValue(context, outputValue);
                context.setVariable(leftPatchVar, outputValue);
            }

        }
    }

    /**
     * Copies the right patch into the left patch field only when left section, left bed and right
     * patch all have text. The watcher is removed around setText so the copy does not re-enter
     * locationTextEdited and mirror straight back.
     */
    private void mirrorRightPatchToLeft() {
        String leftSectionText = leftSectionEdit.getText().toString();
        String leftBedText = leftBedEdit.getText().toString();
        String rightPatchText = rightPatchEdit.getText().toString();
        if (StringUtils.isNotEmpty(leftSectionText) && StringUtils.isNotEmpty(leftBedText) && StringUtils.isNotEmpty(rightPatchText)) {
            leftPatchEdit.removeTextChangedListener(leftPatchWatcher);
            leftPatchEdit.setText(rightPatchText);
            leftPatchEdit.addTextChangedListener(leftPatchWatcher);
        }
    }

    /**
     * Same rules as writeLeftLocation, applied to the right-hand variables and bindings.
     */
    private void writeRightLocation(PatchLocation location, ExpressionContext context) {
        if (location == null || location.getSection() <= 0 || location.getBed() <= 0) {
            rightSectionVariable.clearValue(context);
            context.removeVariable(rightSectionVar);
            rightBedVariable.clearValue(context);
            context.removeVariable(rightBedVar);
            if (motionType == HistoryPlotElement.ControlMode.PATCH) {
                rightPatchVariable.clearValue(context);
                context.removeVariable(rightPatchVar);
            }
        }
        else {
            String outputValue = String.valueOf(location.getSection());
            rightSectionVariable.writeValue(context, outputValue);
            context.setVariable(rightSectionVar, outputValue);
            outputValue = String.valueOf(location.getBed());
            rightBedVariable.writeValue(context, outputValue);
            context.setVariable(rightBedVar, outputValue);
            if (motionType == HistoryPlotElement.ControlMode.PATCH) {
                outputValue = String.valueOf(location.getPatch());
                rightPatchVariable.writeValue(context, outputValue);
                context.setVariable(rightPatchVar, outputValue);
            }
        }
    }

    /**
     * Counterpart of mirrorRightPatchToLeft: copies the left patch into the right field only when
     * right section, right bed and left patch are all filled, with the watcher detached during the
     * write.
     */
    private void mirrorLeftPatchToRight() {
        String rightSectionText = rightSectionEdit.getText().toString();
        String rightBedText = rightBedEdit.getText().toString();
        String leftPatchText = leftPatchEdit.getText().toString();
        if (StringUtils.isNotEmpty(rightSectionText) && StringUtils.isNotEmpty(rightBedText) && StringUtils.isNotEmpty(leftPatchText)) {
            rightPatchEdit.removeTextChangedListener(rightPatchWatcher);
            rightPatchEdit.setText(leftPatchText);
            rightPatchEdit.addTextChangedListener(rightPatchWatcher);
        }
    }

    /**
     * Must be paired with addWatchers; restoreValues wraps its programmatic setText calls between
     * the two so they do not fire locationTextEdited.
     */
    private void removeWatchers() {
        leftSectionEdit.removeTextChangedListener(leftSectionWatcher);
        leftBedEdit.removeTextChangedListener(leftBedWatcher);
        leftPatchEdit.removeTextChangedListener(leftPatchWatcher);
        rightSectionEdit.removeTextChangedListener(rightSectionWatcher);
        rightBedEdit.removeTextChangedListener(rightBedWatcher);
        rightPatchEdit.removeTextChangedListener(rightPatchWatcher);
    }

    /**
     * Publishes the field texts as context variables only (bindings are not touched) and sets
     * leftLocationValid and rightLocationValid for expressions on the screen. An empty field
     * removes its variable rather than storing an empty string.
     */
    private void writeValues(ExpressionContext context) {
        String leftSectionText = leftSectionEdit.getText().toString();
        if (StringUtils.isNotEmpty(leftSectionText)) {
            context.setVariable(leftSectionVar, leftSectionText);
        }
        else {
            context.removeVariable(leftSectionVar);
        }
        String leftBedText = leftBedEdit.getText().toString();
        if (StringUtils.isNotEmpty(leftBedText)) {
            context.setVariable(leftBedVar, leftBedText);
        }
        else {
            context.removeVariable(leftBedVar);
        }
        // In non-PATCH mode the patch variables are left untouched and defaultPatch is used only
        // to build the locations below.
        String leftPatchText = "";
        if (motionType == HistoryPlotElement.ControlMode.PATCH) {
            leftPatchText = leftPatchEdit.getText().toString();
            if (StringUtils.isNotEmpty(leftPatchText)) {
                context.setVariable(leftPatchVar, leftPatchText);
            }
            else {
                context.removeVariable(leftPatchVar);
            }
        } else {
            leftPatchText = String.valueOf(defaultPatch);
        }
        String rightSectionText = rightSectionEdit.getText().toString();
        if (StringUtils.isNotEmpty(rightSectionText)) {
            context.setVariable(rightSectionVar, rightSectionText);
        }
        else {
            context.removeVariable(rightSectionVar);
        }
        String rightBedText = rightBedEdit.getText().toString();
        if (StringUtils.isNotEmpty(rightBedText)) {
            context.setVariable(rightBedVar, rightBedText);
        }
        else {
            context.removeVariable(rightBedVar);
        }
        String rightPatchText = "";
        if (motionType == HistoryPlotElement.ControlMode.PATCH) {
            rightPatchText = rightPatchEdit.getText().toString();
            if (StringUtils.isNotEmpty(rightPatchText)) {
                context.setVariable(rightPatchVar, rightPatchText);
            }
            else {
                context.removeVariable(rightPatchVar);
            }
        } else {
            rightPatchText = String.valueOf(defaultPatch);
        }
        PatchLocation leftLocation = buildLocation(leftSectionText, leftBedText, leftPatchText);
        PatchLocation rightLocation = buildLocation(rightSectionText, rightBedText, rightPatchText);
        boolean leftLocationValid = false;
        boolean rightLocationValid = false;
        // With a route, the current direction is also recorded as the pending flag and the new
        // bits are published under historyKey.
        if (isActive()) {
            if (locationHistory == null) {
                locationHistory = new LocationFlags();
            }
            locationHistory.setPending(greenhouseModel.getForward());
            context.setVariable(historyKey, Integer.toString(locationHistory.toBits()));

            boolean validOnRoute = false;
            // isOnRoute is only asked when validatePair passes; any exception leaves validOnRoute
            // false.
            try {
                greenhouseModel.getCircuit().validatePair(leftLocation, rightLocation);
                validOnRoute = greenhouseModel.isOnRoute(leftLocation, rightLocation);
            } catch (Exception exc) {
            }
            // A side is valid only when it parses and the pair as a whole is on route, so a
            // well-formed left location beside an off-route right one yields false for both.
            leftLocationValid = leftLocation != null && validOnRoute;
            rightLocationValid = rightLocation != null && validOnRoute;
        }
        else {
            // Without a route there is nothing to check against, so parseability alone decides
            // validity.
            leftLocationValid = leftLocation != null;
            rightLocationValid = rightLocation != null;
        }
        context.setVariable("leftLocationValid", leftLocationValid);
        context.setVariable("rightLocationValid", rightLocationValid);
    }

    /**
     * onTextUpdated enables recolouring of the section and bed fields, and onControlsUpdated
     * rebuilds the choice buttons. Returns false on every path, and that value is what
     * restoreValues and accept hand back as pathMissing.
     */
    private boolean refreshState(PatchLocation leftLocation, PatchLocation rightLocation, boolean onControlsUpdated, boolean onTextUpdated) {
        // Stays true unless a route exists, has a direction and holds the pair; in that case both
        // move buttons are disabled and the choice buttons hidden.
        boolean routeMissing = true;
        if (isActive()) {
            boolean routeDefined = greenhouseModel.hasDirection();
            boolean validOnRoute = false;
            try {
                validOnRoute = greenhouseModel.isOnRoute(leftLocation, rightLocation);
            } catch (Exception exc) {
            }
            if (onTextUpdated) {
                if (greenhouseModel.hasDirection() || leftLocation != null && rightLocation != null) {
                    // Colors are only updated once a direction is set or both locations are given
                    if (validOnRoute) {
                        leftSectionEdit.setTextAppearance(context, Styles.Tasker_Large);
                        leftBedEdit.setTextAppearance(context, Styles.Tasker_Large);
                        rightSectionEdit.setTextAppearance(context, Styles.Tasker_Large);
                        rightBedEdit.setTextAppearance(context, Styles.Tasker_Large);
                    } else {
                        // Orange marks locations that are off the route
                        leftSectionEdit.setTextColor(0xFFFF8800);
                        leftBedEdit.setTextColor(0xFFFF8800);
                        rightSectionEdit.setTextColor(0xFFFF8800);
                        rightBedEdit.setTextColor(0xFFFF8800);
                    }
                }
            }

            // Move buttons are only enabled here: next is off at the end of the route, previous is
            // off at the start or at the pair the route was last set from.
            if (routeDefined && validOnRoute) {
                boolean routeAtEnd = false;
                boolean routeAtStart = false;
                // With both locations null the end and start tests are skipped, leaving both
                // false.
                if (leftLocation != null || rightLocation != null) {
                    routeAtEnd = greenhouseModel.isAtEnd(leftLocation, rightLocation);
                    routeAtStart = matchesLastLocations(leftLocation, rightLocation) || greenhouseModel.isAtStart(leftLocation, rightLocation);
                }
                nextButton.setEnabled(!pendingNavigation && routeDefined && !routeAtEnd);
                prevButton.setEnabled(!pendingNavigation && routeDefined && !routeAtStart);
                if (onControlsUpdated) {
                    // Listeners are detached so the setChecked(false) calls below do not reach
                    // onRadioChanged; they are reattached after the update is posted.
                    leftChoiceButton.setOnCheckedChangeListener(null);
                    rightChoiceButton.setOnCheckedChangeListener(null);
                    int runningVisibility = View.GONE;
                    // Choice buttons are shown only when the route has no segments, a direction is
                    // set and the pair is at the end, offering the forward and backward segments
                    // to continue with.
                    if (!greenhouseModel.hasSegments() && routeDefined && routeAtEnd) {
                        Route.Segment leftChoiceSegment = greenhouseModel.segmentForward(leftLocation, rightLocation, true);
                        String leftChoiceText = "";
                        // Both rings positive gives a bed-range label from the two offsets;
                        // otherwise a single bed is shown, the start offset if positive, else the
                        // end offset (start 0 and end 5 shows bed 5).
                        if (leftChoiceSegment.getStartRing() > 0 && leftChoiceSegment.getEndRing() > 0) {
                            leftChoiceText = context.getString(StringIds.go_to_beds, leftChoiceSegment.getStartOffset(), leftChoiceSegment.getEndOffset());
                        } else {
                            leftChoiceText = context.getString(StringIds.go_to_bed, leftChoiceSegment.getStartOffset() > 0 ? leftChoiceSegment.getStartOffset() : leftChoiceSegment.getEndOffset());
                        }
                        leftChoiceButton.setText(leftChoiceText);
                        leftChoiceButton.setChecked(false);
                        leftChoiceButton.setTextColor(Color.RED);

                        Route.Segment rightChoiceSegment = greenhouseModel.segmentBackward(leftLocation, rightLocation, true);
                        String rightChoiceText = "";
                        if (rightChoiceSegment.getStartRing() > 0 && rightChoiceSegment.getEndRing() > 0) {
                            rightChoiceText = context.getString(StringIds.go_to_beds, rightChoiceSegment.getStartOffset(), rightChoiceSegment.getEndOffset());
                        } else {
                            rightChoiceText = context.getString(StringIds.go_to_bed, rightChoiceSegment.getStartOffset() > 0 ? rightChoiceSegment.getStartOffset() : rightChoiceSegment.getEndOffset());
                        }
                        rightChoiceButton.setText(rightChoiceText);
                        rightChoiceButton.setChecked(false);
                        rightChoiceButton.setTextColor(Color.RED);

                        runningVisibility = View.VISIBLE;
                    }
                    // Visibility is posted to the UI thread through the foreground activity, so it
                    // may take effect after this method returns.
                    TaskerApp.getInstance().getForegroundActivity().runOnUiThread(new VisibilityUpdater(runningVisibility));

                    leftChoiceButton.setOnCheckedChangeListener(leftChoiceListener);
                    rightChoiceButton.setOnCheckedChangeListener(rightChoiceListener);
                }
                routeMissing = false;
            }
        }

        if (routeMissing) {
            nextButton.setEnabled(false);
            prevButton.setEnabled(false);
            // Hides the choice buttons whenever the route is missing, undirected or off route.
            TaskerApp.getInstance().getForegroundActivity().runOnUiThread(new VisibilityUpdater(View.GONE));
        }
        return false;
    }

    /**
     * Returns false only when the section text is present and out of range, or when the section is
     * valid and a present bed text is out of range for that division; empty texts count as valid.
     * Example with 4 sections: section 5 fails without touching the bed colour; section 2 with 10
     * beds and bed 11 turns the bed field red.
     */
    private boolean validateBedPair(EditText section, EditText bed) {
        boolean valid = true;
        String sectionText = section.getText().toString();
        if (StringUtils.isNotEmpty(sectionText)) {
            Integer locationSection = null;
            Integer locationBed = null;
            try {
                locationSection = Integer.valueOf(sectionText);
            }
            catch (Exception exc) {}
            // Section must lie in 1..getSections(); a non-numeric text leaves locationSection null
            // and fails the same test.
            if (locationSection == null || locationSection <= 0 || locationSection > greenhouseModel.getCircuit().getSections()) {
                valid = false;
            }
            else {
                Division division = greenhouseModel.getCircuit().divisionAt(locationSection);
                String bedText = bed.getText().toString();
                if (StringUtils.isNotEmpty(bedText)) {
                    try {
                        locationBed = Integer.valueOf(bedText);
                    }
                    catch (Exception exc) {}
                    // Bed range is 1..getBedCount() of the division for the entered section.
                    if (locationBed == null || locationBed <= 0 || locationBed > division.getBedCount()) {
                        valid = false;
                        bed.setTextColor(Color.RED);
                    }
                    else {
                        bed.setTextAppearance(context, Styles.Tasker_Large);
                    }
                }
            }
        }
        return valid;
    }

    /**
     * False when no pair was ever recorded. A recorded null side matches only a null current side,
     * so a recorded left-only pair does not match a current pair with both sides.
     */
    private boolean matchesLastLocations(PatchLocation leftLocation, PatchLocation rightLocation) {
        if (lastLeftLocation == null && lastRightLocation == null) {
            return false;
        }
        boolean sameLeft = lastLeftLocation != null ? lastLeftLocation.equals(leftLocation) : leftLocation == null;
        boolean sameRight = lastRightLocation != null ? lastRightLocation.equals(rightLocation) : rightLocation == null;
        return sameLeft && sameRight;
    }

    /**
     * Throws the formatter's not-initialised or no-direction message; used by isReady and
     * isAtStart before they query the route.
     */
    private void checkReady() {
        if (!isActive()) {
            throw new IllegalStateException(getRenderer().getTextFormatter().routeNotInitializedMessage());
        }
        if (!greenhouseModel.hasDirection()) {
            throw new IllegalStateException(getRenderer().getTextFormatter().directionNotSetMessage());
        }
    }

    /**
     * Returns null when any part is empty or cannot be parsed; outside PATCH mode the patch field
     * is ignored and defaultPatch used.
     */
    private PatchLocation readLeftLocation() {
        String leftSectionText = leftSectionEdit.getText().toString();
        String leftBedText = leftBedEdit.getText().toString();
        String leftPatchText = motionType == HistoryPlotElement.ControlMode.PATCH ? leftPatchEdit.getText().toString() : String.valueOf(defaultPatch);
        return buildLocation(leftSectionText, leftBedText, leftPatchText);
    }

    /**
     * All three parts must be non-empty, and any exception from the PatchLocation string
     * constructor is swallowed, giving null.
     */
    private PatchLocation buildLocation(String sectionText, String bedText, String patchText) {
        PatchLocation location = null;
        if (StringUtils.isNotEmpty(sectionText) && StringUtils.isNotEmpty(bedText) && StringUtils.isNotEmpty(patchText)) {
            try {
                location = new PatchLocation(sectionText, bedText, patchText);
            }
            catch (Exception exc) {
            }
        }
        return location;
    }

    private PatchLocation readRightLocation() {
        String rightSectionText = rightSectionEdit.getText().toString();
        String rightBedText = rightBedEdit.getText().toString();
        String rightPatchText = motionType == HistoryPlotElement.ControlMode.PATCH ? rightPatchEdit.getText().toString() : String.valueOf(defaultPatch);
        return buildLocation(rightSectionText, rightBedText, rightPatchText);
    }

    /**
     * Needs at least three numeric parts; parse or index errors propagate to the caller. Any part
     * zero or negative gives null, so "0-4-2" yields no location.
     */
    private PatchLocation parseLocation(String[] locationText) {
        PatchLocation extracted = null;
        int section = Integer.parseInt(locationText[0]);
        int bed = Integer.parseInt(locationText[1]);
        int patch = Integer.parseInt(locationText[2]);
        if (section > 0 && bed > 0 && patch > 0) {
            extracted = new PatchLocation(section, bed, patch);
        }
        return extracted;
    }

    /**
     * Seeds the pair from the previous screen output, scanning its children newest first and
     * picking a first candidate row (heads) and a ventilated-flag candidate row (plot). It then
     * sets the route, direction and history flags, advances or resets the pair and writes it out.
     * Any failure is logged and leaves whatever state was reached.
     */
    private void restoreFromHistory(ExpressionContext context) {
        try {
            Element previousOutput = getRenderer().getSyncSession().getScreenController().getModel();

            // Rows whose irrigated flag equals this value count as recorded in the same mode as
            // now (patchMode below).
            boolean useHeads = motionType == HistoryPlotElement.ControlMode.PATCH;
            boolean foundHeads = false;
            boolean foundTails = false;
            int headsBed = -1;

            PatchLocation headsLocation = null;
            PatchLocation tailsLocation = null;
            PatchLocation plotHeads = null;
            PatchLocation plotTails = null;
            LocationFlags headsHistory = null;
            LocationFlags plotHistory = null;

            int elementCount = previousOutput.getChildCount();
            // Scan history elements in reverse order
            for (int index = elementCount - 1; index >= 0; --index) {
                SchemaElement child = (DataElement)previousOutput.getChildAtIndex(index);
                String plotValue = child.getResourceByName("plot");
                // Rows for other plots and rows without an integer history value are skipped.
                if (plotName.equals(plotValue)) {
                    Integer locationParameter = child.getIntegerByName(historyKey);
                    LocationFlags historyParameter = locationParameter != null ? new LocationFlags(locationParameter) : null;
                    if (historyParameter != null) {
                        Integer leftSectionParameter = child.getIntegerByName(leftSectionVar);
                        Integer leftBedParameter = child.getIntegerByName(leftBedVar);
                        Integer leftPatchParameter = child.getIntegerByName(leftPatchVar);
                        Integer rightSectionParameter = child.getIntegerByName(rightSectionVar);
                        Integer rightBedParameter = child.getIntegerByName(rightBedVar);
                        Integer rightPatchParameter = child.getIntegerByName(rightPatchVar);

                        // Rows recorded without the irrigated flag carry no usable patch, so
                        // defaultPatch replaces both patch values before the locations are
                        // rebuilt.
                        if (!historyParameter.getIrrigated()) {
                            leftPatchParameter = defaultPatch;
                            rightPatchParameter = defaultPatch;
                        }

                        PatchLocation rowLeftLocation = null;
                        PatchLocation rowRightLocation = null;
                        // Reconstruct the original location values
                        if (leftSectionParameter != null && leftSectionParameter > 0 && leftBedParameter != null && leftBedParameter > 0
                                && leftPatchParameter != null && leftPatchParameter > 0) {
                            rowLeftLocation = new PatchLocation(leftSectionParameter, leftBedParameter, leftPatchParameter);
                        }
                        if (rightSectionParameter != null && rightSectionParameter > 0 && rightBedParameter != null && rightBedParameter > 0
                                && rightPatchParameter != null && rightPatchParameter > 0) {
                            rowRightLocation = new PatchLocation(rightSectionParameter, rightBedParameter, rightPatchParameter);
                        }

                        if (rowLeftLocation != null || rowRightLocation != null) {
                            try {
                                // Validate both locations first
                                greenhouseModel.getCircuit().validatePair(rowLeftLocation, rowRightLocation);
                                boolean patchMode = Boolean.valueOf(historyParameter.getIrrigated()).equals(useHeads);
                                // Bed used to recognise the same place across rows: the left bed,
                                // or the right bed when the left one is missing.
                                int sameLocationIndex = leftBedParameter != null ? leftBedParameter : rightBedParameter;
                                // The first valid row is always taken; a later (older) row
                                // replaces it only while no same-mode row has been found, when
                                // that row is same-mode and on the same bed. foundHeads becomes
                                // true only for a same-mode row, which stops further replacement.
                                boolean directionMatch = (headsLocation == null && tailsLocation == null) || (!foundHeads && patchMode && sameLocationIndex == headsBed);
                                if (!foundHeads && directionMatch) {
                                    headsLocation = rowLeftLocation;
                                    tailsLocation = rowRightLocation;
                                    headsBed = sameLocationIndex;
                                    headsHistory = historyParameter;
                                    foundHeads = patchMode;
                                }
                                // Only rows with the ventilated flag qualify; the first one is
                                // taken and an older one replaces it only if same-mode, after
                                // which scanning for it stops.
                                if (!foundTails) {
                                    if (historyParameter.getVentilated()) {
                                        if ((plotHeads == null && plotTails == null) || (!foundTails && patchMode)) {
                                            plotHeads = rowLeftLocation;
                                            plotTails = rowRightLocation;
                                            plotHistory = historyParameter;
                                            foundTails = patchMode;
                                        }
                                    }
                                }
                                // Scanning ends once both candidates were found in the current
                                // mode.
                                if (foundHeads && foundTails) {
                                    break;
                                }
                            } catch (Exception exc) {
                                Logger.error(FlowErrorCodes.greenhouseInitRouteFromHistory, exc);
                            }
                        }
                    }
                }
            }
            // Try to set the route from the history plot
            if (plotHeads != null || plotTails != null) {
                // The ventilated candidate takes precedence over the first candidate when setting
                // the route.
                greenhouseModel.setLocations(plotHeads, plotTails, true);
            }
            else if (headsLocation != null || tailsLocation != null) {
                greenhouseModel.setLocations(headsLocation, tailsLocation, true);
            }
            // A pending direction on the first candidate overrides the one on the ventilated
            // candidate.
            LocationFlags orientationHistory = plotHistory;
            if (headsHistory != null && headsHistory.getPending() != null) {
                orientationHistory = headsHistory;
            }
            if (orientationHistory != null && orientationHistory.getPending() != null) {
                greenhouseModel.setForward(orientationHistory.getPending());
            }

            // Always update the current history flags based on the motion type
            locationHistory = headsHistory;
            // locationHistory becomes null here when no candidate row was found; later callers
            // recreate it on demand.
            if (locationHistory != null) {
                locationHistory.setIrrigated(useHeads);
            }

            // The pair is moved only when the route has segments or a direction.
            if (greenhouseModel.hasSegments() || greenhouseModel.hasDirection()) {
                boolean pathUpdateRequired = true;
                if (greenhouseModel.isAtEnd(headsLocation, tailsLocation)) {
                    // At the end the pair is not moved, but pathUpdateRequired stays true so it is
                    // still written, and a null side clears its variables.
                    pendingWarning = true;
                } else {
                    // Zeroed placeholders replace missing sides because the move calls below are
                    // given both locations.
                    if (headsLocation == null) {
                        headsLocation = new PatchLocation(0, 0, 0);
                    }
                    if (tailsLocation == null) {
                        tailsLocation = new PatchLocation(0, 0, 0);
                    }
                    // moveToEdge is tried only when no same-mode row exists; if it fails, the
                    // ventilated pair is used with patch 1 when the route runs clockwise there,
                    // else defaultPatch. The else branch runs when a same-mode row exists or
                    // moveToEdge succeeded, and advances the pair one step.
                    if (!foundHeads && !greenhouseModel.moveToEdge(headsLocation, tailsLocation, false)) {
                        boolean clockwise = greenhouseModel.isClockwiseAt(plotHeads, plotTails);
                        if (clockwise) {
                            if (plotHeads != null) {
                                plotHeads.setPatch(1);
                            }
                            if (plotTails != null) {
                                plotTails.setPatch(1);
                            }
                        } else {
                            if (plotHeads != null) {
                                plotHeads.setPatch(defaultPatch);
                            }
                            if (plotTails != null) {
                                plotTails.setPatch(defaultPatch);
                            }
                        }
                        headsLocation = plotHeads != null ? plotHeads : new PatchLocation(0, 0, 0);
                        tailsLocation = plotTails != null ? plotTails : new PatchLocation(0, 0, 0);
                    }
                    else {
                        if (useHeads) {
                            pathUpdateRequired = greenhouseModel.moveForwardSimple(headsLocation, tailsLocation);
                        }
                        else {
                            pathUpdateRequired = greenhouseModel.moveForward(headsLocation, tailsLocation);
                        }
                        // No write when, in BED mode, the advanced pair is defined forward, or in
                        // ROW mode it is reachable.
                        if ((layoutType == HistoryPlotElement.ResetMode.BED && greenhouseModel.isDefinedForward(headsLocation, tailsLocation)) || (layoutType == HistoryPlotElement.ResetMode.ROW && greenhouseModel.isReachable(headsLocation, tailsLocation))) {
                            pathUpdateRequired = false;
                        }
                    }
                }
                // The written pair also becomes the last recorded pair, so the previous button
                // starts disabled there.
                if (pathUpdateRequired) {
                    writeLeftLocation(headsLocation, context);
                    writeRightLocation(tailsLocation, context);
                    lastLeftLocation = headsLocation;
                    lastRightLocation = tailsLocation;
                }

                if (pendingWarning) {
                    // The end-of-greenhouse notice is shown at once; onRefresh repeats it as a
                    // validation error.
                    screen.getServices().setTarget(screen.getServices().getTextFormatter().endOfGreenhouseReachedMessage());
                }
            }
        }
        catch (Exception exc) {
            Logger.error(FlowErrorCodes.greenhouseInitRouteFromHistory, "Failed to set initial location from history due to: " + exc.getMessage(), exc);
        }
    }

    /**
     * Advances the pair one step and writes it out, returning null on success or a user message
     * naming why it cannot move. usePatch must agree with PATCH mode; for example PATCH mode with
     * usePatch false makes the XOR true and throws.
     */
    private String prepareMove(ExpressionContext context, boolean usePatch, boolean clearOnDuplicate) {
        String movementMessage = null;
        if (motionType == HistoryPlotElement.ControlMode.PATCH ^ usePatch) {
            // Movement request state does not match the motion type
            throw new IllegalStateException("The requested greenhouse motion does not match the control configuration.");
        }
        if (!isActive()) {
            movementMessage = getRenderer().getTextFormatter().routeNotInitializedMessage();
        }
        else if (!greenhouseModel.hasDirection()) {
            movementMessage = getRenderer().getTextFormatter().directionNotSetMessage();
        }
        else {
            boolean locationValid = true;
            PatchLocation leftLocation = readLeftLocation();
            PatchLocation rightLocation = readRightLocation();
            // An invalid pair is logged and turned into a message rather than thrown.
            try {
                // Validate both locations first
                greenhouseModel.getCircuit().validatePair(leftLocation, rightLocation);
            }
            catch (Exception exc) {
                Logger.error(FlowErrorCodes.greenhouseValidate, exc.getMessage());
                locationValid = false;
            }
            if (!locationValid) {
                movementMessage = getRenderer().getTextFormatter().invalidLocationPairMessage();
            }
            else {
                // At the end no move is tried.
                if (greenhouseModel.isAtEnd(leftLocation, rightLocation)) {
                    movementMessage = getRenderer().getTextFormatter().cannotAdvanceAtLastLocationMessage();
                }
                else {
                    // With clearOnDuplicate, a pair already defined (BED) or reachable (ROW)
                    // backward clears all six location variables instead of moving, and null is
                    // returned.
                    if (clearOnDuplicate && ((layoutType == HistoryPlotElement.ResetMode.BED && greenhouseModel.isDefinedBackward(leftLocation, rightLocation)) || (layoutType == HistoryPlotElement.ResetMode.ROW && greenhouseModel.isReachableBackward(leftLocation, rightLocation)))) {
                        clearHistoryKeys(context);
                    }
                    else {
                        // Missing sides become zeroed locations before the move calls.
                        if (leftLocation == null) {
                            leftLocation = new PatchLocation(0, 0, 0);
                        }
                        if (rightLocation == null) {
                            rightLocation = new PatchLocation(0, 0, 0);
                        }
                        boolean pathUpdateRequired = true;
                        if (usePatch) {
                            pathUpdateRequired = greenhouseModel.moveForwardSimple(leftLocation, rightLocation);
                        } else {
                            pathUpdateRequired = greenhouseModel.moveForward(leftLocation, rightLocation);
                        }
                        // A move call returning false leaves the variables unchanged and yields
                        // the failed-to-advance message.
                        if (pathUpdateRequired) {
                            writeLeftLocation(leftLocation, context);
                            writeRightLocation(rightLocation, context);
                        }
                        else {
                            movementMessage = getRenderer().getTextFormatter().failedToAdvanceMessage();
                        }
                    }
                }
            }
        }
        return movementMessage;
    }

    /**
     * Click handler of the next button: a move message is shown via setPath; on success the fields
     * are reloaded from the bindings (not from history) and the screen is evaluated again.
     * Exceptions are logged, never thrown to the view.
     */
    private void handleNext() {
        FlowStackTimer timer = new FlowStackTimer();
        try {
            ExecutionContext currentContext = getScreen().getServices().getExecutionContext();
            boolean usePatch = motionType == HistoryPlotElement.ControlMode.PATCH;
            String moveMessage = prepareMove(currentContext, usePatch, false);
            if (moveMessage != null) {
                getScreen().getServices().setPath(moveMessage);
            }
            else {
                restoreValues(currentContext, false);
                ((FormScreen)getScreen()).runEvaluation(currentContext, this, timer);
            }
        }
        catch (Exception exc) {
            Logger.error(FlowErrorCodes.greenhouseNextClick, exc);
        }
    }

    /**
     * Click handler of the previous button, the backward twin of handleNext using
     * prepareNavigation.
     */
    private void handlePrev() {
        FlowStackTimer timer = new FlowStackTimer();
        try {
            ExecutionContext currentContext = getScreen().getServices().getExecutionContext();
            boolean usePatch = motionType == HistoryPlotElement.ControlMode.PATCH;
            String moveMessage = prepareNavigation(currentContext, usePatch);
            if (moveMessage != null) {
                getScreen().getServices().setPath(moveMessage);
            }
            else {
                restoreValues(currentContext, false);
                ((FormScreen)getScreen()).runEvaluation(currentContext, this, timer);
            }
        }
        catch (Exception exc) {
            Logger.error(FlowErrorCodes.greenhousePrevClick, exc);
        }
    }

    /**
     * Reacts only to a button becoming checked. The other button is unchecked with its listener
     * detached, the direction is resolved from the pair and which side was picked, and state is
     * refreshed without rebuilding the choice buttons, so they stay as they are.
     */
    private void onRadioChanged(RadioButton buttonView, boolean isChecked) {
        if (isChecked) {
            boolean leftLocationSelected = false;
            if (buttonView == leftChoiceButton) {
                leftLocationSelected = true;
                rightChoiceButton.setOnCheckedChangeListener(null);
                rightChoiceButton.setChecked(false);
                rightChoiceButton.setOnCheckedChangeListener(rightChoiceListener);
            }
            else {
                leftChoiceButton.setOnCheckedChangeListener(null);
                leftChoiceButton.setChecked(false);
                leftChoiceButton.setOnCheckedChangeListener(leftChoiceListener);
            }
            PatchLocation leftLocation = readLeftLocation();
            PatchLocation rightLocation = readRightLocation();
            boolean leftToRight = greenhouseModel.resolveDirection(leftLocation, rightLocation, leftLocationSelected);
            greenhouseModel.setForward(leftToRight);
            refreshState(leftLocation, rightLocation, false, false);
            leftChoiceButton.setTextAppearance(context, Styles.Tasker_Small_7p5);
            rightChoiceButton.setTextAppearance(context, Styles.Tasker_Small_7p5);
        }
    }

    /**
     * Backward counterpart of prepareMove: same mode check, readiness and validation messages, but
     * refuses at the start of the route and has no clear-on-duplicate branch.
     */
    private String prepareNavigation(ExpressionContext context, boolean usePatch) {
        String movementMessage = null;
        if (motionType == HistoryPlotElement.ControlMode.PATCH ^ usePatch) {
            // Movement request state does not match the motion type
            throw new IllegalStateException("The requested greenhouse motion does not match the control configuration.");
        }
        if (!isActive()) {
            movementMessage = getRenderer().getTextFormatter().routeNotInitializedMessage();
        }
        else if (!greenhouseModel.hasDirection()) {
            movementMessage = getRenderer().getTextFormatter().directionNotSetMessage();
        }
        else {
            boolean locationValid = true;
            PatchLocation leftLocation = readLeftLocation();
            PatchLocation rightLocation = readRightLocation();
            try {
                // Validate both locations first
                greenhouseModel.getCircuit().validatePair(leftLocation, rightLocation);
            }
            catch (Exception exc) {
                Logger.error(FlowErrorCodes.greenhouseValidate, exc.getMessage());
                locationValid = false;
            }
            if (!locationValid) {
                movementMessage = getRenderer().getTextFormatter().invalidLocationPairMessage();
            }
            else {
                // At the start no move is tried.
                if (greenhouseModel.isAtStart(leftLocation, rightLocation)) {
                    movementMessage = getRenderer().getTextFormatter().cannotGoBackAtFirstLocationMessage();
                }
                else {
                    if (leftLocation == null) {
                        leftLocation = new PatchLocation(0, 0, 0);
                    }
                    if (rightLocation == null) {
                        rightLocation = new PatchLocation(0, 0, 0);
                    }
                    boolean pathUpdateRequired = true;
                    if (usePatch) {
                        pathUpdateRequired = greenhouseModel.moveBackwardSimple(leftLocation, rightLocation);
                    } else {
                        pathUpdateRequired = greenhouseModel.moveBackward(leftLocation, rightLocation);
                    }
                    if (pathUpdateRequired) {
                        writeLeftLocation(leftLocation, context);
                        writeRightLocation(rightLocation, context);
                    }
                    else {
                        movementMessage = getRenderer().getTextFormatter().failedToGoBackMessage();
                    }
                }
            }
        }
        return movementMessage;
    }

    /**
     * Carries the visibility value for both choice buttons into a Runnable posted to the UI
     * thread, then requests a new layout so the grid resizes.
     */
    private class VisibilityUpdater implements Runnable {
        private final int visibility;

        public VisibilityUpdater(int visibility) {
            this.visibility = visibility;
        }

        @Override
        public void run() {
            leftChoiceButton.setVisibility(this.visibility);
            rightChoiceButton.setVisibility(this.visibility);
            rootLayout.requestLayout();
        }
    }

    /**
     * Reattaches the six text watchers removed by removeWatchers.
     */
    private void addWatchers() {
        leftSectionEdit.addTextChangedListener(leftSectionWatcher);
        leftBedEdit.addTextChangedListener(leftBedWatcher);
        leftPatchEdit.addTextChangedListener(leftPatchWatcher);
        rightSectionEdit.addTextChangedListener(rightSectionWatcher);
        rightBedEdit.addTextChangedListener(rightBedWatcher);
        rightPatchEdit.addTextChangedListener(rightPatchWatcher);
    }

    @Override
    public void onItemSelected(int itemIndex, ExpressionContext context, FlowStackTimer timer) {

    }

    /**
     * Loads the bound values into the fields and the context, treating empty and "0" alike as
     * blank, then validates, may set the route from the pair and refreshes the view. fromHistory
     * lets an on-route pair become the last pair when a direction already exists.
     */
    public boolean restoreValues(ExpressionContext context, boolean fromHistory) {
        removeWatchers();

        // Watchers are off here, so these setText calls do not trigger locationTextEdited.
        String currentValue = (String)leftSectionVariable.readValue(context);
        if (StringUtils.isNotEmpty(currentValue) && !currentValue.equals("0")) {
            leftSectionEdit.setText(currentValue);
            context.setVariable(leftSectionVar, currentValue);
        }
        else {
            leftSectionEdit.setText("");
            context.removeVariable(leftSectionVar);
        }
        currentValue = (String)leftBedVariable.readValue(context);
        if (StringUtils.isNotEmpty(currentValue) && !currentValue.equals("0")) {
            leftBedEdit.setText(currentValue);
            context.setVariable(leftBedVar, currentValue);
        }
        else {
            leftBedEdit.setText("");
            context.removeVariable(leftBedVar);
        }
        // Outside PATCH mode the patch fields and variables are left untouched.
        if (motionType == HistoryPlotElement.ControlMode.PATCH) {
            currentValue = (String) leftPatchVariable.readValue(context);
            if (StringUtils.isNotEmpty(currentValue) && !currentValue.equals("0")) {
                leftPatchEdit.setText(currentValue);
                context.setVariable(leftPatchVar, currentValue);
            }
            else {
                leftPatchEdit.setText("");
                context.removeVariable(leftPatchVar);
            }
        }
        currentValue = (String)rightSectionVariable.readValue(context);
        if (StringUtils.isNotEmpty(currentValue) && !currentValue.equals("0")) {
            rightSectionEdit.setText(currentValue);
            context.setVariable(rightSectionVar, currentValue);
        }
        else {
            rightSectionEdit.setText("");
            context.removeVariable(rightSectionVar);
        }
        currentValue = (String)rightBedVariable.readValue(context);
        if (StringUtils.isNotEmpty(currentValue) && !currentValue.equals("0")) {
            rightBedEdit.setText(currentValue);
            context.setVariable(rightBedVar, currentValue);
        }
        else {
            rightBedEdit.setText("");
            context.removeVariable(rightBedVar);
        }
        if (motionType == HistoryPlotElement.ControlMode.PATCH) {
            currentValue = (String)rightPatchVariable.readValue(context);
            if (StringUtils.isNotEmpty(currentValue) && !currentValue.equals("0")) {
                rightPatchEdit.setText(currentValue);
                context.setVariable(rightPatchVar, currentValue);
            }
            else {
                rightPatchEdit.setText("");
                context.removeVariable(rightPatchVar);
            }
        }
        currentValue = (String)historyVariable.readValue(context);
        if (StringUtils.isNotEmpty(currentValue)) {
            // A numeric value is read as packed bits, anything else goes to the string
            // constructor; an empty value keeps the current flags.
            locationHistory = StringUtils.isInteger(currentValue) ? new LocationFlags(Integer.parseInt(currentValue)) : new LocationFlags(currentValue);
            context.setVariable(historyKey, currentValue);
        }
        PatchLocation leftLocation = readLeftLocation();
        PatchLocation rightLocation = readRightLocation();
        boolean locationValid = true;
        // Validation runs only with a route and at least one location; a failure marks both sides
        // invalid.
        if (isActive()) {
            if (leftLocation != null || rightLocation != null) {
                try {
                    greenhouseModel.getCircuit().validatePair(leftLocation, rightLocation);
                }
                catch (Exception exc) {
                    Logger.error(FlowErrorCodes.greenhouseUpdate, exc);
                    locationValid = false;
                }
            }
        }
        boolean leftLocationValid = leftLocation != null && locationValid;
        boolean rightLocationValid = rightLocation != null && locationValid;
        context.setVariable("leftLocationValid", leftLocationValid);
        context.setVariable("rightLocationValid", rightLocationValid);

        // Only apply the route position from history when it is on route
        boolean pathMissing = false;
        try {
            // With no direction yet, the route is set from the fields and the pair recorded; with
            // a direction, the pair is recorded only when loading from history and on route.
            if (isActive() && (leftLocation != null || rightLocation != null)) {
                if (!greenhouseModel.hasDirection()) {
                    greenhouseModel.setLocations(leftLocation, rightLocation, true);
                    lastLeftLocation = leftLocation;
                    lastRightLocation = rightLocation;
                }
                else if (fromHistory && greenhouseModel.isOnRoute(leftLocation, rightLocation)) {
                    lastLeftLocation = leftLocation;
                    lastRightLocation = rightLocation;
                }
            }
            // The return value is refreshState's, which restoreValues passes on to its callers.
            pathMissing = refreshState(leftLocation, rightLocation, true, true);
        }
        catch (Exception exc) {
            Logger.error(FlowErrorCodes.greenhouseUpdate, exc);
        }

        // Reached after exceptions from the route block are logged, so watchers are reattached in
        // that case too.
        addWatchers();
        return pathMissing;
    }

    @Override
    public Object getHandle() {
        return rootLayout;
    }

    /**
     * Writes the non-empty field texts into the bindings (empty fields leave the binding as it
     * was), then updates the history flags and stores their bits. The timer push and pop bracket
     * the work.
     */
    @Override
    public void onLoad(ExpressionContext context, FlowStackTimer timer) {
        timer.push(135);
        String leftSectionValue = leftSectionEdit.getText().toString();
        if (StringUtils.isNotEmpty(leftSectionValue))  {
            leftSectionVariable.writeValue(context, leftSectionValue);
        }
        String leftBedValue = leftBedEdit.getText().toString();
        if (StringUtils.isNotEmpty(leftBedValue))  {
            leftBedVariable.writeValue(context, leftBedValue);
        }
        String leftPatchValue = "";
        if (motionType == HistoryPlotElement.ControlMode.PATCH) {
            leftPatchValue = leftPatchEdit.getText().toString();
            if (StringUtils.isNotEmpty(leftPatchValue)) {
                leftPatchVariable.writeValue(context, leftPatchValue);
            }
        }
        else {
            leftPatchValue = defaultPatch.toString();
        }
        String rightSectionValue = rightSectionEdit.getText().toString();
        if (StringUtils.isNotEmpty(rightSectionValue))  {
            rightSectionVariable.writeValue(context, rightSectionValue);
        }
        String rightBedValue = rightBedEdit.getText().toString();
        if (StringUtils.isNotEmpty(rightBedValue))  {
            rightBedVariable.writeValue(context, rightBedValue);
        }
        String rightPatchValue = "";
        if (motionType == HistoryPlotElement.ControlMode.PATCH) {
            rightPatchValue = rightPatchEdit.getText().toString();
            if (StringUtils.isNotEmpty(rightPatchValue)) {
                rightPatchVariable.writeValue(context, rightPatchValue);
            }
        }
        else {
            rightPatchValue = defaultPatch.toString();
        }
        if (locationHistory == null) {
            locationHistory = new LocationFlags();
        }
        // The irrigated flag records whether the pair was entered with patches.
        locationHistory.setIrrigated(motionType == HistoryPlotElement.ControlMode.PATCH);

        if (isActive()) {
            locationHistory.setPending(greenhouseModel.getForward());
            // The ventilated flag is set only with a defined route and at least one location, and
            // records whether the route starts at this pair; a failure in startsAt is logged and
            // stores false.
            if (greenhouseModel.isDefined()) {
                boolean foundStart = false;
                PatchLocation leftLocation = buildLocation(leftSectionValue, leftBedValue, leftPatchValue);
                PatchLocation rightLocation = buildLocation(rightSectionValue, rightBedValue, rightPatchValue);
                if (leftLocation != null || rightLocation != null) {
                    try {
                        foundStart = greenhouseModel.startsAt(leftLocation, rightLocation);
                    }
                    catch (Exception exc) {
                        Logger.debugImmediate(FlowErrorCodes.greenhouseRecord, exc);
                    }
                    locationHistory.setVentilated(foundStart);
                }
            }
        }
        historyVariable.writeValue(context, Integer.toString(locationHistory.toBits()));
        timer.pop();
    }

    /**
     * Bed-mode backward step; in PATCH mode the mode check in prepareNavigation throws.
     */
    @Override
    public String getPrevBed(ExpressionContext context) {
        return prepareNavigation(context, false);
    }

    /**
     * Patch-mode forward step that clears the variables when the pair is already behind the route.
     */
    @Override
    public String getNextLocation(ExpressionContext context) {
        return prepareMove(context, true, true);
    }

    /**
     * Clears pendingNavigation so the move buttons can be re-enabled, then reloads with
     * fromHistory set.
     */
    @Override
    public boolean processState(boolean times, boolean isNew, ExpressionContext context, FlowStackTimer timer) {
        timer.push(134);
        boolean pathMissing = false;
        pendingNavigation = false;
        pathMissing = restoreValues(context, true);
        timer.pop();
        return pathMissing;
    }

    /**
     * Publishes the field values as context variables and hands back the same context.
     */
    @Override
    public ExpressionContext createChild(ExpressionContext context, ParamList auxParams, FlowStackTimer timer) {
        timer.push(136);
        writeValues(context);
        timer.pop();
        return context;
    }

    /**
     * accept with a null source matches no branch, so this returns false and changes nothing.
     */
    @Override
    public boolean processAction(ExpressionContext expressionContext, FlowStackTimer timer) {
        return accept(expressionContext, null, timer);
    }

    /**
     * Returns the current flags with the side bit set for the given side, working on a copy so the
     * stored flags keep their side; null when no flags exist.
     */
    @Override
    public Integer getCount(boolean left) {
        Integer extracted = null;
        if (locationHistory != null) {
            LocationFlags flags = new LocationFlags(locationHistory);
            flags.setSide(left ? LocationFlags.Side.LEFT : LocationFlags.Side.RIGHT);
            extracted = flags.toBits();
        }
        return extracted;
    }

    /**
     * Always throws, so this control cannot be used inside a repeater.
     */
    @Override
    public void onExit(ExpressionContext context, FlowStackTimer timer) {
        throw new IllegalStateException("The greenhouse location component must not be embedded in a panel repeater.");
    }

    /**
     * Throws when the route is missing or undirected; any failure while reading the pair or
     * testing the end becomes an invalid-pair error. Returns whether the pair is at the end.
     */
    @Override
    public boolean isReady() {
        boolean atEnd = false;
        checkReady();
        try {
            PatchLocation leftLocation = readLeftLocation();
            PatchLocation rightLocation = readRightLocation();
            atEnd = greenhouseModel.isAtEnd(leftLocation, rightLocation);
        }
        catch (Exception exc) {
            throw new IllegalStateException(getRenderer().getTextFormatter().invalidLocationPairMessage());
        }
        return atEnd;
    }

    @Override
    public boolean isActive() {
        return greenhouseModel != null;
    }

    /**
     * Only FieldBinding sources act, and only the first one until processState clears
     * pendingNavigation; it refreshes state without rebuilding controls or recolouring.
     */
    @Override
    public boolean accept(ExpressionContext context, BaseControl source, FlowStackTimer timer) {
        boolean pathMissing = false;
        if (source instanceof FieldBinding) {
            if (!pendingNavigation) {
                pendingNavigation = true;
                PatchLocation leftLocation = readLeftLocation();
                PatchLocation rightLocation = readRightLocation();
                pathMissing = refreshState(leftLocation, rightLocation, false, false);
            }
        }
        return pathMissing;
    }

    /**
     * Bed-mode forward step with clear-on-duplicate; in PATCH mode prepareMove throws.
     */
    @Override
    public String getNextBed(ExpressionContext context) {
        return prepareMove(context, false, true);
    }

    /**
     * Both choice buttons get an instance; onRadioChanged tells them apart by comparing the view
     * with leftChoiceButton.
     */
    private class RadioChoiceListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            onRadioChanged((RadioButton)buttonView, isChecked);
        }
    }

    /**
     * Remembers its field so locationTextEdited can tell which of the six was changed.
     */
    private class LocationTextWatcher implements TextWatcher {
        private final EditText editText;

        public LocationTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence valueText, int start, int before, int count) {
            locationTextEdited(this.editText, valueText, start, before, count);
        }
    }

    /**
     * Validation before leaving the screen, checked in order: each side alone, both empty, pending
     * end warning, the pair, on route, and an unresolved direction choice. The first failing check
     * throws a ValidationException against errorField.
     */
    @Override
    public void onRefresh(ExpressionContext expressionContext, FlowStackTimer timer) {
        readLeftLocation();
        // leftCheck holds the left location; checkLocation is only called when a route exists.
        PatchLocation leftCheck = null;
        try {
            leftCheck = readLeftLocation();
            if (leftCheck != null && greenhouseModel != null) {
                greenhouseModel.getCircuit().checkLocation(leftCheck);
            }
        }
        catch (Exception exc) {
            Logger.warn(FlowErrorCodes.greenhouseValidate, "Invalid left location: " + exc.getMessage());
            throw new ValidationException(this, errorField, getRenderer().getTextFormatter().invalidLeftLocationMessage());
        }
        PatchLocation rightLocation = null;
        try {
            rightLocation = readRightLocation();
            if (rightLocation != null && greenhouseModel != null) {
                greenhouseModel.getCircuit().checkLocation(rightLocation);
            }
        }
        catch (Exception exc) {
            Logger.warn(FlowErrorCodes.greenhouseValidate, "Invalid right location: " + exc.getMessage());
            throw new ValidationException(this, errorField, getRenderer().getTextFormatter().invalidRightLocationMessage());
        }
        // At least one side must be filled.
        if (leftCheck == null && rightLocation == null) {
            throw new ValidationException(this, errorField, getRenderer().getTextFormatter().bothLocationsEmptyMessage());
        }
        if (pendingWarning) {
            throw new ValidationException(this, errorField, getRenderer().getTextFormatter().endOfGreenhouseReachedMessage());
        }
        if (isActive()) {
            try {
                greenhouseModel.getCircuit().validatePair(leftCheck, rightLocation);
            }
            catch (Exception exc) {
                throw new ValidationException(this, errorField, getRenderer().getTextFormatter().invalidLocationPairMessage());
            }
            if (!greenhouseModel.isOnRoute(leftCheck, rightLocation)) {
                throw new ValidationException(this, errorField, getRenderer().getTextFormatter().invalidLocationPairMessage());
            }
        }
        // Visible choice buttons on a route without segments mean a direction still has to be
        // picked.
        if (isActive() && leftChoiceButton.getVisibility() == View.VISIBLE && !greenhouseModel.hasSegments()) {
            throw new ValidationException(this, errorField, getRenderer().getTextFormatter().invalidGreenhouseConfigurationMessage());
        }
    }

    @Override
    public String getPrevLocation(ExpressionContext context) {
        return prepareNavigation(context, true);
    }

    /**
     * Builds the views, wires the buttons, reads the element's settings, builds the route and
     * bindings and may restore from history, in that order. A route build failure is only logged,
     * leaving the control inactive, while a bad variable list throws.
     */
    public void initialize(HistoryPlotElement element, ExpressionContext context, FlowStackTimer timer) {
        timer.push(133);
        super.load(element, timer);

        // The inflater is taken from the screen's listener, which this code casts to the repeater
        // base type.
        LayoutInflater inflater = (LayoutInflater)((FlowPanelRepeaterBase) screen).getListener().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (GridLayout) inflater.inflate(Layouts.greenhouse_location, null);
        leftSectionEdit = (EditText) rootLayout.findViewById(ResourceIds.tSectionLeft);
        leftSectionWatcher = new LocationTextWatcher(leftSectionEdit);
        leftBedEdit = (EditText) rootLayout.findViewById(ResourceIds.tBedLeft);
        leftBedWatcher = new LocationTextWatcher(leftBedEdit);
        leftPatchEdit = (EditText) rootLayout.findViewById(ResourceIds.tPatchLeft);
        leftPatchWatcher = new LocationTextWatcher(leftPatchEdit);
        rightSectionEdit = (EditText) rootLayout.findViewById(ResourceIds.tSectionRight);
        rightSectionWatcher = new LocationTextWatcher(rightSectionEdit);
        rightBedEdit = (EditText) rootLayout.findViewById(ResourceIds.tBedRight);
        rightBedWatcher = new LocationTextWatcher(rightBedEdit);
        rightPatchEdit = (EditText)rootLayout.findViewById(ResourceIds.tPatchRight);
        rightPatchWatcher = new LocationTextWatcher(rightPatchEdit);
        leftChoiceButton = (RadioButton)rootLayout.findViewById(ResourceIds.cbLeftChoice);
        leftChoiceListener = new RadioChoiceListener();
        rightChoiceButton = (RadioButton)rootLayout.findViewById(ResourceIds.cbRightChoice);
        rightChoiceListener = new RadioChoiceListener();

        nextButton = (Button)rootLayout.findViewById(ResourceIds.btnNextPatch);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNext();
            }
        });
        prevButton = (Button)rootLayout.findViewById(ResourceIds.btnPrevPatch);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePrev();
            }
        });
        TextView patchLabel = (TextView)rootLayout.findViewById(ResourceIds.lblPatch);

        plotName = element.getPlotCode(context);
        restoreHistory = element.hasHistoryInit(context);
        motionType = element.getControlMode();
        // BED mode hides the patch fields and label and relabels the buttons as bed moves.
        if (motionType == HistoryPlotElement.ControlMode.BED) {
            leftPatchEdit.setVisibility(View.GONE);
            rightPatchEdit.setVisibility(View.GONE);
            patchLabel.setVisibility(View.GONE);
            nextButton.setText(rootLayout.getResources().getString(StringIds.btn_next_bed));
            prevButton.setText(rootLayout.getResources().getString(StringIds.btn_prev_bed));
        }
        layoutType = element.getResetMode();
        errorField = element.getLabelId();
        try {
            int sections = element.getSections(context);
            Division division = Division.valueOf(element.getSecDivision(context));
            Object boundarySource = element.getVarDivision().evaluate(context);
            String boundaryValue = boundarySource != null ? Converter.toStringValue(boundarySource) : null;
            VariableDivision boundary = boundaryValue != null ? new VariableDivision(boundaryValue) : null;
            // A failure anywhere in this block leaves greenhouseModel null and defaultPatch unset.
            BedLayout layout = new BedLayout(division, sections, 0.0, boundary);
            // Division 1 supplies the patch count used as the default patch; locationTextEdited
            // checks patch text against the same division.
            defaultPatch = layout.divisionAt(1).getPatchCount();
            greenhouseModel = new Route(layout, true);
        }
        catch (Exception exc) {
            Logger.error(FlowErrorCodes.greenhouseBuild, "Error initializing the greenhouse schema: " + exc.getMessage(), exc);
        }
        String rootName = element.getRootId().evaluateString(context);
        try {
            // Load field bindings
            String[] leftVariables = element.getLeftVarList();
            // Exactly three names are required, in section, bed, patch order.
            if (leftVariables.length != 3) {
                throw new IllegalStateException("The left variables attribute must contain 3 elements");
            }
            leftSectionVar = leftVariables[0];
            leftSectionVariable = new DataBinding("." + leftVariables[0], rootName);
            leftBedVar = leftVariables[1];
            leftBedVariable = new DataBinding("." + leftVariables[1], rootName);
            leftPatchVar = leftVariables[2];
            leftPatchVariable = new DataBinding("." + leftVariables[2], rootName);

            String[] rightVariables = element.getRightVarList();
            if (rightVariables.length != 3) {
                throw new IllegalStateException("The right variables attribute must contain 3 elements");
            }
            rightSectionVar = rightVariables[0];
            rightSectionVariable = new DataBinding("." + rightVariables[0], rootName);
            rightBedVar = rightVariables[1];
            rightBedVariable = new DataBinding("." + rightVariables[1], rootName);
            rightPatchVar = rightVariables[2];
            rightPatchVariable = new DataBinding("." + rightVariables[2], rootName);

            historyKey = element.getAuxInfo(context);
            historyVariable = new DataBinding("." + historyKey, rootName);
            locationHistory = new LocationFlags();
        }
        catch (IllegalStateException exc) {
            throw exc;
        }
        catch (Exception exc) {
            throw new IllegalStateException(exc.getMessage(), exc);
        }

        // Restoration needs both a route and the history setting.
        if (greenhouseModel != null && restoreHistory) {
            restoreFromHistory(context);
        }
        timer.pop();
    }

    /**
     * Clears the six location variables and, with a route, resets it and drops the end warning;
     * always returns null.
     */
    @Override
    public String getResetLocation(ExpressionContext context) {
        clearHistoryKeys(context);
        if (greenhouseModel != null) {
            greenhouseModel.clear();
            pendingWarning = false;
        }
        return null;
    }

    /**
     * Reads the pair before checking the route; returns whether the route runs clockwise at the
     * pair, and any failure in that test becomes an invalid-pair error.
     */
    @Override
    public boolean isRouteConfigured() {
        PatchLocation leftLocation = readLeftLocation();
        PatchLocation rightLocation = readRightLocation();
        boolean routeComplete = false;
        if (!isActive()) {
            throw new IllegalStateException(getRenderer().getTextFormatter().routeNotInitializedMessage());
        }
        try {
            routeComplete = greenhouseModel.isClockwiseAt(leftLocation, rightLocation);
        }
        catch (Exception exc) {
            throw new IllegalStateException(getRenderer().getTextFormatter().invalidLocationPairMessage());
        }
        return routeComplete;
    }

    /**
     * Parses a scanned location text for this plot and, when valid, sets the route if needed and
     * writes the pair and flags. Returns false on wrong format, another plot or any exception, and
     * true once the text matches even when there is no route.
     */
    @Override
    public boolean isAt(String plotLocation) {
        boolean valid = false;
        // Format: v2;<plot>;<section>-<bed>-<patch>;<section>-<bed>-<patch>[;<direction>]
        try {
            plotLocation = plotLocation.trim();
            String[] locationValues = Converter.splitStrings(plotLocation, ';');
            if ((locationValues.length == 4 || locationValues.length == 5)) {
                if (locationValues[0].equals("v2") && locationValues[1].equals(plotName)) {
                    // With no fifth part the direction defaults to right; "right" swaps the parts.
                    // For "v2;A;3-4-2;3-5-2" the left location becomes 3-5-2 and the right 3-4-2.
                    String direction = locationValues.length == 5 ? locationValues[4] : "right";
                    String[] leftParameters = Converter.splitStrings(locationValues[2], '-');
                    String[] rightParameters = Converter.splitStrings(locationValues[3], '-');
                    PatchLocation leftLocation = null;
                    PatchLocation rightLocation = null;
                    if ("right".equalsIgnoreCase(direction)) {
                        leftLocation = parseLocation(rightParameters);
                        rightLocation = parseLocation(leftParameters);
                    }
                    else {
                        leftLocation = parseLocation(leftParameters);
                        rightLocation = parseLocation(rightParameters);
                    }
                    if (greenhouseModel != null) {
                        greenhouseModel.getCircuit().validatePair(leftLocation, rightLocation);
                        // The route is replaced only when it has no segments or does not contain
                        // the pair.
                        if (!greenhouseModel.hasSegments() || !greenhouseModel.isOnRoute(leftLocation, rightLocation)) {
                            greenhouseModel.setLocationsAuto(leftLocation, rightLocation);
                        }

                        ExecutionContext currentContext = getRenderer().getExecutionContext();
                        writeLeftLocation(leftLocation, currentContext);
                        writeRightLocation(rightLocation, currentContext);

                        if (locationHistory == null) {
                            locationHistory = new LocationFlags();
                        }
                        // These four flags are set here and each is cleared again by editing the
                        // matching kind of field in locationTextEdited.
                        locationHistory.setShaded(true);
                        locationHistory.setHeated(true);
                        locationHistory.setSealed(true);
                        locationHistory.setNetted(true);
                        writeHistory(locationHistory, currentContext);
                    }
                    valid = true;
                }
            }
        }
        catch (Exception exc) {
            Logger.error(FlowErrorCodes.greenhouseTagScan, exc);
        }
        return valid;
    }

    /**
     * Same guard and error rules as isReady, but tests the start of the route.
     */
    @Override
    public boolean isAtStart() {
        boolean atStart = false;
        checkReady();
        try {
            PatchLocation leftLocation = readLeftLocation();
            PatchLocation rightLocation = readRightLocation();
            atStart = greenhouseModel.isAtStart(leftLocation, rightLocation);
        }
        catch (Exception exc) {
            throw new IllegalStateException(getRenderer().getTextFormatter().invalidLocationPairMessage());
        }
        return atStart;
    }

    /**
     * Called for every text change. It clears the flag for the edited kind of field, mirrors the
     * patch, range-checks the edited part when a route exists, may seed the route from a valid
     * pair, then refreshes, republishes the values and re-evaluates the screen. isValid stays
     * false for empty text or without a route.
     */
    public void locationTextEdited(EditText editText, CharSequence valueText, int start, int before, int count) {
        boolean isValid = false;
        if (locationHistory == null) {
            locationHistory = new LocationFlags();
        }
        // A patch edit is copied to the other side, and both patch fields are coloured together
        // against the division 1 patch count.
        if (editText == leftPatchEdit || editText == rightPatchEdit) {
            locationHistory.setNetted(false);
            if (editText == leftPatchEdit) {
                mirrorLeftPatchToRight();
            }
            else if (editText == rightPatchEdit) {
                mirrorRightPatchToLeft();
            }
            if (isActive()) {
                String patchText = editText.getText().toString();
                if (StringUtils.isNotEmpty(patchText)) {
                    Integer locationPatch = null;
                    Division division = greenhouseModel.getCircuit().divisionAt(1);
                    try {
                        locationPatch = Integer.valueOf(patchText);
                    }
                    catch (Exception exc) {}
                    // Valid range is 1..getPatchCount(); for a count of 3, "4" or "0" turns both
                    // patch fields red.
                    if (locationPatch == null || locationPatch <= 0 || locationPatch > division.getPatchCount()) {
                        leftPatchEdit.setTextColor(Color.RED);
                        rightPatchEdit.setTextColor(Color.RED);
                    }
                    else {
                        leftPatchEdit.setTextAppearance(context, Styles.Tasker_Large);
                        rightPatchEdit.setTextAppearance(context, Styles.Tasker_Large);
                        isValid = true;
                    }
                }
            }
        } else if (editText == leftSectionEdit || editText == rightSectionEdit) {
            // A section or bed edit copies the opposite side's patch into this side when this
            // side's section and bed are filled.
            locationHistory.setHeated(false);
            if (editText == leftSectionEdit) {
                mirrorRightPatchToLeft();
            }
            else {
                mirrorLeftPatchToRight();
            }
            if (isActive()) {
                // The new text comes from the callback argument, which in onTextChanged already
                // holds the edited content.
                String sectionText = valueText != null ? valueText.toString() : null;
                if (StringUtils.isNotEmpty(sectionText)) {
                    Integer locationSection = null;
                    try {
                        locationSection = Integer.valueOf(sectionText.toString());
                    }
                    catch (Exception exc) {
                    }
                    if (locationSection == null || locationSection <= 0 || locationSection > greenhouseModel.getCircuit().getSections()) {
                        editText.setTextColor(Color.RED);
                    }
                    else {
                        editText.setTextAppearance(context, Styles.Tasker_Large);
                        isValid = true;
                    }
                }
                // A valid section is further checked together with its bed; an out-of-range bed
                // turns isValid false.
                if (isValid) {
                    isValid = editText == leftSectionEdit ? validateBedPair(leftSectionEdit, leftBedEdit) : validateBedPair(rightSectionEdit, rightBedEdit);
                }
            }
        } else if (editText == leftBedEdit || editText == rightBedEdit) {
            locationHistory.setSealed(false);
            if (editText == leftBedEdit) {
                mirrorRightPatchToLeft();
            }
            else {
                mirrorLeftPatchToRight();
            }
            if (isActive()) {
                isValid = editText == leftBedEdit ? validateBedPair(leftSectionEdit, leftBedEdit) : validateBedPair(rightSectionEdit, rightBedEdit);
            }
        }

        PatchLocation leftLocation = readLeftLocation();
        PatchLocation rightLocation = readRightLocation();
        // The route is seeded from the pair only after a valid edit: when it has neither segments
        // nor direction, or when both sides are given and the route lacks a start or end. If the
        // pair is reachable backward, a reversed-beds notice is shown.
        if (isValid && isActive()) {
            try {
                greenhouseModel.getCircuit().validatePair(leftLocation, rightLocation);
                if (!greenhouseModel.hasSegments() && !greenhouseModel.hasDirection()) {
                    greenhouseModel.setLocations(leftLocation, rightLocation, true);
                    lastLeftLocation = leftLocation;
                    lastRightLocation = rightLocation;
                    if (leftLocation != null && rightLocation != null) {
                        if (greenhouseModel.isReachableBackward(leftLocation, rightLocation)) {
                            screen.getServices().setTarget(screen.getServices().getTextFormatter().bedsSeemReversedMessage());
                        }
                    }
                } else if ((leftLocation != null && rightLocation != null) && (greenhouseModel.getStart() == null || greenhouseModel.getEnd() == null)) {
                    greenhouseModel.setLocations(leftLocation, rightLocation, true);
                    lastLeftLocation = leftLocation;
                    lastRightLocation = rightLocation;
                    if (greenhouseModel.isReachableBackward(leftLocation, rightLocation)) {
                        screen.getServices().setTarget(screen.getServices().getTextFormatter().bedsSeemReversedMessage());
                    }
                }
            }
            catch (Exception exc) {
                Logger.debugImmediate(FlowErrorCodes.greenhouseLocationTextChanged, exc);
            }
        }
        // Runs for every edit, valid or not, so colours, buttons and screen expressions follow the
        // current text.
        try {
            refreshState(leftLocation, rightLocation, true, isValid);
            ExecutionContext currentContext = screen.getServices().getExecutionContext();
            writeValues(currentContext);
            FlowStackTimer flowTimer = new FlowStackTimer();
            ((FormScreen)screen).runEvaluation(currentContext, this, flowTimer);
        }
        catch (Exception exc) {
            Logger.error(FlowErrorCodes.greenhouseLocationTextChanged, exc);
        }
    }

    /**
     * False without a route, otherwise whether it has segments.
     */
    @Override
    public boolean isAscending() {
        return greenhouseModel != null && greenhouseModel.hasSegments();
    }

    /**
     * Swaps the sides in the variables and bindings only: left field values go to the right names
     * and right ones to the left, while the fields themselves keep their text. The route is
     * cleared afterwards; returns null.
     */
    @Override
    public String getReverseLocation(ExpressionContext context) {
        String sectionValue = leftSectionEdit.getText().toString();
        if (StringUtils.isNotEmpty(sectionValue)) {
            context.setVariable(rightSectionVar, sectionValue);
            rightSectionVariable.writeValue(context, sectionValue);
        }
        else {
            context.removeVariable(rightSectionVar);
            rightSectionVariable.clearValue(context);
        }
        String bedValue = leftBedEdit.getText().toString();
        if (StringUtils.isNotEmpty(bedValue)) {
            context.setVariable(rightBedVar, bedValue);
            rightBedVariable.writeValue(context, bedValue);
        }
        else {
            context.removeVariable(rightBedVar);
            rightBedVariable.clearValue(context);
        }
        // Patch values are swapped only in PATCH mode.
        if (motionType == HistoryPlotElement.ControlMode.PATCH) {
            String patchValue = leftPatchEdit.getText().toString();
            if (StringUtils.isNotEmpty(patchValue)) {
                context.setVariable(rightPatchVar, patchValue);
                rightPatchVariable.writeValue(context, patchValue);
            }
            else {
                context.removeVariable(rightPatchVar);
                rightPatchVariable.clearValue(context);
            }
        }
        sectionValue = rightSectionEdit.getText().toString();
        if (StringUtils.isNotEmpty(sectionValue)) {
            context.setVariable(leftSectionVar, sectionValue);
            leftSectionVariable.writeValue(context, sectionValue);
        }
        else {
            context.removeVariable(leftSectionVar);
            leftSectionVariable.clearValue(context);
        }
        bedValue = rightBedEdit.getText().toString();
        if (StringUtils.isNotEmpty(bedValue)) {
            context.setVariable(leftBedVar, bedValue);
            leftBedVariable.writeValue(context, bedValue);
        }
        else {
            context.removeVariable(leftBedVar);
            leftBedVariable.clearValue(context);
        }
        if (motionType == HistoryPlotElement.ControlMode.PATCH) {
            String patchValue = rightPatchEdit.getText().toString();
            if (StringUtils.isNotEmpty(patchValue)) {
                context.setVariable(leftPatchVar, patchValue);
                leftPatchVariable.writeValue(context, patchValue);
            }
            else {
                context.removeVariable(leftPatchVar);
                leftPatchVariable.clearValue(context);
            }
        }
        if (isActive()) {
            greenhouseModel.clear();
        }
        return null;
    }

    /**
     * Removes all six location context variables and clears their bindings; the history variable
     * is kept.
     */
    public void clearHistoryKeys(ExpressionContext context) {
        context.removeVariable(leftSectionVar);
        context.removeVariable(leftBedVar);
        context.removeVariable(leftPatchVar);
        context.removeVariable(rightSectionVar);
        context.removeVariable(rightBedVar);
        context.removeVariable(rightPatchVar);

        leftSectionVariable.clearValue(context);
        leftBedVariable.clearValue(context);
        leftPatchVariable.clearValue(context);
        rightSectionVariable.clearValue(context);
        rightBedVariable.clearValue(context);
        rightPatchVariable.clearValue(context);
    }
}
