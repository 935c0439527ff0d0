/*
 * Shows a task's attached image files in a RecyclerView grid that ends with an add button, and
 * drives the ways new images arrive. The add button opens a picker dialog that either launches the
 * gallery (request code 20) or checks camera permissions (request code 50) and launches the camera
 * (request code 10). Those results arrive at the activity, and handlePickResult and saveCapture
 * take in the gallery and camera outcomes. Tapping an image opens a viewer that swipes through the
 * shared images list and can delete the shown file. Changes to images go through addImage,
 * addImages or removeImage, each of which refreshes the whole list.
 */
package com.welretix.tms.droid.tasker.plnex.aggregation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.SequentialAnimator;
import app.camera.capture.DialogHelper;
import app.camera.capture.StorageUtils;
import app.format.Logger;

import com.welretix.droid.settings.AppSettings;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.StringIds;
import com.welretix.tms.droid.tasker.Styles;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.flow.AttachmentStore;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowLogCodes;
import utils.mobile.integrations.camera.CameraIntents;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskImagesAdapter extends RecyclerView.Adapter<TaskImagesAdapter.ImageViewHolder> {

	private Activity activity;
	private AttachmentStore store;
	/**
	 * Shared with the caller by reference. The adapter and the viewer dialogs index into it, so
	 * its order defines item positions.
	 */
	public final List<File> images;
	private File storageDir;
	/**
	 * Set by launchCamera before the capture starts, then consumed and cleared by saveCapture;
	 * null means no capture is pending.
	 */
	private File captureFile;

	/**
	 * Picks a StoredTaskImages directory, trying external storage first and then internal, and
	 * throws if neither is available. It then empties that directory of the files it holds. The
	 * images list is kept by reference.
	 */
	public TaskImagesAdapter(List<File> images, Activity activity) {
		this.images = images;
		this.activity = activity;
		this.store = new AttachmentStore(activity);

		storageDir = StorageUtils.getExternalDir(activity, "StoredTaskImages");
		if (storageDir == null) {
			storageDir = StorageUtils.getInternalDir(activity, "StoredTaskImages");
		}
		if (storageDir == null) {
			Logger.error(FlowLogCodes.FILE_STORE_CONSTRUCTOR, "Unable to create files dir StoredTaskImages neither in external nor internal storage");
			throw new RuntimeException("Unable to create files dir StoredTaskImages neither in external nor internal storage");
		}

		// delete all files in the directory
		for (File file: storageDir.listFiles()) {
			file.delete();
		}
	}

	public void addImage(File image) {
		this.images.add(image);
		this.notifyDataSetChanged();
	}

	public void addImages(List<File> images) {
		this.images.addAll(images);
		this.notifyDataSetChanged();
	}

	/**
	 * Adds the file written by the last camera launch. If none is pending, the thrown exception is
	 * swallowed and nothing is added. captureFile is cleared either way, so a second call without
	 * a new launch adds nothing.
	 */
	public void saveCapture() {
		try {
			if (captureFile == null) throw new RuntimeException("Couldn't load file from preferences");
			addImage(captureFile);
		} catch (Exception e) {
		}
		captureFile = null;
	}

	/**
	 * Accepts a gallery result holding either several items in ClipData or a single URI in
	 * getData. Each URI goes through FlowActivity.copyImageFromGallery, and the returned files are
	 * appended. If neither is present, the list is left untouched.
	 */
	public void handlePickResult(Intent data) {
		Object clipData = null;
		// getClipData is looked up reflectively
		try {
			clipData = data.getClass().getMethod("getClipData").invoke(data);
		} catch (Exception e) {
			Logger.error(FlowLogCodes.ACTIVITY_ON_RESULT, "Exception when trying to invoke getClipData", e);
		}
		// The instanceof check guards the cast against whatever the reflective call returned.
		// ClipData takes precedence over getData, so a multi-select result is handled only once.
		if (clipData != null && clipData instanceof ClipData) {
			ClipData realClipData = (ClipData) clipData;
			List<File> images = new ArrayList<File>(realClipData.getItemCount());
			for (int i = 0; i < realClipData.getItemCount(); i++) {
				images.add(FlowActivity.copyImageFromGallery(activity, store, realClipData.getItemAt(i).getUri()));
			}
			addImages(images);
		} else if (data.getData() != null){
			addImage(FlowActivity.copyImageFromGallery(activity, store, data.getData()));
		}
	}

	@Override
	public int getItemCount() {
		// One extra slot after the images holds the add button; for example, 3 images give 4 items
		// at positions 0 to 3.
		return this.images.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions inside the list are images (type 0), and the single trailing position is the
		// add button (type 1).
		if (position < this.images.size()) return 0;
		return 1;
	}

	/**
	 * Stores the adapter position as a tag on the image and delete views, so their click handlers,
	 * which are created once per holder, can find the current file. notifyDataSetChanged rebinds
	 * all rows, which refreshes these tags after adds and removals.
	 */
	@Override
	public void onBindViewHolder(final ImageViewHolder holder, final int position) {
		if (holder.isAddButton) {
			holder.imageView.setImageResource(DrawableResources.ic_plus_blue);
		} else {
			holder.imageView.setImageURI(Uri.fromFile(images.get(position)));
			holder.imageView.setTag(position);
			holder.deleteButton.setTag(position);
		}
	}

	@Override
	public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v;
		// Both view types inflate the same layout. Only the isAddButton flag differs, and it
		// decides how ImageViewHolder wires the clicks.
		switch (viewType) {
			case 0:
				v = LayoutInflater.from(parent.getContext()).inflate(Layouts.task_images_add_item_layout, parent, false);
				return new ImageViewHolder(v, false);
			default:
				v = LayoutInflater.from(parent.getContext()).inflate(Layouts.task_images_add_item_layout, parent, false);
				return new ImageViewHolder(v, true);
		}
	}

	/**
	 * Holds one grid cell. Its listeners are attached once at creation and read the position from
	 * view tags rather than capturing it.
	 */
	class ImageViewHolder extends RecyclerView.ViewHolder {
		protected ImageView imageView;
		protected ImageView deleteButton;
		boolean isAddButton;

		public ImageViewHolder(View itemView, boolean isAddButton) {
			super(itemView);
			this.isAddButton = isAddButton;
			imageView = (ImageView) itemView.findViewById(ResourceIds.add_image);
			deleteButton = (ImageView) itemView.findViewById(ResourceIds.delete_image);
			// Add-button cells open the method picker. Image cells get a delete handler and a
			// handler that opens the viewer.
			if (isAddButton) {
				// don't show delete for add button
				deleteButton.setVisibility(View.INVISIBLE);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						(new MethodPickerDialog(activity)).show();
					}
				});
			} else {
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						removeImage((Integer)deleteButton.getTag());
					}
				});
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						(new ImageViewerDialog(activity, (Integer)v.getTag())).show();
					}
				});
			}
		}
	}

	/**
	 * Removes the file at the position from the list, deletes it from disk, then refreshes all
	 * rows. A position of -1 is ignored; the position passed in is returned either way.
	 */
	public int removeImage(int position) {
		if (position != -1) {
			images.remove(position).delete();
			this.notifyDataSetChanged();
		}
		return position;
	}

	/**
	 * Checks each camera permission that is not yet granted. If the settings flag for that
	 * permission says it was asked before and the platform reports no rationale to show, the
	 * denied-permissions dialog is shown and nothing is requested. Otherwise the missing
	 * permissions are requested together with code 50, and when none are missing the camera
	 * launches at once.
	 */
	public synchronized void requestCameraPermissions() {
		List<String> permissionsToAsk = new ArrayList<String>();
		for (int i = 0; i < CameraIntents.permissions.length; i++) {
			String perm = CameraIntents.permissions[i];
			int askId = CameraIntents.permissionAskedIds[i];
			if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
				if (AppSettings.getInstance().getBoolean(askId) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)){
					DialogHelper.showOkResourcesCancelable(activity, 10, StringIds.dialog_permissions_denied_title, StringIds.dialog_capture_settings_text, false);
					return;
				}
				permissionsToAsk.add(perm);
			}
		}
		if (!permissionsToAsk.isEmpty()) {
			ActivityCompat.requestPermissions(activity, permissionsToAsk.toArray(new String[permissionsToAsk.size()]), 50);
		} else {
			launchCamera();
		}
	}

	/**
	 * Creates the target JPEG file through the attachment store and exposes it with a FileProvider
	 * URI whose authority is the app flavor name. It then asks a camera app to write the photo
	 * there, with request code 10. On any failure the stack trace is printed and no activity is
	 * started.
	 */
	public void launchCamera() {
		Intent intent = null;
		Uri uri = null;
		try {
			captureFile = store.createFile(FlowActivity.createImageName(), ".jpg");
			uri = FileProvider.getUriForFile(activity, TaskerApp.getInstance().getFlavorName(), captureFile);
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(intent, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setAction replaces ACTION_PICK, so the chooser receives ACTION_GET_CONTENT for image/jpeg
	 * with multiple selection allowed. Results use request code 20 and arrive as ClipData or a
	 * single URI, which are the two cases handlePickResult reads.
	 */
	public void launchGallery() {
		Intent intent = new Intent(
				Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		intent.setAction(Intent.ACTION_GET_CONTENT);
		activity.startActivityForResult(Intent.createChooser(intent,"Select Picture"), 20);
	}

	/**
	 * Shared window setup for both image dialogs: no title, a rounded background, and a centred
	 * wrap-content window with the attach-images animation. Back presses and outside taps do not
	 * cancel it, so each dialog dismisses itself from its own buttons.
	 */
	class BaseImageDialog extends Dialog {

		public BaseImageDialog(Context context, int layout) {
			super(context);
			// Android requires the title feature to be requested before setContentView; requesting
			// it afterwards throws.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(layout);
			this.getWindow().setBackgroundDrawableResource(DrawableResources.round_rec_bg);
			WindowManager.LayoutParams wlp = getWindow().getAttributes();
			wlp.verticalMargin = 0.0f;
			wlp.horizontalMargin = 0.0f;
			wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wlp.gravity = Gravity.CENTER;
			wlp.windowAnimations = Styles.AttachImagesDialogAnimation;
			this.setCancelable(false);
			this.setCanceledOnTouchOutside(false);
			getWindow().setAttributes(wlp);
		}
	}

	/**
	 * Offers gallery, camera or cancel. Each button dismisses the dialog first, then starts the
	 * chosen flow on the adapter.
	 */
	class MethodPickerDialog extends BaseImageDialog {
		public MethodPickerDialog(Activity activity) {
			super(activity, Layouts.attach_pictures_select_method_dialog);
			findViewById(ResourceIds.action_gallery).setOnClickListener(check -> {
				MethodPickerDialog.this.dismiss();
				launchGallery();
			});
			findViewById(ResourceIds.action_capture).setOnClickListener(check -> {
				MethodPickerDialog.this.dismiss();
				requestCameraPermissions();
			});
			findViewById(ResourceIds.action_cancel).setOnClickListener(check -> {
				MethodPickerDialog.this.dismiss();
			});
		}
	}

	/**
	 * Viewer over the shared images list that starts at the tapped position. Horizontal flings
	 * step through the images, and the counter follows the current position.
	 */
	class ImageViewerDialog extends BaseImageDialog {

		private int position;
		private TextView counterText;
		private ImageView imageView;

		public ImageViewerDialog(Context context, int position) {
			super(context, Layouts.attach_pictures_show_image_dialog);
			// Sizes the window to 90% of the display; for example, 1080 x 1920 pixels gives 972 x
			// 1728.
			int width = (int) (TaskImagesAdapter.this.activity.getResources().getDisplayMetrics().widthPixels*0.90);
			int height = (int) (TaskImagesAdapter.this.activity.getResources().getDisplayMetrics().heightPixels*0.90);
			this.getWindow().setLayout(width, height);
			this.position = position;
			counterText = findViewById(ResourceIds.progressText);
			imageView = findViewById(ResourceIds.image_display);
			imageView.setImageURI(Uri.fromFile(images.get(position)));
			final GestureDetector gd = new GestureDetector(context, new ImageGestureListener());

			// The GestureDetector's result is returned as the touch result, and onDown returning
			// true keeps the later events of each gesture coming to it.
			imageView.setOnTouchListener((view, motionEvent) -> gd.onTouchEvent(motionEvent));
			// The viewer closes, then the file at the current position is removed from the list
			// and from disk.
			findViewById(ResourceIds.action_delete).setOnClickListener(view -> {
				dismiss();
				deleteCurrent();
			});
			findViewById(ResourceIds.action_close).setOnClickListener(view -> {
				dismiss();
			});
			updateCounter();
		}

		private void deleteCurrent() {
			removeImage(position);
		}

		private void updateCounter() {
			// Shows the one-based position over the total, zero-padded to two digits; for example,
			// position 0 of 5 images reads 01 / 05.
			String text = String.format("%02d / %02d", position + 1, images.size());
			counterText.setText(text);
		}

		private class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			/**
			 * A fling counts only when it travels more than 100 pixels and moves faster than 100
			 * pixels per second along its dominant axis. A rightward horizontal fling (diffX > 0)
			 * shows the previous image and a leftward one shows the next. Vertical flings go to
			 * the empty swipe hooks. Returns true only when a swipe was recognised.
			 */
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
								   float velocityY) {
				boolean result = false;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					if (Math.abs(diffX) > Math.abs(diffY)) {
						if (Math.abs(diffX) > 100.0F && Math.abs(velocityX) > 100.0F) {
							if (diffX > 0) {
								showPrevious();
							} else {
								showNext();
							}
						} else {
							return result;
						}
					} else if (Math.abs(diffY) > 100.0F && Math.abs(velocityY) > 100.0F) {
						if (diffY > 0) {
							onSwipeDown();
						} else {
							onSwipeUp();
						}
					} else {
						return result;
					}
					result = true;
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return result;
			}
		}

		public void showNext() {
			// Moves forward only if another image follows. It then animates the old image out to
			// the left while handing the new file's URI to the animator, and refreshes the
			// counter.
			if (position < images.size() -1) {
				++position;
				SequentialAnimator.slideOutLeft(TaskImagesAdapter.this.activity,
						(ImageView) findViewById(ResourceIds.image_display),
						new SequentialAnimator.ImageUriAction(Uri.fromFile(images.get(position)))
				);
				updateCounter();
			}
		}


		public void showPrevious() {
			// Mirror of showNext: steps back only when above position 0, and slides the image out
			// to the right.
			if (position > 0) {
				--position;
				SequentialAnimator.slideOutRight(TaskImagesAdapter.this.activity,
						findViewById(ResourceIds.image_display),
						new SequentialAnimator.ImageUriAction(Uri.fromFile(images.get(position)))
				);
				updateCounter();
			}
		}

		public void onSwipeDown() {
			// do nothing for now
		}

		public void onSwipeUp() {
			// do nothing for now
		}
	}
}
