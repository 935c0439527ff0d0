/*
 * Runs a camera step inside a flow. setupViews inflates the viewfinder layout, moves the steps
 * triggered by "ok" and "cancel" out of the panel list onto the OK and Cancel buttons, and creates
 * the CameraController. refreshState then loads the record's existing photo paths into photoPaths
 * and sets picture size and JPEG quality, so it needs the controller from setupViews. The capture
 * button toggles between taking a photo into a new file and discarding it to preview again. OK
 * keeps the file's path and Cancel deletes the file, and each then starts the flow tied to its
 * button. render writes photoPaths back through the bindings that refreshState built.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.camera.capture.CameraController;
import app.camera.capture.CameraUtils;
import app.form.element.CameraElement;
import app.form.element.TitledElement;
import app.flow.DataBinding;
import app.flow.FlowStackTimer;
import app.flow.ScreenContainerBuilder;
import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.messages.ParamList;
import app.messages.PathElement;
import app.format.Logger;

import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.Layouts;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.flow.AttachmentStore;
import com.welretix.tms.droid.tasker.flow.FlowActivity;
import com.welretix.tms.droid.tasker.flow.FlowController;
import com.welretix.tms.droid.tasker.flow.FlowViewStep;
import com.welretix.tms.droid.tasker.flow.IndexedCommand;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class CameraScreen extends FlowPanelRepeaterBase implements CameraController.CaptureListener {
   
   /**
    * Built in setupViews from the panel entry whose trigger is "ok" (or "cancel" for the next
    * field). It stays null when the screen has no such entry, and then the button runs only its
    * local click handler.
    */
   protected FlowViewStep okAction;
   protected FlowViewStep cancelAction;
   
   protected ViewGroup screenRoot;
   
   private Button captureButton;
   private Button okButton;
   private Button cancelButton;
   private CameraController cameraController;
   /**
    * The photo that has been captured but not yet confirmed or discarded; null when nothing is
    * pending.
    */
   private File photoFile;
   /**
    * Paths of the kept photos: filled from the record in refreshState, extended by confirmPhoto
    * and written back by render.
    */
   private ArrayList<String> photoPaths;
   /**
    * Indexed by the variable i, which render sets before each write; listAccessor addresses the
    * whole list so that render can clear it first.
    */
   protected DataBinding fileListAccessor;
   protected DataBinding listAccessor;

   /**
    * Each capture's file name is the current time formatted down to milliseconds, followed by
    * ".jpg".
    */
   private SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSS");
   private AttachmentStore fileFactory;

   public CameraScreen(FlowActivity context, TitledElement element, ScreenContainerBuilder container, int index) {

      super(context, element, container, index);
   }

   /**
    * Swaps the view's background to the selected drawable on press and back to the regular one on
    * release; other touch actions leave the background as it is.
    */
   private View.OnTouchListener createTouchFeedback(final int selectedRes, final int regularRes) {

      return new View.OnTouchListener() {
         @Override
         public boolean onTouch(View view, MotionEvent event) {

            int backgroundRes;
            // Returns false so the click listener still fires.
            if (MotionEvent.ACTION_DOWN == event.getAction()) {
               backgroundRes = selectedRes;
            }
            else if (MotionEvent.ACTION_UP == event.getAction()) {
               backgroundRes = regularRes;
            }
            else {
               return false;
            }
            view.setBackgroundResource(backgroundRes);
            return false;
         }
      };
   }

   /**
    * Ignored while a capture is in progress. Otherwise it deletes the pending file and resets the
    * controls; a failed delete is only logged, and the state is reset anyway.
    */
   private void cancelPhoto() {

      if (cameraController.isCapturing()) {
         return;
      }
      if (photoFile != null && photoFile.exists() && !photoFile.delete()) {
         Logger.warn(FlowErrorCodes.cameraSecondaryClick, "Unable to delete " + photoFile);
      }
      photoFile = null;
      showCaptureControls();

      ((FlowController) getServices()).startFlow(cancelButton, true);
   }

   /**
    * Works in two states. While previewing, a press creates the file, shows the recapture controls
    * and starts a focused capture into that file. Otherwise a photo is pending, so a press
    * discards it and restarts the preview.
    */
   private void capturePhoto() {

      if (cameraController.isPreviewing()) {
         photoFile = fileFactory.createFile(timestampFormat.format(new Date()), ".jpg");
         showRecaptureControls();
         cameraController.captureWithFocus(photoFile, fileFactory.getStorage());
      }
      else {
         if (photoFile != null && photoFile.exists() && !photoFile.delete()) {
            Logger.warn(FlowErrorCodes.cameraSecondaryClick, "Unable to delete " + photoFile);
         }
         photoFile = null;
         showCaptureControls();
         cameraController.startPreview();
      }
   }

   /**
    * Acts only when the controller is neither capturing nor previewing, so a press during either
    * is ignored; the kept path stays in memory until render writes it.
    */
   private void confirmPhoto() {

      if (cameraController.isCapturing() || cameraController.isPreviewing()) {
         return;
      }

      photoPaths.add(photoFile.getAbsolutePath());
      photoFile = null;
      showCaptureControls();

      ((FlowController) getServices()).startFlow(okButton, true);
   }

   private void zoomIn() {

      cameraController.zoomIn();
   }

   private void zoomOut() {

      cameraController.zoomOut();
   }

   private void showRecaptureControls() {

      okButton.setVisibility(View.VISIBLE);
      cancelButton.setVisibility(View.VISIBLE);
      captureButton.setCompoundDrawablesWithIntrinsicBounds(0, DrawableResources.btn_recapture, 0, 0);
   }

   /**
    * INVISIBLE rather than GONE keeps the OK and Cancel buttons' space, so the layout does not
    * shift between the two states.
    */
   private void showCaptureControls() {

      okButton.setVisibility(View.INVISIBLE);
      cancelButton.setVisibility(View.INVISIBLE);
      captureButton.setCompoundDrawablesWithIntrinsicBounds(0, DrawableResources.btn_camera, 0, 0);
   }

   @Override
   public void refreshState(boolean updateMode, boolean changed, ExpressionContext context, FlowStackTimer timer) {
      timer.push(83);
      // The screen model must be a CameraElement; any other element makes this cast throw.
      CameraElement cameraModel = (CameraElement) screen;
      if (cameraModel.getTitleValue() != null) {
         getListener().setTitle(cameraModel.getTitleValue().evaluateString(context));
      }
      // The attribute read here gives the property path under the record. Both it and the data
      // path are required, and if either is missing an IllegalStateException is thrown.
      Attribute att = cameraModel.getPhoneNumber();
      if (att == null) {
         throw new IllegalStateException("Parameter 'propName' is required by the Camera Screen");
      }

      PathElement rootPath = cameraModel.getDataPath();
      if (rootPath == null) {
         throw new IllegalStateException(
               "A Camera Screen must define a Data Path (dpath) element with valid root ID");
      }
      try {
         String propPath = att.evaluateString(context);
         String root = rootPath.getRidValue(context);

         // With a property path of photos, this binds .photos:dlist/dfile[i].file, one entry per
         // index, while the next line reads every .photos:dlist/dfile.file value at once.
         fileListAccessor = new DataBinding("." + propPath + ":dlist/dfile[i].file", root);
         String[] records = new DataBinding("." + propPath + ":dlist/dfile.file", root).readValues(context);
         photoPaths = new ArrayList<String>();
         Collections.addAll(photoPaths, records);

         listAccessor = new DataBinding("." + propPath, true, root);
      }
      catch (Exception e) {
         // Any binding failure is rethrown with its message only; the original exception is not
         // attached as the cause.
         throw new IllegalStateException(e.getMessage());
      }
      att = cameraModel.getMaxRecords();
      // Width comes from the getMaxRecords attribute when present, else 1024. Height is always
      // three quarters of the width with integer division, so 1024 gives 768 and 1001 gives 750.
      cameraController.setPictureWidth(att != null ? att.evaluateInt(context) : 1024);
      cameraController.setPictureHeight(cameraController.getPictureWidth() * 3 / 4);
      att = cameraModel.getQuality();
      // JPEG quality defaults to 75 when the model gives none.
      cameraController.setJpegQuality(att != null ? att.evaluateInt(context) : 75);
      timer.pop();
   }

   @Override
   public ExpressionContext populateData(ExpressionContext context, ParamList visits, FlowStackTimer timer) {
      return context;
   }

   /**
    * Errors are shown only when the listener is a FlowActivity; otherwise the message is dropped.
    */
   @Override
   public void onError(String message) {
      if (getListener() instanceof FlowActivity) {
         ((FlowActivity) getListener()).showErrorText(message);
      }
   }

   @Override
   public void onPictureSaved() {
      // no op
   }

   @Override
   public void postProcess(ExpressionContext context, FlowStackTimer timer) {
      // no op
   }

   @Override
   public View getHeaderView() {
      return cancelButton;
   }

   @Override
   public ViewGroup getPanelContainer() {
      return screenRoot;
   }

   public void setupViews(ExpressionContext context, FlowStackTimer timer) {
      timer.push(82);
      super.loadScreen(timer);
      
      // Take the steps that represent the camera's OK and Cancel actions out of the panel list.
      
      for (int i = (panelList.size() - 1); i >= 0; --i) {
         // Walking backwards lets removeElementAt drop entries without shifting the ones still to
         // visit. When several entries share a trigger, all of them are removed and the earliest
         // one in the list wins, since it is assigned last.
         IndexedCommand command = panelList.elementAt(i);
         if ("ok".equals(command.getTrigger())) {
            okAction = new FlowViewStep(command);
         } else if ("cancel".equals(command.getTrigger())) {
            cancelAction = new FlowViewStep(command);
         } else {
            // keep any other step
            continue;
         }
         // Remove the 'ok'/'cancel' step
         panelList.removeElementAt(i);
      }

      LayoutInflater inflater = (LayoutInflater) getListener().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      screenRoot = (ViewGroup) inflater.inflate(Layouts.viewfinder_screen, null);

      okButton = (Button) screenRoot.findViewById(ResourceIds.okButton);
      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            confirmPhoto();
         }
      });
      // registerPanel ties the ok step to the button; the click listener above still runs
      // confirmPhoto.
      if (okAction != null) {
         okAction.setView(okButton);
         registerPanel(okButton, okAction, false);
      }

      captureButton = (Button) screenRoot.findViewById(ResourceIds.captureButton);
      captureButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            capturePhoto();
         }
      });

      cancelButton = (Button) screenRoot.findViewById(ResourceIds.cancelButton);
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            cancelPhoto();
         }
      });
      if (cancelAction != null) {
         cancelAction.setView(cancelButton);
         registerPanel(cancelButton, cancelAction, false);
      }

      // Must exist before the first capture, since capturePhoto takes both the file and its
      // storage from it.
      fileFactory = new AttachmentStore(getListener());

      View zoomBar = screenRoot.findViewById(ResourceIds.zoomBar);
      // Zoom controls appear only when the device supports zoom; otherwise the bar is GONE and
      // takes no space.
      if (CameraUtils.deviceSupportsZoom()) {
         zoomBar.setVisibility(View.VISIBLE);
         ImageView zoomIn = (ImageView) screenRoot.findViewById(ResourceIds.zoomInButton);
         zoomIn.setOnTouchListener(
               createTouchFeedback(DrawableResources.zoom_in_sel, DrawableResources.zoom_in_reg));
         zoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               zoomIn();
            }
         });
         ImageView zoomOut = (ImageView) screenRoot.findViewById(ResourceIds.zoomOutButton);
         zoomOut.setOnTouchListener(
               createTouchFeedback(DrawableResources.zoom_out_sel, DrawableResources.zoom_out_reg));
         zoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               zoomOut();
            }
         });
      }
      else {
         zoomBar.setVisibility(View.GONE);
      }

      // Created last, with this screen as its CaptureListener, so capture failures reach onError.
      // The controller must exist before refreshState or onVisibility runs.
      cameraController = new CameraController(this,
            (ViewGroup) screenRoot.findViewById(ResourceIds.surfaceView));
      timer.pop();
   }

   @Override
   public void onVisibility(boolean visible) {
      // Whether the panel becomes visible or hidden, the preview is initialised and the controls
      // are reset to the capture state.
      super.onVisibility(visible);
      cameraController.initPreview();
      showCaptureControls();
   }

   @Override
   public void render(ExpressionContext context, FlowStackTimer timer) {
      timer.push(84);
      // Clears the list first so the written entries match photoPaths exactly, with no stale tail.
      // Each photo the record keeps is registered for the sync's upload.
      listAccessor.clearValue(context);
      for (int i = 0; i < photoPaths.size(); i++) {
         // Sets i so that the [i] in fileListAccessor's path resolves to this entry; for three
         // paths it writes indexes 0, 1 and 2 after the clear.
         context.setVariable("i", new Integer(i));
         fileListAccessor.writeValue(context, photoPaths.get(i));
         ((FlowController) getServices()).registerImage(new File(photoPaths.get(i)));
      }
      timer.pop();
   }
}
