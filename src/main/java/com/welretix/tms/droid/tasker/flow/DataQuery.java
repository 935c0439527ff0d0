/*
 * Turns a set of optional filters (owner, send states, date range, ids) into SQL WHERE text, a
 * matching array of selection arguments and an optional row limit. Setters store the filters.
 * buildSelection joins each active condition with AND, and getSelectionArgs must emit values in
 * the same order as the ? placeholders it wrote. The owner value is written inline, so it never
 * yields an argument.
 */
package com.welretix.tms.droid.tasker.flow;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Query template for a database selection: builds the WHERE clause
 * and the matching selection arguments.
 */
public abstract class DataQuery {
    /**
     * Zero means no owner filter; any other value also matches rows whose owner column is 0.
     */
    private long ownerId;
    private Collection<Long> ids;
    private FlowItem.SendState[] types;
    private Date fromDate, toDate;
    private String idColumn;
    private String idsColumn;
    private String ownerColumn;
    private String typeColumn;
    private String dateColumn;
    /**
     * Zero or negative means no limit, and getLimit then returns null.
     */
    private int limit;

    /**
     * Copies the column names, owner, send states and dates; ids and limit start unset. The states
     * array and Date objects are shared by reference, not duplicated.
     */
    public DataQuery(DataQuery src) {
        this(src.idColumn, src.idsColumn, src.ownerColumn, src.typeColumn, src.dateColumn, src.ownerId);
        this.types = src.types;
        this.fromDate = src.fromDate;
        this.toDate = src.toDate;
    }

    public DataQuery(String idColumn, String idsColumn, String ownerColumn, String typeColumn, String dateColumn, long ownerId) {
        this.idColumn = idColumn; this.idsColumn = idsColumn; this.ownerColumn = ownerColumn; this.typeColumn = typeColumn; this.dateColumn = dateColumn; this.ownerId = ownerId;
    }

    /**
     * Adds " AND " only when text already exists, then concatenates the pieces with no separator,
     * so column "d" with ">= ?" gives "d>= ?".
     */
    private static void appendCondition(StringBuilder dest, String ...cond) {
        if (dest.length() > 0) {
            dest.append(" AND ");
        }

        for (String c : cond) {
            dest.append(c);
        }
    }

    /**
     * For count 3 this yields " IN(?,?,?)". buildSelection only calls it for non-empty inputs,
     * since count 0 would give " IN()".
     */
    public static String inPlaceholders(int count) {
        return " IN(" + TextUtils.join(",", Collections.nCopies(count,"?")) + ")";
    }

    public String getLimit() {
        return limit > 0 ? Integer.toString(limit) : null;
    }

    public String getTypeColumn() {
        return typeColumn;
    }

    public String getIdColumn() {
        return idColumn;
    }

    /**
     * Builds selection query
     * @return SQL text or null if empty
     */
    public String buildSelection() {
        StringBuilder sb = new StringBuilder();

        if (ownerId != 0) {
            // Example: owner column "owner" and ownerId 5 give "(owner = 5 OR owner = 0 )"; the
            // parentheses keep the OR from binding with later AND terms.
            sb.append("(").append(ownerColumn).append(" = ").append(ownerId);

            // also select all messages with no owner specified
            sb.append(" OR ").append(ownerColumn).append(" = 0 )");
        }

        // states
        if (types != null && types.length > 0) {
            appendCondition(sb, typeColumn, inPlaceholders(types.length));
        }

        if (fromDate != null) {
            appendCondition(sb, dateColumn, ">= ?");
        }

        if (toDate != null) {
            appendCondition(sb, dateColumn, "< ?");
        }

        if (ids != null && ids.size() > 0) {
            appendCondition(sb, idsColumn, inPlaceholders(ids.size()));
        }

        return sb.length() > 0 ? sb.toString() : null;
    }

    /**
     * Arguments for the placeholders of {@link #buildSelection()}, in the same order
     * @return selection arguments or null if there are none
     */
    public String[] getSelectionArgs() {
        // Order must mirror buildSelection: states, from date, to date, ids. Dates go in as epoch
        // milliseconds and states as their numeric codes.
        List<String> selectionArgs = new LinkedList<>();

        if (types != null) {
            for (FlowItem.SendState st : types) {
                selectionArgs.add(Integer.toString(st.getCode()));
            }
        }

        if (fromDate != null) {
            selectionArgs.add(Long.toString(fromDate.getTime()));
        }

        if (toDate != null) {
            selectionArgs.add(Long.toString(toDate.getTime()));
        }

        if (ids != null && ids.size() > 0) {
            for (Long id : ids) {
                selectionArgs.add(id.toString());
            }
        }

        // Example: two states plus a from date give three arguments; with no filters the result is
        // null, not an empty array.
        return selectionArgs.size() > 0 ? selectionArgs.toArray(new String[selectionArgs.size()]) : null;
    }

    public DataQuery setFromDate(Date fromTime) {
        this.fromDate = fromTime;
        return this;
    }

    /**
     * Replaces any earlier ids with a one-element list.
     */
    public void setId(Long id) {
        this.ids = Collections.singletonList(id);
    }

    public void setIds(Collection<Long> ids) {
        this.ids = ids;
    }

    public DataQuery setLimit(int limitNumber) {
        this.limit = limitNumber;
        return this;
    }

    public DataQuery setTypes(FlowItem.SendState ...types) {
        this.types = types;
        return this;
    }

    public DataQuery setToDate(Date toTime) {
        this.toDate = toTime;
        return this;
    }
}
