/*
 * Shows a server note as text in a PointerDialog aimed at the anchor button; its OK button
 * dismisses the dialog.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import app.R;

import com.welretix.droid.views.ImageViewButton;

public class ServerNoteDialog extends PointerDialog
{
	public ServerNoteDialog(ImageViewButton anchor, String note)
	{
		super(anchor);
		setContentView(R.layout.dialog_notes_from_server);

		// The views are looked up only after setContentView has added the layout.
		final View okButton = findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

		final TextView content = (TextView)findViewById(R.id.content);
		content.setText(note);
	}
}
