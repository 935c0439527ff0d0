/*
 * Execution variant of PlannedTask under the element name "plnex_et", adding three attributes and
 * three child element kinds to the inherited ones. Attribute names are built once from
 * extraColumns and the inherited names and then cached, while child rules combine extraTableNames
 * with the parent's rules on each call. getKind reports "executionTask" in place of the parent's
 * value.
 */
package app.plan;

public class ExecutionTask extends PlannedTask {
    public static final String[] extraColumns = new String[] {"agtrack_activity", "is_editable", "agtracl_res_id"};
    private static final String[][] extraTableNames = new String[][] {
            {null, "plnex_rm"},
            {null, "plnex_measurement_props_list"},
            {null, "stopReasonDynamicProp"}
    };

    /**
     * Cache for getAttributeNames; null until the first call, including on instances made by clone
     * or the copy constructor.
     */
    private String[] mergedColumns;


    public ExecutionTask() {
        super("plnex_et");
    }

    public ExecutionTask(ExecutionTask p) {
        super(p);
    }

    @Override
    protected String[][] getChildRules() {
        return concatRules(extraTableNames, super.getChildRules());
    }

    @Override
    public String getKind() {
       return "executionTask";
    }

    @Override
    protected String[] getAttributeNames() {
        // Concatenates only once, so later calls return the same array instance.
        if (mergedColumns == null)
            mergedColumns = concatNames(extraColumns, super.getAttributeNames());
        return mergedColumns;
    }

    @Override
    public ExecutionTask clone() {
        return new ExecutionTask(this);
    }

    public Long getResourceId() { return getLongObjByName(extraColumns[2]); }

    /**
     * An absent tracking flag reads as false, while an absent editable flag reads as true.
     */
    public Boolean isTrackActivity() { return getBooleanOr(extraColumns[0], false); }

    public Boolean isEditable() {
        return getBooleanOr(extraColumns[1], true);
    }

    @Override
    public ExecutionTask createDefaultElement() {
        return new ExecutionTask();
    }
}
