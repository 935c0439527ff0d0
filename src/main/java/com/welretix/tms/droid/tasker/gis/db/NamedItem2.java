package com.welretix.tms.droid.tasker.gis.db;

import app.ui.NamedItem;

/**
 * An id and name pair whose display string is just the name.
 */
public class NamedItem2 implements NamedItem
{
    public final long itemId;
    public final String itemName;

    public NamedItem2(long id, String name)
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
