/*
 * Ties a photo screen to a dlist/dfile list under a data path. buildView inflates the layout,
 * moves the "ok" and "cancel" commands off panelList onto their buttons, and wires capture to the
 * activity's camera permission request with this screen as the FileCallback. refreshState reads
 * the stored file paths into photoPaths and builds the bindings. onFileReady adds each new
 * non-empty file to photoPaths and previews it. render clears the property and writes every path
 * back by index, registering each file with the controller. refreshState must run before
 * onFileReady or render, since both use photoPaths.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.flow.DataBinding;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.form.element.GalleryElement;
import app.form.element.TitledElement;
import app.format.Logger;
import app.messages.PathElement;
import app.messages.ParamList;

import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.flow.AttachmentStore;
import com.welretix.tms.droid.tasker.flow.FileCallback;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.FlowViewStep;
import com.welretix.tms.droid.tasker.flow.IndexedCommand;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;

/*
 *   Camera screen that delegates capture to the activity and previews the captured photo.
 */
public class GalleryScreen extends FlowPanelRepeaterBase implements FileCallback {

	/**
	 * Indexed binding written once per photo; its [i] is resolved from the context variable i that
	 * render sets.
	 */
	protected DataBinding fileItems;
	/**
	 * Binding to the property itself, cleared by render before the paths are written again.
	 */
	protected DataBinding fileRef;
    protected ViewGroup screenView;
    private ImageView previewImage;
    private Button okButton;
    protected FlowViewStep okAction;
    private Button captureButton;
    private Button cancelButton;
    protected FlowViewStep cancelAction;
    /**
     * Null until refreshState first runs.
     */
    private ArrayList<String> photoPaths;
    private File photoFile;
    /**
     * True only for a file delivered by onFileReady, so discardPhoto deletes fresh captures but
     * never a stored photo shown from the record.
     */
    private boolean photoCaptured;
	public GalleryScreen(FlowActivity listener, TitledElement element, ScreenContainerBuilder builder, int index) {
		super(listener, element, builder, index);
		SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMddHHmmssSS"); 
	}
	
	private void discardPhoto() {
        // A failed delete is logged as a warning; the cancel flow still starts.
        if (photoCaptured && photoFile != null && photoFile.exists()) {
            if (!photoFile.delete()) {
            	Logger.warn(FlowErrorCodes.cameraSecondaryClick, "Unable to delete " + photoFile);
            }
        }
        photoFile = null;
        ((FlowController)getServices()).startFlow(cancelButton, true);
    }
	/*
	 *   This implementation delegates to the parent activity.
	 */
	private void capturePhoto() {	
		// With any other activity the capture button does nothing.
		if (getListener() instanceof FlowActivity) {
			((FlowActivity)getListener()).requestCameraPermissions(this);
		}
	}
    /**
     * Clears the current file and starts the flow registered on the OK button.
     */
    private void acceptPhoto() {
		// each photo is in photoPaths since onFileReady (or the stored paths)
       photoFile = null;
       ((FlowController)getServices()).startFlow(okButton, true);
    }
    /*
    *   Load the stored file paths and preview the first one.
    */
    @Override
	public void refreshState(boolean forcedUpdate, boolean syncData, ExpressionContext context, FlowStackTimer timer) {
		timer.push(83);
		// The screen must be a GalleryElement or this cast throws.
		GalleryElement element = (GalleryElement)this.screen;
		if (element.getTitleValue() != null) {
			getListener().setTitle(element.getTitleValue().evaluateString(context));
		}
		Attribute propNameExpr = element.getPageName();
		// A missing page name or data path stops the refresh with an IllegalStateException before
		// any binding is built.
		if (propNameExpr == null) {
			throw new IllegalStateException("Parameter 'propName' is required by the Camera Screen");
		}
		PathElement dataPath = element.getDataPath();
		if (dataPath == null) {
			throw new IllegalStateException("A Camera Screen must define a Data Path (dpath) element with valid root ID");
		}
		try {
			String propName = propNameExpr.evaluateString(context);
			// For example, propName "photos" gives ".photos:dlist/dfile[i].file".
			fileItems = new DataBinding("." + propName + ":" + "dlist/dfile" + "[i]" + ".file", dataPath.getRid());
			// The same path without an index reads every stored file value at once.
			DataBinding fileItemsSimple = new DataBinding("." + propName + ":" + "dlist/dfile" + "." + "file", dataPath.getRid());
			String[] filePaths = fileItemsSimple.readValues(context);
			// a refresh of the open screen (as the activity resumes from the camera) keeps the photos taken on it
			if (forcedUpdate || photoPaths == null) {
				// The list is replaced by the stored paths; the first one is previewed with
				// photoCaptured false, so cancelling will not delete it.
				photoPaths = new ArrayList<String>();
				Collections.addAll(photoPaths, filePaths);
				if (photoPaths.size() > 0) {
					photoFile = new File(photoPaths.get(0));
					photoCaptured = false;
					showPreview();
				}
			}
			fileRef = new DataBinding("." + propName, true, dataPath.getRid());
		} catch (Exception x) {
			// Any failure is rethrown as IllegalStateException carrying only the original message.
			throw new IllegalStateException(x.getMessage());
		}
		timer.pop();
	}

