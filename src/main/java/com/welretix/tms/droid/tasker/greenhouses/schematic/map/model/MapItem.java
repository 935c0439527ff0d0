/*
 * Mutable base record for anything placed on the schematic: grid row and column, size, a side-type
 * code, visibility, enabled and selected flags, texts, a BoardLayer position and an untyped
 * payload. Equality and hashing depend only on type, size, row and column. Two items at the same
 * cell with the same type and size are therefore equal whatever their label, flags or data.
 */
package com.welretix.tms.droid.tasker.greenhouses.schematic.map.model;

import com.welretix.tms.droid.tasker.greenhouses.schematic.map.render.BoardLayer;

public class MapItem {
    /**
     * Type codes are the bit values of LocationFlags.Side, read once when this class loads.
     */
    public static final int TYPE_UNKNOWN = app.route.LocationFlags.Side.UNKNOWN.getBits();
    public static final int TYPE_LEFT = app.route.LocationFlags.Side.LEFT.getBits();
    public static final int TYPE_RIGHT = app.route.LocationFlags.Side.RIGHT.getBits();

    private int size;
    private int column;
    private int row;
    /**
     * A new item is disabled, visible and not selected, with size, row, column and type all 0.
     */
    private boolean enabled = false;
    private boolean visible = true;
    private boolean selected;
    private String label;
    private String description;
    private BoardLayer position;
    private int type;
    private Object data;

    public MapItem(){};

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public BoardLayer getPosition() {
        return position;
    }

    public void setPosition(BoardLayer position) {
        this.position = position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Changing type, size, row or column while the item sits in a hash-based collection changes
     * its hash, so remove it before the change and add it back afterwards.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof MapItem) {
            MapItem other = (MapItem) obj;
            return other.getType() == this.getType() && other.getSize() == this.getSize() && other.getRow() == this.getRow() && other.getColumn() == this.getColumn();
        } else {
            return false;
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Hashes the four key fields as concatenated decimal text, which stays consistent with equals.
     * Different tuples can share a string: type 1, size 12, row 3, column 4 and type 11, size 2,
     * row 3, column 4 both give "11234", which only makes a hash collision.
     */
    @Override
    public int hashCode() {
        return (""+getType()+getSize()+getRow()+getColumn()).hashCode();
    }
}
