/*
 * Holds a crop record that implements NamedItem and is built from an app.geo2.Crop DTO by fromDto,
 * which requires an id and a non-empty code. filterByCodes picks crops out of an array by their
 * code.
 */
package com.welretix.tms.droid.tasker.gis.db;

import app.camera.capture.Preconditions;
import app.format.StringUtils;
import app.ui.NamedItem;

import java.util.ArrayList;

public class Crop implements NamedItem {
    private Long id;
    private String name;
    private String description;
    private String category;
    private String abbreviation;
    private String code;
    private Long majorId;
    private long sortOrder;

    /**
     * Results follow the order of codes, with the first crop whose code matches each entry
     * case-insensitively. A code with no match adds nothing, and a repeated code adds the crop
     * again. For example, codes ["B", "a"] over crops a and b give [b, a]. Every crop must have a
     * non-null code.
     */
    public static Crop[] filterByCodes(Crop[] crops, String[] codes) {
        ArrayList<Crop> result = new ArrayList<>();
        for (int i=0; i<codes.length; i++) {
            for (int j=0; j<crops.length; j++) {
                if (crops[j].getCode().equalsIgnoreCase(codes[i])) {
                    result.add(crops[j]);
                    break;
                }
            }
        }
        return result.toArray(new Crop[result.size()]);
    }

    /**
     * Fails through Preconditions.checkArgument when the id or the code is missing. The name comes
     * from the DTO title, the abbreviation from its external id, majorId from the "cropMajorId"
     * field, and sortOrder from the project id when present. Category is never set here.
     */
    static Crop fromDto(app.geo2.Crop dto) {
        Crop result = new Crop();
        Long id = dto.getId();
        Preconditions.checkArgument(id != null, "Missing cropId");
        result.setId(id);
        String code = dto.getCode();
        Preconditions.checkArgument(StringUtils.isNotEmpty(code), "Missing code");
        result.setCode(code);
        String descr = dto.getMajorTitle();
        if (descr != null) result.setDescription(descr);
        result.setMajorId(dto.getLongObjByName("cropMajorId"));
        result.setAbbreviation(dto.getExternalId());
        result.setName(dto.getTitle());
        if (dto.getProjectId() != null) result.setSortOrder(dto.getProjectId());
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public Long getMajorId() {
        return majorId;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public long getId() {
        // Unboxing needs a non-null id; fromDto guarantees one.
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public long getSortOrder() {
        return sortOrder;
    }

    public String getDisplayName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMajorId(Long majorId) {
        this.majorId = majorId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
