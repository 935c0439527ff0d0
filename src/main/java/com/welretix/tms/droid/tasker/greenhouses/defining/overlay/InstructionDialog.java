/*
 * Builds and shows an instruction dialog from a layout. String resources are resolved when the
 * dialog is constructed. Each show call inflates a fresh view, fills the title and text views, and
 * opens an AlertDialog that its got-it view closes.
 */
package com.welretix.tms.droid.tasker.greenhouses.defining.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.welretix.tms.droid.tasker.ResourceIds;

import java.util.HashMap;
import java.util.Map;

public class InstructionDialog {

    // The view contains several text views to use, at most.
    static final protected int[] dialogTextIds = {
            ResourceIds.tv_gh_first,
            ResourceIds.tv_gh_second,
            ResourceIds.tv_gh_third,
            ResourceIds.tv_gh_four
    };

    protected String title;
    protected int layoutId;
    protected Map<Integer, String> viewTexts;
    protected String[] texts;
    protected Context context;

    public InstructionDialog(Context context, int layoutId, String title, int ...texts) {
        this.context = context;
        this.layoutId = layoutId;
        this.title = title;
        this.texts = new String[texts.length];
        // Texts map in order onto dialogTextIds, so a fifth text would make show throw
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < texts.length; ++i) {
            this.texts[i] = context.getResources().getString(texts[i]);
        }
        viewTexts = new HashMap<>();
    }

    /**
     * Sets a fixed text for any view ID in the layout; a second call with the same ID replaces the
     * first.
     */
    public void setTextForId(int id, int textId) {
        viewTexts.put(id, context.getResources().getString(textId));
    }

    public void show() {
        final View rootView = LayoutInflater.from(context).inflate(layoutId, null);
        // With a null title, the layout's own title text is left as it is.
        if(title != null) {
            TextView title = (TextView) rootView.findViewById(ResourceIds.tv_gh_title);
            title.setText(this.title);
        }
        for(int i = 0; i < texts.length; ++i) {
            TextView messagePiece = (TextView) rootView.findViewById(dialogTextIds[i]);
            messagePiece.setText(texts[i]);
        }
        // Applied after the ordered texts, so an ID set here wins if it is also one of
        // dialogTextIds.
        for(int id : viewTexts.keySet()) {
            String text = viewTexts.get(id);
            TextView view = (TextView) rootView.findViewById(id);
            view.setText(text);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(rootView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        rootView.findViewById(ResourceIds.tv_got_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
