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

    private VersionList(String s_expr)
    {
        super(s_expr);
    }
    
    /**
     * Returns null for empty input, or when the first segment is not v or V followed by digits.
     */
    public static VersionList parse(String s_list)
    {
        if (StringUtils.isEmpty(s_list))
        {
            return null;
        }
        
        VersionList o = null;
        
        // e.g. "v1;v2|v3" splits into [v1, v2, v3].
        String[] sub = s_list.split("[,;|]");
        
        if (isValid(sub))
        {
            o = new VersionList(s_list);
            o.segments = sub;
        }
        
        return o;
    }
    
    private static boolean isValid(String[] v_list)
    {
        if (v_list == null || v_list.length < 1) return false;
        
        // Only the first segment is validated; later segments are kept unchecked.
        String ver = v_list[0];
        
        if (!StringUtils.isNotEmpty(ver)) return false;
        
        return VERSION_PATTERN.matcher(ver).matches();
    }
    
    public String[] getSegments()
    {
        return segments;
    }

}
