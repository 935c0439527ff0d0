// Stand-in for the Play services annotation androidx.annotation.RecentlyNonNull (shipped with ML Kit, which this
// build doesn't use): marks a value that is never null.
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull
{
}
