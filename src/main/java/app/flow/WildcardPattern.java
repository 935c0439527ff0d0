/*
 * Parses a choice pattern into a literal prefix plus an optional wildcard with a length range, and
 * tests input text against it. A pattern without '*' must match exactly. With '*', the input must
 * start with the text before it, and a trailing {n} or {min-max} limits how many characters may
 * follow that prefix.
 */
package app.flow;

import app.action.Command;

/**
 * Represents choice pattern that may contain wildcards.
 */
public class WildcardPattern extends StepDescriptor
{
    private String    prefix;
    private boolean   wildcard;
    /**
     * When both are 0, any number of characters may follow the prefix; when maxLength is 0 and
     * minLength is set, exactly minLength characters must follow.
     */
    private int       minLength, maxLength;
    
    /**
     * Copies the parsed fields, so the copy matches the same inputs without parsing the pattern
     * again.
     */
    public WildcardPattern(WildcardPattern src)
    {
        super(src);
        
        this.prefix = src.prefix;
        this.wildcard = src.wildcard;
        this.minLength = src.minLength;
        this.maxLength = src.maxLength;
    }
    
    public WildcardPattern(String pattern, Command callback)
    {
        super(callback);
        parsePattern(pattern);
    }
    
    public WildcardPattern(String pattern, String path)
    {
        super(path);   
        parsePattern(pattern);
    }
    
    /**
     * Tests whether the input matches this pattern.
     * @param input the text to test
     * @return true if the input matches
     */
    public boolean matches(String input)
    {
        int extra;
        
        if (wildcard)
        {
            if ((prefix.length() > 0) &&
                (!input.startsWith(prefix)))
               return false;
            // Test the number of chars after prefix
            if ((minLength > 0) || (maxLength > 0))
            {
                // For 'AB*{2-4}', input 'ABCD' leaves extra as 2, inside 2 to 4, so it matches;
                // 'AB' leaves 0 and fails.
                extra = input.length() - prefix.length();
    	        if (maxLength > 0)
    	        {
                    if ((extra < minLength) ||
                        (extra > maxLength))
                        return false;
                }
    	        else if (extra != minLength)
    	            return false;
            }
            return true;
        }
        else {
            return input.equals(prefix);
        }
    }
    
    protected void parsePattern(String pattern)
	{
	    int  n, p;
	    
	    n = pattern.indexOf('*'); 
	    if (n >= 0)
	    {
	        prefix = pattern.substring(0,n);
	        wildcard = true;
	        p = pattern.length();
	        // The range is read only when '{' directly follows '*', the pattern ends with '}', and
	        // at least one character lies between them; for 'AB*{2-4}', n is 2 and snum is '2-4'.
	        if ((p > n+3) &&
	            (pattern.charAt(n+1) == '{') &&
	            (pattern.charAt(p-1) == '}'))
	        {
	            String  snum;
	            int     q;
	            
	            snum = pattern.substring(n+2, p-1);
	            q = snum.indexOf('-');
	            if (q > 0)
	            {
    	            // Non-numeric bounds throw NumberFormatException out of the constructor.
    	            minLength = Integer.parseInt(snum.substring(0, q));
    	            maxLength = Integer.parseInt(snum.substring(q+1));
	            }
	            else {
	                minLength = Integer.parseInt(snum);
	                maxLength = 0;
	            }
	        }
	        else
	        {
	            // A '*' without a valid range, such as 'AB*' or 'AB*{2}x', places no limit on the
	            // length after the prefix.
	            minLength = 0;
	            maxLength = 0;
	        }
	    }
	    else 
	    {
	        prefix = pattern;
	        wildcard = false;
	    }
	}
}
