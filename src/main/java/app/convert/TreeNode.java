package app.convert;

import app.format.StringUtils;

/**
 *  Represents a node in an Element tree
 */
public class TreeNode {
    /** Output format used for object representation */
    public enum OutputFormat
    {
        FULL,
        INDENTED, //indented
        COMPACT   //compact
    };


    /** Element we belong to */
    protected Element parent;

    /** Label of this node */
    protected String label;

    /** Kind of this node */
    protected byte kind = 0;

    /** Name (if any, otherwise null). */
    protected String name;

    /** Index of this node */
    protected int index;

	
	/** Constructor: Create a node with no name */
	public TreeNode() {}

    /**
     * The copy carries only name and index; parent, label and kind are left at their defaults, so
     * a clone is detached from any tree.
     */
    public TreeNode(TreeNode obj) {
        name=obj.name;
        index=obj.index;
    }

	/** Constructor: Create a node with a name */
    public TreeNode(String name) {this.name=name;}

    
    public void setParent(Element parent) {
    	this.parent=parent;
    }
    
    public void setLabel(String label) {
    	this.label=label;
    }
    
    public void setKind(byte kind) {
    	this.kind=kind;
    }
    
    
    protected void writeBody(TextSink out, boolean requires_parentheses, char kind, OutputFormat output_format, int depth, boolean brace_on_separate_line, boolean brace_is_new_level)
    {}

    
    /**
     * Equality uses only index and name, so two nodes with the same name and index in different
     * parents compare equal.
     */
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj instanceof TreeNode) {
        	TreeNode tmp=(TreeNode)obj;
            return index == tmp.index && (name != null ? name.equals(tmp.name) : tmp.name == null);
        }
        return false;
    }
    
    
    public TreeNode clone() {
        return new TreeNode(this);
    }


    /** Return the index. */
    public int getIndex() {return index;}


    /** Return the name, if any, or null. */
	public final String getName() {return name;}


	/** Get the parent element. */
	public Element getParent() {return parent;}


    /**
     * Accepts only ASCII digits, letters, '_' and '&'; null or empty returns false, and a leading
     * digit is allowed.
     */
    public static boolean isIdentifier(String name) {
		if(StringUtils.isEmpty(name))
	    	return false;
		for(int i=0; i < name.length(); i++) {
	    	char ch=name.charAt(i);
	    	if(!((ch >= '0' && ch <= '9') // number
					|| ch >= 'A' && ch <= 'Z' // uppercase letter
					|| ch >= 'a' && ch <= 'z' // lowercase letter
					|| ch == '_'
					|| ch == '&'))
        	return false;
        } 

		return true;
    }


    /** Converts this node into a path representation. Unnamed nodes are written as tag name and sibling index. */
	public String toPath() {
        StringBuffer buf=new StringBuffer();
        appendPath(buf);
        return buf.toString();
    }


    /** Helper for toPath(); */
	protected void appendPath(StringBuffer buf) {
        // The root contributes nothing to the path, so a path starts at the first child below it,
        // e.g. ".a/row[2]" for an unnamed "row" element at sibling index 2 under a node named "a".
        String node_path=null;

        // Recursion walks up to the root first so that segments are appended from the top down.
        if(parent != null) {
            // append parent's path
            parent.appendPath(buf);
        }
        else
            return;

        // append current node's path
        if(name != null) {
            // append name
            buf.append(".");
            node_path = name;
        }
        else {
            // Unnamed nodes fall back to tag name plus sibling index; an unnamed node that is not
            // an Element throws.
            if(this instanceof Element) {
                Element this_element = (Element)this;
                buf.append("/").append(this_element.getTagName());

                int index = parent.indexOfSibling(this_element);
                buf.append("[").append(index);

                node_path = "]";
            }
            else
                throw new IllegalStateException("Unnamed attributes are not supported.");
        }
        buf.append(node_path);
    }

 
    /** Checks whether a String is a path expression: only path characters, with at most one '@', one '#'
     * and one '$'. */
    public static boolean isPathExpression(String name) {
		if(StringUtils.isEmpty(name))
			return false;
		// Each symbol may appear at most once: "a@b#c" passes, "a@b@c" fails on the second '@'.
		int[] counters=new int[3]; // cnt for @, #, $
		for(int i=0; i < name.length(); i++) {
			char ch=name.charAt(i);
			if(isPathChar(ch)) {
				// The post-increment tests the count before this character, so only a repeat
				// returns false.
				if(ch == '@' && counters[0]++ != 0)
	    			return false;
				else if(ch == '#' && counters[1]++ != 0)
					return false;
				else if(ch == '$' && counters[2]++ != 0)
					return false;
			} else {
				return false;
			}
		}
		return true;
    }


    public static void newlineIndent(TextSink stream, int indent_level) {
		stream.append('\n');
		for(int i=0; i < indent_level; i++)
	    	stream.append('\t');
	}
    

    public static void conditionalNewline(TextSink stream, int indent_level, boolean newline) {
		if(newline)
	    	newlineIndent(stream, indent_level);
    }


    /**
     * Path characters are identifier characters plus '@', '#', '$' and '%'; '%' has no count limit
     * in isPathExpression.
     */
    public static boolean isPathChar(char ch) {
		return ch >= '0' && ch <= '9' ||
				ch >= 'A' && ch <= 'Z' ||
				ch >= 'a' && ch <= 'z' ||
				ch == '_' ||
				// syntactic elements:
				ch == '@' ||
				ch == '#' ||
				ch == '$' ||
				ch == '%' ||
				ch == '&';
    }

    
    /** Sets the index */
   public void setIndex(int index) {
	   	this.index=index;
   }
   
   
   /** Sets the name */
   public final void setName(String name) {
	   	this.name=name;
   }
 
}
