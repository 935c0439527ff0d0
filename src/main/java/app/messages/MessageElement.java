/*
 * A "msg" schema element holding action, language, result, message, prid, version and mem
 * attributes. It also accepts undeclared attributes, writes attributes and children inline, and
 * counts as a producer. The isOk, isPostpone and isUserror checks all read the "res" attribute.
 */
package app.messages;

import app.convert.SchemaElement;

/** Element for a message */
public class MessageElement extends SchemaElement {
    /** Content/custom attributes */
    public static final String[] attributeNames={
		"act",
		"lang",
		"res",
		"msg",
		"prid",
		"ver",
		"mem",
	};

	
	public MessageElement() {
		super("msg");
	}

	
	public MessageElement(MessageElement elem) {
		super(elem);
	}

	
	public MessageElement clone() {
        return new MessageElement(this);
    }


	public String getMessage() {
		return getResourceByName("msg");
	}

	
	public Long getPrid() {
		return getLongObjByName("prid");
	}
			

	public String getRes() {
		return getResourceByName("res");
	}
	

	/**
	 * The match is exact and case-sensitive. A missing "res" gives false, so isOk, isPostpone and
	 * isUserror can all be false at the same time.
	 */
	public boolean isOk() {
		String res=getRes();
		return res!=null && res.equals("ok");
	}
	
	
	public boolean isPostpone() {
		String res=getRes();
		return res!=null && res.equals("postpone");
	}
	

	public boolean isUserror() {
		String res=getRes();
		return res!=null && res.equals("userror");
	}

	
	public MessageElement createDefaultElement() {
        return new MessageElement();
    }

	
	/**
	 * Each setter passes the attribute's position in attributeNames: act 0, lang 1, prid 4, ver 5,
	 * mem 6.
	 */
	public void setAct(String act) {
		setStringAt("act",act,0);
	}

	
	public void setLang(String lang) {
		setStringAt("lang",lang,1);
	}
	
	
	public boolean isAttributeInline() {
		return true;
	}

	
	public void setMem(int mem) {
		setIntAt("mem",mem,6);
	}
	
	
	public boolean isChildInline() {
		return true;
	}

	
	public void setPrid(Long prid) {
		setLongAt("prid",prid,4);
	}
	
	
	public void setVersion(String version) {
		setStringAt("ver",version,5);
	}

	
	/**
	 * Returning true lets attributes outside attributeNames be stored on a message.
	 */
	public boolean allowsAnyAttribute() {
		return true;
	}
	
	
	public boolean isProducer() {
		return true;
	}
	
	
	protected String[] getAttributeNames() {
		return attributeNames;
	}
	
	
	public boolean isChildIndentable() {
		return false;
	}
	
}
