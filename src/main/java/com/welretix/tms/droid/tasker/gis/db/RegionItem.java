package com.welretix.tms.droid.tasker.gis.db;

import app.ui.NamedItem;

/**
 * A region's id and name (from the regions table); the display string is just the name.
 */
public class RegionItem implements NamedItem
{
    /**
     * Both fields are public and final; getId, getName and toString return them unchanged.
     */
    public final long itemId;
    public final String itemName;

    public RegionItem(long id, String name)
    {
        itemId = id;
        itemName = name;
    }

    @Override
    public long getId()
    {
        return itemId;
    }

    @Override
    public String getName()
    {
        return itemName;
    }

    @Override
    public String toString()
    {
        return itemName;
    }
}
