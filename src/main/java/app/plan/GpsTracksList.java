/*
 * Container schema element named "plnex_gps_tracks_list" whose children are declared as GPS lists;
 * addGpsList adds one through addChild. It declares no attribute names, and clone and
 * createDefaultElement follow the copy-constructor and empty-instance pattern.
 */
package app.plan;

import app.convert.SchemaElement;

public class GpsTracksList extends SchemaElement {
    public static final String[][] tableNames = new String[][] {
            {null, "plnex_gps_list"}};

    public GpsTracksList() {
        super("plnex_gps_tracks_list");
    }

    public GpsTracksList(GpsTracksList p) {
        super(p);
    }

    @Override
    protected String[][] getChildRules() {
        return tableNames;
    }

    public void addGpsList(GpsList list) {
        addChild(list);
    }

    @Override
    public GpsTracksList clone() {
        return new GpsTracksList(this);
    }

    @Override
    public GpsTracksList createDefaultElement() {
        return new GpsTracksList();
    }
}
