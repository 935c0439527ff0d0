/*
 * Mutable holder for one location property as it is stored in properties_table. fromRecord copies
 * a PropertyData into it after checking the required fields. insertProperty in
 * LocationContainerDatabase then reads it back through the getters to build a row.
 */
package com.welretix.tms.droid.tasker.gis.db;

import app.camera.capture.Preconditions;
import app.format.StringUtils;
import app.geo2.PropertyData;

public class LocationProperty {

    /**
     * Boxed so it can be unset. fromRecord requires it, and it becomes the NOT NULL primary key
     * property_id.
     */
    private Long id;
    private String name;
    private String label;
    private int type;
    private int dataType;
    private String description;
    private boolean obligatory;
    private String locationTypeCode;
    private String options;
    private String value;

    /**
     * A bare instance has null text fields, a type and dataType of 0, and obligatory set to false
     * until the setters run.
     */
    public LocationProperty() {}

    /**
     * Package-private factory. Id, name and label are checked before use, with name and label
     * required to be non-empty strings. Description, the obligatory flag, location code, options
     * and value are copied unchecked, and the text ones may be null.
     */
    static LocationProperty fromRecord(PropertyData propertyRecord) {
        LocationProperty prop = new LocationProperty();
        Long propertyId = propertyRecord.getId();
        Preconditions.checkArgument(propertyId != null, "Missing property id");
        prop.setId(propertyId);
        String name = propertyRecord.getPropertyName();
        Preconditions.checkArgument(StringUtils.isNotEmpty(name), "Missing property name");
        prop.setName(name);
        String label = propertyRecord.getLabel();
        Preconditions.checkArgument(StringUtils.isNotEmpty(label), "Missing property label");
        prop.setLabel(label);
        int type = propertyRecord.getType();
        // type and dataType are ints, so Preconditions.checkValid decides which values count as missing;
        // both columns are NOT NULL.
        Preconditions.checkValid(type, "Missing property type");
        prop.setType(type);
        int dataType = propertyRecord.getDataType();
        Preconditions.checkValid(dataType, "Missing property data type");
        prop.setDataType(dataType);
        prop.setDescription(propertyRecord.getDescription());
        prop.setObligatory(propertyRecord.getIsObligatory());
        prop.setLocationTypeCode(propertyRecord.getLocationCode());
        // Options and value are kept as raw strings, and insertProperty leaves their columns NULL
        // when they are null.
        prop.setOptions(propertyRecord.getOptions());
        prop.setValue(propertyRecord.getValue());
        return prop;

    }

    public int getDataType() {
        return dataType;
    }

    public String getValue() {
        return value;
    }

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
    }

    public boolean isObligatory() {
        return obligatory;
    }

    public String getLabel() {
        return label;
    }

    public String getLocationTypeCode() {
        return locationTypeCode;
    }

    public String getName() {
        return name;
    }

    public String getOptions() {
        return options;
    }

    public int getType() {
        return type;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setObligatory(boolean obligatory) {
        this.obligatory = obligatory;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLocationTypeCode(String locationTypeCode) {
        this.locationTypeCode = locationTypeCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setType(int type) {
        this.type = type;
    }

}
