package com.welretix.tms.droid.tasker.settings;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ListFragment;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import app.base.ToolbarActivity;
import app.host.SyncSession;

import com.welretix.tms.droid.tasker.R;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.flow.UserImageFile;
import com.welretix.tms.droid.tasker.flow.store.FlowDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the image files of the record store with their send state.
 */
public class ImageListActivity extends ToolbarActivity {
	static public class ImageListFragment extends ListFragment {
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			setEmptyText(getText(R.string.image_list_empty));
			// The application context must be a SyncSession and its screen controller a
			// FlowDataManager; otherwise these casts throw ClassCastException.
			SyncSession session = (SyncSession) getActivity().getApplicationContext();
			List<UserImageFile> files = ((FlowDataManager) session.getScreenController()).listImageFiles();
			List<String> rows = new ArrayList<>();
			// A null list leaves the adapter empty, so the empty text set above is shown.
			if (files != null) {
				// Each row has two lines: the description, then the label of the send state.
				for (UserImageFile file : files)
					rows.add(file.getDescription() + "\n" + file.getState().getLabel());
			}
			setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringIds.lbl_advanced_menu_imageFiles);
		createBackButton(null);
		// After a restore the fragment manager puts the fragment back itself, so adding it again
		// would show a second list.
		if (savedInstanceState != null) return;
		final FragmentManager fm = getFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.add(contentLayout.getId(), new ImageListFragment());
		ft.commit();
	}

}
