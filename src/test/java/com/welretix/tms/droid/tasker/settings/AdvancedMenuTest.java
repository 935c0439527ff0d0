package com.welretix.tms.droid.tasker.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.welretix.droid.log.LogViewActivity;
import com.welretix.tms.droid.tasker.nfc.BarcodeScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The advanced menu: each entry opens its screen, exit asks first. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedMenuTest
{
    @Test
    public void entriesOpenTheirScreensAndExitAsks()
    {
        AdvancedMenu menu = Robolectric.buildActivity(AdvancedMenu.class).setup().get();
        // Lets posted setup work run before the list is clicked.
        ShadowLooper.idleMainLooper();
        ListView list = menu.findViewById(android.R.id.list);
        // Positions 0-3 must open these screens in this order. Reordering the menu breaks the
        // test.
        Class<?>[] screens = {LogViewActivity.class, DataStoreActivity.class, ImageListActivity.class,
                BarcodeScannerActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // The view is null, and the position and id are both i.
            list.performItemClick(null, i, i);
            assertEquals(screens[i].getName(),
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Position 4 starts no activity but shows a dialog fragment tagged "dialog".
        list.performItemClick(null, 4, 4);
        // Fragment commits are asynchronous. Without executing them, findFragmentByTag would still
        // return null.
        menu.getFragmentManager().executePendingTransactions();
        assertNotNull("exit confirmation", menu.getFragmentManager().findFragmentByTag("dialog"));
    }
}
