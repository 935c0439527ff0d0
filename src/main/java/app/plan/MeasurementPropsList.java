/*
 * A list of PropertyData children with no attributes, readable and writable in a versioned binary
 * form and split into regular and area properties on demand. read and writeTo use a version int, a
 * count and each property's own encoding. partition fills two cached arrays, each sorted by the
 * properties' order values, and the getters call it only while their cache is null. This class
 * never clears the arrays, so they reflect the children present at the first request.
 */
package app.plan;

import app.convert.BinaryWritable;
import app.convert.Element;
import app.convert.SchemaElement;
import app.geo2.PropertyData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

public class MeasurementPropsList extends SchemaElement implements BinaryWritable {
    public static final String[] noColumns = new String[0];
    private static final String[][] tableNames = new String[][] {
            {null, "property"}};

    /**
     * Filled lazily by partition; null until first requested.
     */
    private PropertyData[] regularProps;
    private PropertyData[] areaProps;

    public MeasurementPropsList() {
        super("plnex_measurement_props_list");
    }

    public MeasurementPropsList(MeasurementPropsList p) {
        super(p);
    }

	// returns a copy of the data
    public static MeasurementPropsList read(DataInputStream is) throws IOException {
        // The version is read but not used; a count then tells how many PropertyData records
        // follow.
        int version = is.readInt();
        MeasurementPropsList c = new MeasurementPropsList();
        int sz = is.readInt();
        for (int i=0; i<sz; i++) {
            c.addChild(PropertyData.readFrom(is));
        }
        return c;
    }

    /**
     * Types 21 and 22 go to the area list; any other type goes to the regular list unless it is
     * named "area" or skipProposedAreas is set. With the flag set, regularProps is left as it was,
     * so a later getRegularProps call partitions again. E.g. children of types 21, 5 and 22 with
     * orders 3, 1 and 2 give areaProps [type 22, type 21] and regularProps [type 5].
     */
    private void partition(boolean skipProposedAreas) {
        Vector<Element> vec = getChildren().getElements();
        int sz = vec.size();
        ArrayList<PropertyData> r = new ArrayList<PropertyData>();
        ArrayList<PropertyData> a = new ArrayList<PropertyData>();
        for (int i=0; i<sz; i++) {
            PropertyData pd = (PropertyData) vec.get(i);
            int type = pd.getDataType();
            if (type == 21 || type == 22) {  // area data types
                insertSorted(a, pd);
            } else if (!skipProposedAreas && !pd.getPropertyName().equals("area")) {
                // skipping internal proposed update for areas
                insertSorted(r, pd);
            }
        }
        if (!skipProposedAreas)
            regularProps = r.toArray(new PropertyData[r.size()]);
        areaProps = a.toArray(new PropertyData[a.size()]);

    }

    /**
     * Inserts after every entry whose order is not greater, so equal orders keep arrival order;
     * e.g. orders [1, 3, 3, 5] with a new 3 stop at the 5 and insert at position 3.
     */
    private void insertSorted(ArrayList<PropertyData> props, PropertyData prop ) {
        int len = props.size();
        int loc;
        for (loc=0; loc<len; loc++) {
            if (props.get(loc).getOrder() > prop.getOrder())
                break;
        }
        props.add(loc, prop);
    }

    @Override
    protected String[][] getChildRules() {
        return tableNames;
    }

    @Override
    public MeasurementPropsList clone() {
        return new MeasurementPropsList(this);
    }

    public PropertyData[] getRegularProps() {
        if (regularProps == null) {
            partition(false);
        }
        return regularProps;
    }

    public PropertyData[] getAreaProps() {
        return getAreaPropsFiltered(false);
    }

    public PropertyData[] getAreaPropsFiltered(boolean skipProposedAreas) {
        // The flag matters only for the first partition; once areaProps is cached, by this call or
        // by getRegularProps, later flags are ignored.
        if (areaProps == null) {
            partition(skipProposedAreas);
        }
        return areaProps;
    }

    @Override
    public MeasurementPropsList createDefaultElement() {
        return new MeasurementPropsList();
    }

    @Override
    protected String[] getAttributeNames() {
        return noColumns;
    }

    @Override
    public void writeTo(DataOutputStream os) throws IOException {
        os.writeInt(1);  // version #
        Vector<Element> g = children.getElements();
        int sz = g.size();
        os.writeInt(sz);
        for (int i=0; i<sz; i++) {
            PropertyData pd = (PropertyData) g.get(i);
            pd.writeTo(os);
        }
    }

}
