/*
 * Turns a click on a list row into a selection on the dropdown panel, passing only the clicked
 * position to its selection listener; the row view and id are dropped.
 */
package com.google.android.m4b.maps.streetview;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickForwarder implements AdapterView.OnItemClickListener {
    private final DropdownPanel panel;

    ItemClickForwarder(DropdownPanel dropdownPanel) {
        this.panel = dropdownPanel;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.panel.selectionListener.onItemSelected(position);
    }
}
