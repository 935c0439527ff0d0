/*
 * Parses text into a VersionList by splitting it on commas, semicolons or vertical bars. The
 * pieces are kept only when the first one is v or V followed by digits; otherwise parse returns
 * null.
 */
package app.res;

import app.format.StringUtils;

import java.util.regex.Pattern;

/**
 * Supported formats: <br>
 * v1|v2|v3<br>
 * v1;v2;v3<br>
 * v1,v2,v3<br><br>
 * Using .split("[,;|]");
 */
public class VersionList extends Label
{
    private String[] segments;
    
    private static final java.util.regex.Pattern VERSION_PATTERN = java.util.regex.Pattern.compile("^[vV]\\d+$");

    private VersionList(String text)
    {
        super(text);
    }
    
    public static VersionList parse(String text)
    {
        if (StringUtils.isEmpty(text))
        {
            return null;
        }
        
        VersionList versions = null;
        
        // split drops trailing empty pieces, so "v1;v2;" gives [v1, v2], and ";;" gives an empty
        // array, which isValid rejects.
        String[] parts = text.split("[,;|]");
        
        if (isValid(parts))
        {
            versions = new VersionList(text);
            versions.segments = parts;
        }
        
        return versions;
    }
    
    private static boolean isValid(String[] parts)
    {
        if (parts == null || parts.length < 1) return false;
        
        String first = parts[0];
        
        if (!StringUtils.isNotEmpty(first)) return false;
        
        // Only the first piece is checked: "v2,beta" passes, while "2,v3" and ",v1" fail.
        return VERSION_PATTERN.matcher(first).matches();
    }
    
    public String[] getSegments()
    {
        return segments;
    }

}
