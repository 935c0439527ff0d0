/*
 * Builds a fixed, non-clickable error screen: a light-grey root that fills its parent centres an
 * inner layout holding an alert icon above a message text. All views are created through
 * ViewFactory and configured once in the constructor. getView hands the root to the caller to
 * attach, and setMessage replaces the text shown.
 */
package com.google.android.m4b.maps.streetview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.m4b.maps.R;
import com.google.android.m4b.maps.util.Preconditions;

public class StreetViewErrorView {
  private static final String TAG = "du";

  private static final int ERROR_ICON_RES = R.drawable.maps_sv_error_icon;

  private final RelativeLayout rootLayout;

  private final RelativeLayout contentLayout;
  
  private final ImageView alertIcon;
  
  private final TextView errorMessage;

  /**
   * Uses the shared ViewFactory instance. Its creation methods are static, so the shim only has to
   * pass the null check.
   */
  public StreetViewErrorView(ContextManager contextManager) {
    this(contextManager, ViewFactory.INSTANCE);
  }
    
  private StreetViewErrorView(ContextManager contextManager, ViewFactory shim) {
    Preconditions.checkNotNull(contextManager,"contextManager"); 
    Preconditions.checkNotNull(shim,"shim");
    
    // One context from the manager builds all four views, and the icon drawable is loaded through
    // the manager rather than from the context.
    Context c = contextManager.getContext();
    Drawable errorIcon;
    rootLayout = shim.createRelativeLayout(c);
    contentLayout = shim.createRelativeLayout(c);
    alertIcon = shim.createImageView(c);
    errorMessage = shim.createTextView(c);
    errorIcon = contextManager.getDrawable(ERROR_ICON_RES);
    
    // The root fills its parent, so the grey background covers the whole panorama area.
    RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
        LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    rootLayout.setVisibility(View.VISIBLE);
    rootLayout.setClickable(false);
    rootLayout.setBackgroundColor(0xffe0e0e0);
    rootLayout.setLayoutParams(rootParams);
    
    RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    // The content layout wraps its children and is centred, keeping the icon and text together in
    // the middle.
    contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    contentLayout.setVisibility(View.VISIBLE);
    contentLayout.setClickable(false);
    contentLayout.setBackgroundColor(0xffe0e0e0);
    contentLayout.setLayoutParams(contentParams);
    rootLayout.addView(contentLayout, contentParams);    

    RelativeLayout.LayoutParams alertIconParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    alertIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    alertIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    alertIconParams.setMargins(10, 10, 10, 10);
    // The icon needs an id before messageParams references it with BELOW; if this call came after
    // that rule, getId would return View.NO_ID.
    alertIcon.setId(1);
    alertIcon.setVisibility(View.VISIBLE);
    alertIcon.setTag("AlertIcon");
    alertIcon.setClickable(false);
    alertIcon.setBackgroundColor(0xffe0e0e0);
    alertIcon.setImageDrawable(errorIcon);
    // CENTER_INSIDE scales the icon down only when it is larger than its bounds and keeps its
    // aspect ratio.
    alertIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    contentLayout.addView(alertIcon, alertIconParams);
    
    RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    messageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    // Uses the icon's id to place the text beneath it inside the content layout.
    messageParams.addRule(RelativeLayout.BELOW, alertIcon.getId());
    messageParams.setMargins(10, 10, 10, 10);
    errorMessage.setId(2);
    errorMessage.setVisibility(View.VISIBLE);
    errorMessage.setTag("ErrorMessage");
    errorMessage.setClickable(false);
    errorMessage.setBackgroundColor(0xffe0e0e0);
    errorMessage.setTextColor(0xff616161);
    // The single-argument setTextSize takes scaled pixels (sp).
    errorMessage.setTextSize(20);
    errorMessage.setGravity(Gravity.CENTER);
    contentLayout.addView(errorMessage, messageParams);
  }

  /**
   * Returns the same root on every call; it must be added to a parent before it shows.
   */
  public final View getView() {
    return rootLayout;
  }

  /**
   * A null message is rejected before the text is changed.
   */
  public final void setMessage(String message) {
    Preconditions.checkNotNull(message, "message");
    errorMessage.setText(message);
  }
  
  /**
   * Creates the views through static methods; the private constructor leaves INSTANCE as the only
   * instance.
   */
  static final class ViewFactory {
    public static final ViewFactory INSTANCE = new ViewFactory();
    
    private ViewFactory() {
    }

    public static ImageView createImageView(Context context) {
      return new ImageView(context);
    }

    public static RelativeLayout createRelativeLayout(Context context) {
      return new RelativeLayout(context);
    }
  
    public static TextView createTextView(Context context) {
      return new TextView(context);
    }
  }
}
