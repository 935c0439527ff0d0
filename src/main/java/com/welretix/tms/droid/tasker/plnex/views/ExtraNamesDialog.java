/*
 * Shows a set of names in a small, centred dialog without a title bar. The names go into a
 * vertical RecyclerView with divider lines, and a close button dismisses the dialog. All setup
 * runs from the constructor.
 */
package com.welretix.tms.droid.tasker.plnex.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.TextAdapter;
import app.camera.capture.ThemeUtils;

import com.welretix.droid.views.decoration.LineDividerDecoration;
import com.welretix.tms.droid.tasker.AttrResourceIds;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;

import java.util.ArrayList;
import java.util.Set;

public class ExtraNamesDialog extends Dialog {
    public ExtraNamesDialog(Context context, Set<String> names) {
        super(context);
        setupContent(names);
    }

    private void setupContent(Set<String> names){
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Layouts.extra_names_popup);
        getWindow().setBackgroundDrawableResource(DrawableResources.round_rec_bg);
        // Zero margins, wrap-content size and centre gravity keep the window only as large as its
        // content and centred on screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.verticalMargin = 0f;
        params.horizontalMargin = 0f;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        RecyclerView recyclerView = (RecyclerView) findViewById(ResourceIds.popup_names);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // A Set has no index, so its names are copied into a list for the adapter. The order shown
        // is the set's iteration order.
        ArrayList<String> list = new ArrayList<>(names);
        recyclerView.setAdapter(new TextAdapter(list));
        // The divider colour is resolved from a theme attribute of the dialog's context, so it
        // follows the current theme.
        recyclerView.addItemDecoration(new LineDividerDecoration(getContext(), ThemeUtils.resolveColor(AttrResourceIds.plnexDialogDividerColor, getContext().getTheme())));

        findViewById(ResourceIds.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
