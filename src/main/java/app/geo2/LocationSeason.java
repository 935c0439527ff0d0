/*
 * Schema element for a location's crop season, holding eleven named attributes: location, crop,
 * major and the two dates are read as Long, the rest as strings. Getters look values up by name,
 * while each setter also passes the attribute's position in columnNames, so the name list and
 * those indices must change together. clone copies through the copy constructor, and
 * createDefaultElement returns an empty instance under the same element name.
 */
package app.geo2;

import app.convert.SchemaElement;

public class LocationSeason extends SchemaElement {

    /**
     * Order matters because the setters pass fixed positions into this array, e.g. color is index
     * 4, cropCode index 7 and seasonYear index 10.
     */
    public static final String[] columnNames = new String[] { "location", "crop", "code", "title", "color",
            "major", "majorTitle", "cropCode", "dateFrom", "dateTo", "seasonYear" };


    public LocationSeason() {
        super("locationSeason");
    }

    public LocationSeason(LocationSeason p) {
        super(p);
    }

    @Override
    public LocationSeason clone() {
        return new LocationSeason(this);
    }

    public String getColor() { return getResourceByName("color"); }
    public String getCropCode() { return getResourceByName("cropCode"); }
    public Long getCrop() { return getLongObjByName("crop"); }
    /**
     * dateFrom and dateTo come back as Long like the ids, whereas seasonYear is read as a string.
     */
    public Long getDateFrom() { return getLongObjByName("dateFrom"); }
    public Long getDateTo() { return getLongObjByName("dateTo"); }
    public Long getLocation() { return getLongObjByName("location"); }
    public Long getMajor() { return getLongObjByName("major"); }
    public String getMajorTitle() { return getResourceByName("majorTitle"); }
    public String getSeasonYear() { return getResourceByName("seasonYear"); }

    public String getTitle() {
        return getResourceByName("title");
    }

    @Override
    protected String[] getAttributeNames() {
        return columnNames;
    }

    @Override
    public LocationSeason createDefaultElement() {
        return new LocationSeason();
    }

    public void setColor(String color) {
        // 4 is the position of "color" in columnNames; every setter below pairs its name with its
        // index the same way.
        setStringAt("color", color, 4);
    }

    public void setCropCode(String cropCode) {
        setStringAt("cropCode", cropCode, 7);
    }

    public void setCrop(Long crop) {
        setLongAt("crop", crop, 1);
    }

    public void setDateFrom(Long dateFrom) {
        setLongAt("dateFrom", dateFrom, 8);
    }

    public void setDateTo(Long dateTo) {
        setLongAt("dateTo", dateTo, 9);
    }

    public void setLocation(Long location) {
        setLongAt("location", location, 0);
    }

    public void setMajor(Long major) {
        setLongAt("major", major, 5);
    }

    public void setMajorTitle(String majorTitle) {
        setStringAt("majorTitle", majorTitle, 6);
    }

    public void setSeasonYear(String seasonYear) {
        setStringAt("seasonYear", seasonYear, 10);
    }

    public void setTitle(String title) {
        setStringAt("title", title, 3);
    }
}
