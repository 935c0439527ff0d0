package com.welretix.tms.droid.tasker;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource table keeps the numbers the code's constant classes give, anim and attr included. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest
{
    @Test
    public void pinnedIdsResolveToTheirNames()
    {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Compared by type and name: an id that moved names another entry, or makes the lookup
        // throw Resources.NotFoundException.
        assertEquals("anim/abc_fade_in", typeAndName(res, AnimResources.abc_fade_in));
        assertEquals("attr/actionBarSize", typeAndName(res, AttrResourceIds.actionBarSize));
        // These constants must equal the generated R values themselves.
        assertEquals(R.attr.colorPrimary, AttrResourceIds.colorPrimary);
        assertEquals(R.anim.abc_fade_in, app.res.AnimRes.abc_fade_in);
    }

    private static String typeAndName(Resources res, int id)
    {
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }
}
