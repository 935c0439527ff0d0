/*
 * A planned field task: a schema element with eighteen named attributes and polygon, data and prm
 * children, read through name-based getters. The protected name constructor lets subclasses such
 * as ExecutionTask keep this behaviour under another element name, and getKind is overridden to
 * tell the two apart. getDataPaths collects compact strings from at most the first two DataElement
 * children.
 */
package app.plan;

import app.convert.Element;
import app.convert.SchemaElement;
import app.messages.DataElement;

import java.util.Vector;

public class PlannedTask extends SchemaElement {
    /**
     * getStatus parses the stored status text with valueOf, so that text must match one of these
     * constant names exactly.
     */
    public enum TaskStatus {INSERT_OR_UPDATE, REMOVE, REFESH};

    /**
     * Private, so subclasses reach these names only through getAttributeNames.
     */
    private static final String[] columnNames = new String[] {"val", "activity_type",
            "lbl", "img", "time", "tz_offset", "location_id", "location_code", "is_completed", "col", "status",
            "task_code", "scouting_path_id", "notes", "task_type", "data_root", "form_path", "assigned_by"};

    private static final String[][] tableNames = new String[][] {{null, "polygon"}, {null, "data"},
            {null, "prm"}};

    public PlannedTask() {
        super("plnex_pt");
    }

    public PlannedTask(PlannedTask p) {
        super(p);
    }

    protected PlannedTask(String name) {
        super(name);
    }

    @Override
    protected String[][] getChildRules() {
        return tableNames;
    }

    @Override
    public PlannedTask clone() {
        return new PlannedTask(this);
    }

    public Long getValue() {
        return getLongObjByName("val");
    }

    public String getActivityType() {
        return getResourceByName("activity_type");
    }
    // plannedTask, executionTask
    public String getKind() {
       return "plannedTask";
    }

    public String getAssignedBy() {
        return getResourceByName("assigned_by");
    }

    public String getCol() {
        return getResourceByName("col");
    }

    public String[] getDataPaths() {
        Vector<Element> vec = children.getElements();
        int len = vec.size();
        // Fixed at two slots; with fewer DataElement children the rest stay null, e.g. one
        // DataElement among four children gives [its string, null].
        String[] r = new String[2];
        int ind=0;
        for (int i=0; i<len; i++) {
            Element p = vec.get(i);
            if (p instanceof DataElement) {
                r[ind++] = p.toCompactString(true);
                // Stops once both slots are filled, so any further DataElement children are
                // ignored.
                if (ind == 2)
                    break;
            }
        }
        return r;
    }

    public String getFormPath() { return getResourceByName("form_path"); }

    public String getImg() {
        return getResourceByName("img");
    }

    public String getLbl() {
        return getResourceByName("lbl");
    }

    public String getLocationCode() { return getResourceByName("location_code"); }

    public Long getLocationId() {
        return getLongObjByName("location_id");
    }

    public String getNotes() {
        return getResourceByName("notes");
    }

	public Long getScoutingPathId() {
		Long rs = getLongObjByName("scouting_path_id");
		// An absent id maps to -1 instead of null.
		return (rs == null) ? -1 : rs;
	}

    public TaskStatus getStatus() {
        // Enum.valueOf throws IllegalArgumentException for unknown text and NullPointerException
        // when the value is null.
        return TaskStatus.valueOf(getResourceByName("status"));
    }

    public String getTaskCode() {
        return getResourceByName("task_code");
    }

    // has task been finalized
    public Boolean isCompleted() {
        return getBooleanByName("is_completed");
    }

    public String getTaskType() {
        return getResourceByName("task_type");
    }

    public Long getTime() {
        return getLongObjByName("time");
    }

    public Integer getTzOffset() {
        return getIntegerByName("tz_offset");
    }

    @Override
    public PlannedTask createDefaultElement() {
        return new PlannedTask();
    }

    @Override
    protected String[] getAttributeNames() {
        return columnNames;
    }

    @Override
    public boolean isChildIndentable() {
        return false;
    }
}
