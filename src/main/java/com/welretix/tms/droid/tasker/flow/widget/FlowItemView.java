/*
 * Turns a ButtonElement into a clickable view. bindItem builds either an image button or a text
 * button and applies the literal label, icon and alignment once. processState re-evaluates a
 * non-literal icon or label on each state pass. load always starts bindItem with withIconAndText
 * false, and getHandle and getContentView return the same view.
 */
package com.welretix.tms.droid.tasker.flow.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.form.element.ButtonElement;
import app.form.element.CallElement;
import app.flow.FlowStackTimer;
import app.flow2.BaseControl;
import app.flow2.ListFieldListener;
import app.flow2.Screen;
import app.convert.Attribute;
import app.convert.ExpressionContext;
import app.convert.SchemaElement;

import com.welretix.droid.views.GuardedImageButton;
import com.welretix.droid.views.SafeButton;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.DrawableResources;

public class FlowItemView extends BaseControl {
   protected Context context;
   /**
    * The call behind the button, taken from the element at the end of bindItem.
    */
   protected CallElement model;

   protected View contentView;
   /**
    * Literal label, icon and alignment values are applied in bindItem; a non-literal label or icon
    * is evaluated later in processState.
    */
   protected Attribute labelProp;
   protected Attribute iconProp;
   protected Attribute altProp;

   /**
    * Accepts center, left or right, and left and right also centre the content vertically. Any
    * other value leaves the button's gravity unchanged.
    */
   private void applyAlignment(Button button, String alignment) {
      int alignValue;
      if ("center".equals(alignment)) {
         alignValue = Gravity.CENTER;
      }
      else if ("left".equals(alignment)) {
         alignValue = Gravity.LEFT | Gravity.CENTER_VERTICAL;
      }
      else if ("right".equals(alignment)) {
         alignValue = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
      }
      else {
         return;
      }

      button.setGravity(alignValue);
   }

   public FlowItemView(Context context, Screen container, ListFieldListener listener) {
      super(container, listener);
      this.context = context;
   }

   @Override
   public void load(SchemaElement group, FlowStackTimer timer) {
      bindItem(group, false, timer);
   }

   @Override
   public Object getHandle() {

      return contentView;
   }

   @Override
   public boolean isRepeatable() {

      return true;
   }

   @Override
   protected boolean processState(boolean refresh, boolean restoring, ExpressionContext context, FlowStackTimer timer) {

      timer.push(128);
      boolean result = super.processState(refresh, restoring, context, timer);
      // A literal icon was already set in bindItem, so only an evaluated icon is redrawn here.
      if (iconProp != null) {
         if (!iconProp.isLiteral()) {
            String iconKey = iconProp.evaluateString(context);
            Drawable icon = (Drawable) getRenderer().getTextFormatter().findImage(iconKey);
            // ImageButton is not a Button subclass in Android, so each kind of view needs its own
            // call.
            if (contentView instanceof ImageButton) {
               ((ImageButton) contentView).setImageDrawable(icon);
            }
            else {
               Button button = (Button) contentView;
               // The icon goes before the text: on the left, or on the right when the app runs
               // right to left.
               if (!TaskerApp.getInstance().isRtl) {
                  button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
               }
               else {
                  button.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
               }
            }
         }
      }

      if (labelProp != null && !labelProp.isLiteral()) {
         String label = labelProp.evaluateString(context);
         Button button = (Button) contentView;
         button.setText(label);
      }
      timer.pop();
      return result;
   }

   public void bindItem(SchemaElement group, boolean withIconAndText, FlowStackTimer timer) {

      timer.push(46);
      super.load(group, timer);
      ButtonElement button = (ButtonElement) group;
      labelProp = button.getLabelNode();
      // Only a literal label is applied here; a non-literal one stays null until processState
      // evaluates it.
      String label = labelProp == null || !labelProp.isLiteral() ? null : labelProp.getValue();

      iconProp = button.getImage();
      String icon = null;
      if (iconProp != null) {
         // When an icon exists, the caller's flag is replaced, so an image button is used only if
         // there is no label attribute.
         withIconAndText = labelProp == null;
         if (iconProp.isLiteral()) {
            icon = iconProp.getValue();
         }
         else {
            iconProp.compile();
         }
      }

      String align;
      altProp = button.getAlignment();
      // A missing or non-literal alignment falls back to center.
      if (altProp == null || !altProp.isLiteral()) {
         align = "center";
      }
      else {
         align = altProp.getValue();
      }

      // A button whose label is del always becomes an image button with the delete drawable and no
      // padding, whatever its icon and label attribute.
      boolean isDeleteButton = "del".equals(button.getLabel());
      if (withIconAndText || isDeleteButton) {
         GuardedImageButton imageButton = new GuardedImageButton(context);
         contentView = imageButton;
         if (isDeleteButton) {
            imageButton.setImageResource(DrawableResources.form_delete);
            imageButton.setPadding(0, 0, 0, 0);
         }
         if (icon != null) {
            Drawable dr = (Drawable) getRenderer().getTextFormatter().findImage(icon);
            imageButton.setImageDrawable(dr);
         }
      }
      else {
         SafeButton labelButton = new SafeButton(context);
         contentView = labelButton;
         if (label != null) {
            labelButton.setText(label);
         }
         if (icon != null) {
            Drawable dr = (Drawable) getRenderer().getTextFormatter().findImage(icon);
            if (!TaskerApp.getInstance().isRtl) {
               labelButton.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
            }
            else {
               labelButton.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
            }
         }
         // Alignment is applied only to text buttons.
         applyAlignment(labelButton, align);
      }
      applyLayout(button);
      applyStyles();
      model = button.getCall();
      timer.pop();
   }

   public View getContentView() {

      return contentView;
   }

   public CallElement getModel() {

      return model;
   }
}
