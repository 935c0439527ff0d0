/*
 * Splits an expression into a prefix and a suffix at its first '.', or at its first '/' when there
 * is no dot. It builds a PathAccessor over the suffix. getFullName joins the parts again and gives
 * back the original text.
 */
package app.action;

import app.convert.PathAccessor;

public class ScopedName
{
    private final String prefix;
    private final String suffix;
    private final PathAccessor matcher;

    public ScopedName(String prefix, String suffix, boolean generateString)
    {
        this.prefix = prefix;
        this.suffix = suffix;
        matcher = new PathAccessor(suffix, generateString);
    }

    public ScopedName(String expr, boolean generateString)
    {
        int dot = expr.indexOf('.');
        // A '/' is searched for only when no '.' occurs, so "a/b.c" splits at the dot into prefix
        // "a/b" and suffix ".c".
        if (dot < 0) {
            dot = expr.indexOf('/');
        }

        // A leading separator means no prefix: ".x" keeps the whole text as both suffix and
        // matcher path.
        if (dot == 0) {
            prefix = null;
            suffix = expr;
            matcher = new PathAccessor(expr, generateString);
        } else if (dot > 0) {
            prefix = expr.substring(0, dot);
            // The suffix keeps its separator, so "user.name" gives "user" and ".name".
            suffix = expr.substring(dot);
            matcher = new PathAccessor(suffix, generateString);
        } else {
            prefix = expr;
            suffix = null;
            matcher = null;
        }
    }

    public static boolean startsWithLetter(String path)
    {
        // An empty string throws here, and only ASCII letters count.
        char ch = path.charAt(0);
        return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }

    public String getFullName()
    {
        StringBuilder builder = new StringBuilder();
        if (prefix != null) {
            builder.append(prefix);
        }
        if (suffix != null) {
            builder.append(suffix);
        }
        return builder.toString();
    }

    public PathAccessor getMatcher()
    {
        return matcher;
    }

    public String getPrefix()
    {
        return prefix;
    }
}
