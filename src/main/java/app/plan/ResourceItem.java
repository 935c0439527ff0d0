/*
 * A resource entry with code, id, title, usage unit and cost attributes and an optional prm child
 * holding a ParamList. writeTo emits version 2: code, id, title, unit, a boolean telling whether
 * params follow, the params if present, then the cost. read accepts version 1 without cost and
 * version 2 with it. The full constructor turns a null usage unit into an empty string and leaves
 * cost unset when null, so getCost then returns 0.0.
 */
package app.plan;

import app.convert.SchemaElement;
import app.messages.ParamList;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ResourceItem extends SchemaElement {
	public static final String[] columnNames = new String[]{"itemId", "title", "resCode", "usageUnit", "cost" };
    private static final String[][] tableNames = new String[][] { {null, "prm"} };

	public ResourceItem() {
		super("plnex_ri");
	}

	public ResourceItem(ResourceItem p) {
		super(p);
	}

	public ResourceItem(String resCode, long itemId, String title, String usageUnit, Double cost, ParamList params) {
		super("plnex_ri");

		setResCode(resCode);
		setItemId(itemId);
		setTitle(title);
		// Empty string instead of null, since writeTo passes the unit to writeUTF.
		setUsageUnit(usageUnit == null ? "" : usageUnit);
        if (params != null)
		    addChild(params);
        if (cost != null)
            setCost(cost); // otherwise defaults within getter
	}

	// returns a copy of the data
	public static ResourceItem read(DataInputStream is) throws IOException {
		int version = is.readInt();
		String resCode = is.readUTF();
		long itemId = is.readLong();
		String title = is.readUTF();
		String usageUnit = is.readUTF();
        // The boolean presence flag comes before the params, mirroring writeTo.
        ParamList params = is.readBoolean() ? ParamList.readFrom(is) : null;
        // Only a version of exactly 2 reads a trailing cost; e.g. a version 1 record yields null
        // cost, so getCost returns 0.0.
        Double cost = (version == 2) ? Double.valueOf(is.readDouble()) : null;
		return new ResourceItem(resCode, itemId, title, usageUnit, cost, params);
	}

    @Override
    protected String[][] getChildRules() {
        return tableNames;
    }

    @Override
	public ResourceItem clone() {
		return new ResourceItem(this);
	}

    public Long getItemId() {
        return getLongObjByName("itemId");
    }

	public String getResCode() {
		return getResourceByName("resCode");
	}

    public Double getCost() {
        return getDoubleOr("cost", 0.0);
    }

	public String getUsageUnit() {
		return getResourceByName("usageUnit");
	}

    public String getTitle() {
        return getResourceByName("title");
    }

	@Override
	public ResourceItem createDefaultElement() {
		return new ResourceItem();
	}

    public void setItemId(long itemId) {
        setLongAt("itemId", itemId, 0);
    }

	public void setResCode(String resCode) {
		setStringAt("resCode", resCode, 2);
	}

    public void setCost(double cost) {
        setDoubleAt("cost", cost, 4);
    }

    public void setTitle(String title) {
        setStringAt("title", title, 1);
    }

	public void setUsageUnit(String usageUnit) {
		setStringAt("usageUnit", usageUnit, 3);
	}

	@Override
	protected String[] getAttributeNames() {
		return columnNames;
	}

	public void writeTo(DataOutputStream os) throws IOException {
		os.writeInt(2);  // version #
        os.writeUTF(getResCode());
		os.writeLong(getItemId());
        os.writeUTF(getTitle());
        os.writeUTF(getUsageUnit());
        // Finds the child by the prm element name; with no such child only false is written before
        // the cost.
        ParamList params = (ParamList) getChildByName("prm");
        if (params != null) {
            os.writeBoolean(true);
            params.writeTo(os);
        } else {
            os.writeBoolean(false);
        }
        // Cost is always written, as 0.0 when unset, so read at version 2 always finds it.
        os.writeDouble(getCost());
	}
}
