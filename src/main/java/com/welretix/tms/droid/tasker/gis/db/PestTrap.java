/*
 * Describes a pest trap type by id, name and code, and supplies a fixed catalogue of them. all()
 * returns four traps, while codes() lists only the first three of their codes. Both methods build
 * new arrays on every call, so callers may change the results without affecting each other.
 */
package com.welretix.tms.droid.tasker.gis.db;

import app.ui.NamedItem;

public class PestTrap implements NamedItem {
    public final String code;
    public final long id;
    public final String name;

    public PestTrap(long id, String name, String code) {
        this.id = id;
        this.name = name;
        this.code = code;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static String[] codes() {
        return new String[]{"CR209G43", "CR209G44", "CR209G45"};
    }

    public static PestTrap[] all() {
        // Each call creates new PestTrap instances, so compare traps by id or code, not by
        // reference.
        return new PestTrap[]{new PestTrap(72160808814641153L, "Blue sticky trap", "CR209G43"), new PestTrap(72160808883257345L, "Delta trap", "CR209G44"), new PestTrap(72160808865431553L, "Yellow sticky trap", "CR209G45"), new PestTrap(72163447368777729L, "Black sticky trap", "CR209G46")};
    }
}
