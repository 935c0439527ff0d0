/*
 * A "user" schema element holding ids, display name, role list, credentials, pid and a map-layer
 * flag, with child rules for system messages and consents. Numeric getters parse the uid and did
 * strings, and getRoles splits the comma-separated role attribute. System messages are added and
 * read back as "user_system_msg" children.
 */
package app.messages;

import app.convert.SchemaElement;
import app.format.StringUtils;

import java.util.Vector;

public class UserElement extends SchemaElement {
	protected static final String[] attributeNames={
		"uid",
		"did",
		"name",
		"role",
		"un",
		"pw",
		"pid",
		"mapLayers",
	};

	
	private static final String[][] childTypes = {		
		{null,"user_system_msg"},
		{null,"user_consent"},
	};


	public UserElement() {
		super("user");
	}

	
	public UserElement(UserElement elem) {
		super(elem);
	}
	

	public UserElement(String uid) {
		super("user");
		setUid(uid);
	}


	/**
	 * Sets uid before did, filling attribute positions 0 and 1.
	 */
	public UserElement(String uid, String did) {
		super("user");
		setUid(uid);
		setDid(did);
	}


	protected String[][] getChildRules() {
		return childTypes;
	}
	


	/**
	 * The new SystemMessage is added as a child; getSystemMessage returns the first
	 * "user_system_msg" child.
	 */
	public void addSystemMessage(String title, String content, boolean blocker, String appVersion) {
		addChild(new SystemMessage(title, content, blocker, appVersion));
	}
	

	public UserElement clone() {
        return new UserElement(this);
    }


	/**
	 * Returns a primitive long, unlike getPid, which returns a Long object.
	 */
	public long getDidValue() {
		return getLongByName("did");
	}
	
	
	public String getDid() {
		return getResourceByName("did");
	}


	public Boolean getMapLayers() {
		return getBooleanByName("mapLayers");
	}
	
	
	public Long getPid() {
		return getLongObjByName("pid");
	}
	
	
	public String getDisplayName() {
		return getResourceByName("name");
	}	
	

	public String getRole() {
		return getResourceByName("role");
	}
	

	/**
	 * Splits the role string on commas and trims each token, so "admin, editor" gives {"admin",
	 * "editor"}. A null or empty role returns null, not an empty array.
	 */
	public String[] getRoles() {
		String role=getRole();
		if(StringUtils.isNotEmpty(role)) {
			Vector<String> tokens=StringUtils.split(role,",",false);
			int size=tokens.size();
			String[] ret=new String[size];
			for(int i=0; i<size; i++) {
				ret[i]=tokens.elementAt(i).trim();
			}
			return ret;
		}
		return null;
	}


	/**
	 * The first "user_system_msg" child is cast to SystemMessage.
	 */
	public SystemMessage getSystemMessage() {
		return (SystemMessage)getFirstChildNamed("user_system_msg");
	}

	
	public long getUidValue() {
		return getLongByName("uid");
	}
	
	
	public String getUid() {
		return getResourceByName("uid");
	}
	

	public String getUsername() {
		return getResourceByName("un");
	}


	public UserElement createDefaultElement() {
        return new UserElement();
    }

	
	/**
	 * The third argument is the attribute's position in attributeNames: did 1, uid 0, un 4.
	 */
	public void setDid(String did) {
		setStringAt("did",did,1);
	}
	
	
	public void setUid(String uid) {
		setStringAt("uid",uid,0);
	}

	
	public void setUsername(String un) {
		setStringAt("un",un,4);
	}

	
	protected String[] getAttributeNames() {
		return attributeNames;
	}

	
}
