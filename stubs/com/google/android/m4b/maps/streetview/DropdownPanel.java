// Plain stand-in of an absent map SDK class: a drop-down list whose listener hears which item was picked.
package com.google.android.m4b.maps.streetview;

final class DropdownPanel {
    SelectionListener selectionListener;

    interface SelectionListener {
        void onItemSelected(int position);
    }
}