	@Override
	public ExpressionContext populateData(ExpressionContext context, ParamList params, FlowStackTimer timer) {
		return context;
	}

	@Override
	public void postProcess(ExpressionContext context, FlowStackTimer timer) {
	}

	@Override
	public ViewGroup getPanelContainer() {
		return this.screenView;
	}
	
	public void buildView(ExpressionContext context, FlowStackTimer timer) {
		timer.push(82);
		// build child steps
		super.loadScreen(timer);
		// Walking backwards lets removeElementAt(i) run without shifting entries that have not
		// been visited yet; with three commands, removing index 2 leaves 0 and 1 in place.
		for (int i = panelList.size() - 1; i >= 0; --i) {
			IndexedCommand cmd = panelList.elementAt(i);
			if ("ok".equals(cmd.getTrigger())) {
				okAction = new FlowViewStep(cmd);
			}  else if ("cancel".equals(cmd.getTrigger())) {
				cancelAction = new FlowViewStep(cmd);
			} else {
				// Commands other than ok and cancel stay in panelList.
				continue;
			}
			panelList.removeElementAt(i);
		}
		LayoutInflater inflater = (LayoutInflater)getListener().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		screenView = (ViewGroup) inflater.inflate(Layouts.gallery_screen, null);
		previewImage = (ImageView) screenView.findViewById(ResourceIds.photoPreview);
		okButton = (Button) screenView.findViewById(ResourceIds.okButton);
        // The button always calls acceptPhoto; a flow is attached to it only when an "ok" command
        // exists.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { 
            	acceptPhoto();
            }
        });
        if (okAction != null) {
        	okAction.setView(okButton);
        	registerPanel(okButton, okAction, false);
        }        
		captureButton = (Button) screenView.findViewById(ResourceIds.captureButton);
		captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { 
            	capturePhoto();
            }
        });
    	cancelButton = (Button) screenView.findViewById(ResourceIds.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { 
            	discardPhoto();
            }
        });
        if (cancelAction != null) {
        	cancelAction.setView(cancelButton);
        	registerPanel(cancelButton, cancelAction, false);
        }  
        AttachmentStore outputPath = new AttachmentStore(getListener());
		timer.pop();
	}

	protected void showPreview() {
		// The image is set on the UI thread, and photoFile is read when the runnable runs, so a
		// file assigned before then is the one shown.
		getListener().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		        previewImage.setImageURI(Uri.fromFile(photoFile));
			}
		});
		
	}
	
	@Override
	public void onVisibility(boolean visible) {
		super.onVisibility(visible);
	}
	/*
	 *    Update persistent state for this dlist/dfile sequence.
	 */
	@Override
	public void render(ExpressionContext context, FlowStackTimer timer) {
		// The property is cleared first, then each path is written at its index; two paths give
		// writes at i = 0 and i = 1.
		timer.push(84);
		fileRef.clearValue(context);
		for (int i = 0; i < photoPaths.size(); i++) {
			context.setVariable("i", new Integer(i));
			fileItems.writeValue(context, photoPaths.get(i));	
			// each photo the record keeps is registered for the sync's upload
			((FlowController)getServices()).registerImage(new File(photoPaths.get(i)));
		}
		timer.pop();
	}
	/*
	 *   Displays a non-empty image file and records its path.
	 */
	@Override
	public void onFileReady(File file) {
        // A null, missing or zero-length file is ignored. A valid one becomes the current photo
        // and is added at the end of photoPaths, so its index equals the previous size.
        if (file != null) {
            if (file.exists()) {
                long size = file.length();
                if (size > 0) {
	            	this.photoFile = file;
	            	this.photoCaptured = true;
	                showPreview();
	                int page = photoPaths.size();
	    			photoPaths.add(this.photoFile.getAbsolutePath());
                }
            }
        }
	}

}
