/*
 * A "prm" element that holds free-form key/value parameters as attributes and can be written to
 * and read from a binary stream. writeTo writes an int 1, then the attribute count, then each name
 * and value as UTF strings. readFrom reads the same layout back and adds each pair through
 * addParam.
 */
package app.messages;

import app.convert.Attribute;
import app.convert.SchemaElement;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ParamList extends SchemaElement {


	public ParamList() {
		super("prm");
	}

	
	public ParamList(ParamList elem) {
		super(elem);
	}


	/**
	 * The first int is the value 1 written by writeTo; it is read and ignored. A count of zero
	 * returns an empty list.
	 */
	public static ParamList readFrom(DataInputStream in) throws IOException {
        in.readInt();
        int count=in.readInt();
        ParamList result=new ParamList();
        for(int i=0; i<count; i++) {
            String key=in.readUTF();
            String value=in.readUTF();
        	result.addParam(key, value);
        }
   		return result;
    }
	

	public void addParam(String key, String value) {
		addAttribute(key, value);
	}
	
	
	public ParamList clone() {
        return new ParamList(this);
    }


	public ParamList createDefaultElement() {
        return new ParamList();
    }


	public boolean isAttributeInline() {
		return true;
	}
    

	protected boolean allowsAnyAttribute() {
		return true;
	}
	

	protected boolean allowsUnnamed(String tag) {
		return true;
	}

		
	public void writeTo(DataOutputStream dos) throws IOException {
        // This leading value is read back and ignored by readFrom, but it must be written so the
        // count lands in the second int.
        dos.writeInt(1);        
        Vector<Attribute> attributes=this.attributes.getElements();
        int size=attributes.size();
        dos.writeInt(size);
        for(int i = 0; i<size; ++i) {
            Attribute attr=attributes.get(i);            
            dos.writeUTF(attr.getName());
            // writeUTF throws UTFDataFormatException when a string's encoded form exceeds 65535
            // bytes.
            dos.writeUTF(attr.getValue());
        }
    }

		
}
