/*
 * A collapsible side-navigation section: a title row (optional leading icon, single-line title and
 * a container holding the fold arrow) above a content area holding a RecyclerView of sub-items.
 * The constructor reads styled attributes, builds the views and ends expanded. Touches on the
 * title row become clicks in onTouch, and onClick sends them either to expand/collapse or to
 * selection. Selection changes the GroupIndex given through setData and reports to the listener
 * given to setOnItemsSelected, so both must be set before it is used. setHasNoElements switches to
 * a leaf mode with no list, where the row itself is selected and an optional deselect button
 * clears it.
 */
package com.welretix.tms.droid.tasker.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.decoration.PlainDividerDecoration;
import com.welretix.tms.droid.tasker.ColorRes;
import com.welretix.tms.droid.tasker.Dimens;
import com.welretix.tms.droid.tasker.DrawableResources;
import com.welretix.tms.droid.tasker.ResourceIds;
import com.welretix.tms.droid.tasker.Styleable;
import com.welretix.tms.droid.tasker.TaskerApp;
import com.welretix.tms.droid.tasker.gis.layers.SideNavigationLayer;
import com.welretix.tms.droid.tasker.gis.layers.adapters.SideNavSectionAdapter;
import com.welretix.tms.droid.tasker.gis.layers.adapters.SubItemAdapter;
import com.welretix.tms.droid.tasker.gis.layers.overlay.groups.GroupIndex;
import com.welretix.tms.droid.tasker.gis.layers.overlay.groups.ItemGroup;
import app.camera.capture.ClickThrottle;

import java.util.ArrayList;

public class SectionedView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {

    private static final int TRANSPARENT =
            Color.argb(0, 0, 0, 0);
    /**
     * One span instance is shared by every section; setting it again on the same title moves the
     * highlight instead of adding a second one.
     */
    private static final BackgroundColorSpan highlightSpan = new BackgroundColorSpan(TaskerApp.getInstance().getResources().getColor(ColorRes.side_nav_txt_selected));
    private static final int TITLE_ID = ResourceIds.section_view_title;
    private static final int FOLD_BUTTON_ID = ResourceIds.section_view_fold_button;
    private static final int ONE_DP_PX =
            TaskerApp.getInstance().getResources().getDimensionPixelSize(Dimens.one_dp);

    private TextViewTypeFaced titleText;
    private LinearLayout titleRow;
    private LinearLayout iconContainer;
    private ImageView foldIcon;
    private ImageView iconImage;
    private LinearLayout contentContainer;
    private RecyclerView recyclerView;
    /**
     * Starts false so that the expand() call at the end of initViews actually runs and shows the
     * content.
     */
    private boolean expanded = false;
    /**
     * Leaf mode flag: when true the recycler is detached, touches are left to the row's click
     * listener and selection goes straight to the groups.
     */
    private boolean hasNoElements = false;
    private int textColor;
    private int pressedColor;
    private int iconsColor;
    private long pressTime;
    private int iconSize;
    private SubItemAdapter.SubItemListener selectionListener;
    private GroupIndex subSectionData;
    private boolean drawContentBorder = false;
    private boolean collapseIconAtEdge = false;
    private boolean selectable = true;
    /**
     * Pointer index of the press being tracked, or -1 when none; onTouch treats an up as a click
     * only when its index matches.
     */
    private int pressedIndex = -1;
    /**
     * Resource ids of the deselect button images, -1 when the attribute is absent; the button is
     * only created when both are set.
     */
    private int deSelectIcon;
    private int deSelectIconPressed;
    private Paint borderPaint = new Paint();

    public SectionedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes absent from the XML fall back to the defaults given here, e.g. text size
        // falls back to a plain TextView's size and icon size to 30 px.
        TypedArray typedAttributes = context.getTheme().obtainStyledAttributes(
                attrs,
                Styleable.SectionedView,
                0, 0);

        String title = typedAttributes.getString(Styleable.SectionedView_Title);
        String typeface = typedAttributes.getString(Styleable.SectionedView_TypeFaceSV);
        int textColor = typedAttributes.getColor(Styleable.SectionedView_TextColor, Color.BLACK);
        int pressedColor = typedAttributes.getColor(Styleable.SectionedView_PressedColor, Color.BLUE);
        int iconsColor = typedAttributes.getColor(Styleable.SectionedView_IconsColor, Color.BLACK);
        int textSize = typedAttributes.getDimensionPixelSize(Styleable.SectionedView_TextSize, (int) new TextView(context).getTextSize());
        int bgColor = typedAttributes.getColor(Styleable.SectionedView_TitleBackGroundColor, TRANSPARENT);
        int padding = typedAttributes.getDimensionPixelSize(Styleable.SectionedView_PaddingSV, 0);
        int iconSize = typedAttributes.getDimensionPixelSize(Styleable.SectionedView_IconSize, 30);
        boolean collapseIconAtEdge = typedAttributes.getBoolean(Styleable.SectionedView_SetCollapseIconAtEdge, false);
        this.drawContentBorder = typedAttributes.getBoolean(Styleable.SectionedView_DrawContentBorder, false);
        this.selectable = typedAttributes.getBoolean(Styleable.SectionedView_SelectAble, true);
        int borderColor = typedAttributes.getColor(Styleable.SectionedView_ContentBorderColor, Color.BLACK);
        Drawable image = typedAttributes.getDrawable(Styleable.SectionedView_ImageId);
        this.deSelectIcon = typedAttributes.getResourceId(Styleable.SectionedView_DeSelectIcon, -1);
        this.deSelectIconPressed = typedAttributes.getResourceId(Styleable.SectionedView_DeSelectIconPressed, -1);
        initViews(context, title, typeface, textColor,
                iconsColor, borderColor, pressedColor, textSize, bgColor, padding, iconSize, image, collapseIconAtEdge);
    }

    /**
     * Builds the hierarchy so that this view holds titleRow at index 0 and contentContainer at
     * index 1; collapse() relies on that order when it hides every child after the first. The last
     * parameter is stored as collapseIconAtEdge.
     */
    private void initViews(Context context,
                           String title,
                           String typeface,
                           int textColor,
                           int iconsColor,
                           int borderColor,
                           int pressedColor,
                           int textSize, int bgColor, final int padding, int iconSize,
                           Drawable image, boolean iconsGravityRight) {

        //TextView
        super.setBackgroundColor(TRANSPARENT);
        this.titleText = new TextViewTypeFaced(context, typeface) {
            private boolean firstDraw = true;

            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                // once the row has been measured, narrow the title to leave room for the icons
                if (firstDraw) {
                    firstDraw = false;
                    // Example: a 400 px row with iconSize 30 and padding 10 gives the title 400 -
                    // 60 - 20 = 320 px, leaving the rest of the row to iconContainer.
                    titleText.setLayoutParams(
                            new LayoutParams(titleRow.getWidth() - (iconSize * 2) - (padding * 2), ViewGroup.LayoutParams.WRAP_CONTENT)
                    );
                }
            }
        };
        this.titleText.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The text is stored as an editable buffer, which highlightRange needs for
        // getEditableText().
        setText(title);
        this.titleText.setTextColor(this.textColor = textColor);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        this.titleText.setPadding(padding / 2, 0, padding / 2, 0);
        this.titleText.setBackgroundColor(bgColor);
        this.titleText.setGravity(Gravity.CENTER_VERTICAL);
        this.titleText.setSingleLine();
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.pressedColor = pressedColor;

        //Icon
        iconContainer = new LinearLayout(context);
        iconContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.collapseIconAtEdge = iconsGravityRight;
        // RIGHT is chosen when exactly one of collapseIconAtEdge and isRtl is true; e.g. the flag
        // set in a left-to-right layout gives RIGHT, the flag set in a right-to-left layout gives
        // LEFT.
        if (iconsGravityRight ? !TaskerApp.getInstance().isRtl : TaskerApp.getInstance().isRtl) {
            iconContainer.setGravity(Gravity.RIGHT);
        } else {
            iconContainer.setGravity(Gravity.LEFT);
        }
        foldIcon = new ImageView(context);
        int collapseIconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                getResources().getDisplayMetrics());
        foldIcon.setLayoutParams(new LayoutParams(collapseIconSize, collapseIconSize));
        // The drawable is mutated so the color filter that setIconsColor puts on it does not reach
        // other users of the same resource.
        foldIcon.setBackground(context.getResources().getDrawable(DrawableResources.ic_expand_collapse).mutate());
        iconContainer.addView(foldIcon);
        foldIcon.setOnClickListener(this);
        foldIcon.setId(FOLD_BUTTON_ID);

        //Title row
        this.titleRow = new LinearLayout(context);
        this.titleRow.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.titleRow.setPadding(padding, padding, padding, padding);
        // Only the title row gets the touch listener; the fold icon receives its own clicks
        // through onClick.
        titleRow.setOnTouchListener(this);
        this.titleRow.setOrientation(HORIZONTAL);
        this.titleRow.setGravity(Gravity.CENTER_VERTICAL);
        this.iconSize = iconSize;
        // Creates iconImage at index 0 of the row even when no image attribute was given, so
        // setImage and setIconsColor can rely on it existing.
        this.setIconImage(image);
        this.iconsColor = iconsColor;
        // Runs after setIconImage so that the icon's background, if any, is tinted as well.
        this.setIconsColor(iconsColor);
        titleRow.addView(titleText);
        titleRow.addView(iconContainer);
        this.titleRow.setId(TITLE_ID);

        //Content Row
        this.contentContainer = new LinearLayout(context);
        this.contentContainer.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This divider is always present; setupRecycler may add a second decoration next to it.
        PlainDividerDecoration itemDecoration = new PlainDividerDecoration(getContext(),
                getContext().getResources().getColor(ColorRes.side_nav_separator));
        recyclerView.addItemDecoration(itemDecoration);
        contentContainer.addView(recyclerView);

        addView(this.titleRow);
        addView(contentContainer);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(ONE_DP_PX);
        this.expand();
    }

    /**
     * Lazily adds the leading icon, iconSize square, as the first child of the row; later calls
     * reuse it.
     */
    private void ensureIconImage() {
        if (iconImage == null) {
            iconImage = new ImageView(getContext());
            iconImage.setLayoutParams(new LayoutParams(iconSize, iconSize));
            titleRow.addView(iconImage, 0);
        }
    }

    /**
     * Leaf-mode selection. Marks every filtered group, then notifies the listener only when not
     * silent and the stored filterActive differs from the new value. filterActive is written last
     * so that the comparison sees the old value; e.g. old false, selected true, not silent gives
     * one onSelectionUpdated(true, false).
     */
    private void setSubSectionsSelected(boolean selected, boolean silent) {
        for (ItemGroup group : subSectionData.getFilteredGroups()) {
            group.setSelected(selected);
        }
        if (!silent) {
            if (subSectionData.filterActive != selected) {
                selectionListener.onSelectionUpdated(
                        selected,
                        false);
            }
        }
        subSectionData.filterActive = selected;
    }

    /**
     * Flips the selection of all sub-items: deselectAll when the filter is active, selectAll
     * otherwise, taking the count they return as the affected number. The listener receives
     * filterActive as read after that call, and the same value is returned so onClick can apply it
     * to the row highlight.
     */
    private boolean refreshSelection() {
        int affected;
        if (subSectionData.filterActive) {
            affected = subSectionData.deselectAll();
        } else {
            affected = subSectionData.selectAll();
        }
        getRecyclerView().getAdapter().notifyDataSetChanged();
        selectionListener.onSelectionChanged(
                subSectionData.filterActive,
                subSectionData.filterActive, affected
        );
        return subSectionData.filterActive;
    }

    /**
     * Pressed feedback: icons and title switch to pressedColor until restoreNormalState puts back
     * the attribute colors.
     */
    private void applyPressedState() {
        setIconsColor(this.pressedColor);
        this.titleText.setTextColor(this.pressedColor);
    }

    private void restoreNormalState() {
        setIconsColor(this.iconsColor);
        this.titleText.setTextColor(this.textColor);
    }

    private void setBackGroundColor(int color) {
        this.titleRow.setBackgroundColor(color);
    }

    /**
     * SRC_ATOP tints only the drawn pixels of each background, keeping its shape; the foreground
     * bitmap set by setImage is not touched.
     */
    private void setIconsColor(int color) {
        PorterDuffColorFilter pdcf = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (iconImage != null && iconImage.getBackground() != null) {
            iconImage.getBackground().setColorFilter(pdcf);
        }
        foldIcon.getBackground().setColorFilter(pdcf);
    }

    /**
     * Hides every child after the title row and resets the arrow rotation; does nothing when
     * already collapsed.
     */
    public void collapse() {
        if (!this.expanded) return;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        this.foldIcon.setRotation(0);
        this.requestLayout();
        this.expanded = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // && binds tighter, so borders are drawn when the content border is on and the view is
        // expanded, or always in leaf mode. They are drawn after the children: one under the title
        // row and one a dp above the bottom edge.
        if (drawContentBorder && expanded || hasNoElements) {
            super.draw(canvas);
            canvas.drawLine(0, titleRow.getBottom(), canvas.getWidth(), titleRow.getBottom(), borderPaint);
            canvas.drawLine(0, canvas.getHeight() - ONE_DP_PX, canvas.getWidth(), canvas.getHeight() - ONE_DP_PX, borderPaint);
        } else {
            super.draw(canvas);
        }
    }

    /**
     * Filters the list by name through the adapter, then silently clears this row's highlight (and
     * in leaf mode deselects the groups without notifying); returns the adapter's result.
     */
    public boolean selectChild(String name, boolean silent) {
        boolean result =
                ((SideNavSectionAdapter) getRecyclerView().getAdapter()).applyFilter(name, silent);
        applySelection(false, true);
        postInvalidate();
        return result;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public GroupIndex getSubSectionDataStructure() {
        return subSectionData;
    }

    /**
     * Unlike collapse, starts from index 0, so the title row is made visible too; does nothing
     * when already expanded.
     */
    public void expand() {
        if (this.expanded) return;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        this.foldIcon.setRotation(180);
        this.requestLayout();
        this.expanded = true;
    }

    /**
     * Replaces the adapter and layout manager. selectChild casts the adapter back to
     * SideNavSectionAdapter, which holds for adapters set here.
     */
    public void setupRecycler(ArrayList<GroupIndex> data, int places, RecyclerView.ItemDecoration decoration, SubItemAdapter.SubItemListener listener) {
        RecyclerView recycler = getRecyclerView();
        RecyclerView.Adapter adapter = new SideNavSectionAdapter(getContext(), data, places, listener);
        recycler.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        if (decoration != null) {
            recycler.addItemDecoration(decoration);
        }
    }

    /**
     * The row highlight is always updated; the groups are changed here only in leaf mode, since in
     * list mode refreshSelection has already changed them.
     */
    public void applySelection(boolean value, boolean silent) {
        setSelectionLayout(value);
        if (hasNoElements) {
            setSubSectionsSelected(value, silent);
        }
    }

    /**
     * Returns early when ClickThrottle refuses. In list mode a section that is not selectable
     * toggles on any click; otherwise the title selects or deselects everything and the fold icon
     * toggles. In leaf mode a click on the row selects it and any other click, from the deselect
     * button, clears it.
     */
    @Override
    public void onClick(View v) {
        if (!ClickThrottle.allowClick()) {
            return;
        }
        if (!hasNoElements) {
            if (!selectable) {
                toggleExpanded();
            } else if (v.getId() == TITLE_ID) {
                applySelection(refreshSelection(), false);
            } else if (v.getId() == FOLD_BUTTON_ID) {
                toggleExpanded();
            }
        } else if (v == titleRow) {
            applySelection(true, false);
        } else {
            applySelection(false, false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false in leaf mode lets the row's click listener handle the touch.
        if (hasNoElements) return false;
        // getAction() is not masked, so pointer-down and pointer-up events of extra fingers reach
        // default and clear the pressed state.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the first press is tracked; another down while one is tracked is ignored.
                if (this.pressedIndex == -1) {
                    this.pressedIndex = event.getActionIndex();
                    this.pressTime = System.currentTimeMillis();
                    this.applyPressedState();

                }
                break;
            case MotionEvent.ACTION_UP:
                // a quick press and release of the same pointer counts as a click
                if (this.pressedIndex == event.getActionIndex()) {
                    // A release within 500 ms counts as a click; a longer hold only clears the
                    // pressed colors below.
                    if ((System.currentTimeMillis() - pressTime) < 500) {
                        this.onClick(v);
                    }
                }
            // Also reached by falling through from ACTION_UP, so the pressed state is cleared
            // after the tracked pointer is released.
            case MotionEvent.ACTION_CANCEL:
                if (this.pressedIndex != event.getActionIndex()) break;
                this.restoreNormalState();
                this.pressedIndex = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                this.restoreNormalState();
                this.pressedIndex = -1;
        }
        // Consumes every event in list mode; clicks arise only from the ACTION_UP path above.
        return true;
    }

    /**
     * A start of -1 removes the highlight and ignores end; otherwise the title's characters from
     * start up to end are highlighted, and the range must lie within the text.
     */
    public void highlightRange(int start, int end) {
        if (start == -1) {
            titleText.getEditableText().removeSpan(highlightSpan);
        } else {
            titleText.getEditableText().setSpan(highlightSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleText.postInvalidate();
    }

    public void toggleExpanded() {
        if (!expanded) {
            expand();
        } else {
            collapse();
        }
    }

    public void setData(GroupIndex data) {
        this.subSectionData = data;
    }

    public void setDrawContentBorder(boolean drawContentBorder) {
        this.drawContentBorder = drawContentBorder;
    }

    /**
     * Switches between list mode and leaf mode. A repeated value returns early, which also keeps
     * the recycler and the fold icon from being added twice.
     */
    public void setHasNoElements(boolean hasNoElements) {
        if (this.hasNoElements == hasNoElements) {
            return;
        }
        this.hasNoElements = hasNoElements;
        if (hasNoElements) {
            // Leaf mode ignores collapseIconAtEdge: the container goes to the right in
            // left-to-right layouts and to the left in right-to-left ones.
            if (TaskerApp.getInstance().isRtl) {
                iconContainer.setGravity(Gravity.LEFT);
            } else {
                iconContainer.setGravity(Gravity.RIGHT);
            }
            iconContainer.removeAllViews();
            contentContainer.removeView(recyclerView);
            // The deselect button and the row's click listener are set up only when both image ids
            // were given.
            if (deSelectIcon != -1 && deSelectIconPressed != -1) {
                ImageViewButton deSelectButton = new ImageViewButton(getContext(), deSelectIcon, deSelectIconPressed);
                iconContainer.addView(deSelectButton);
                deSelectButton.setOnClickListener(this);
                deSelectButton.setDontSafeClick(true);
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                        getResources().getDisplayMetrics());
                deSelectButton.setLayoutParams(new LayoutParams(size, size));
                // Hidden until the row is selected; setSelectionLayout shows it then.
                this.iconContainer.setVisibility(INVISIBLE);
                this.titleRow.setOnClickListener(this);
            }
        } else {
            // Restores the list-mode placement chosen in initViews and puts the fold icon back as
            // the container's only child.
            if (collapseIconAtEdge ? !TaskerApp.getInstance().isRtl : TaskerApp.getInstance().isRtl) {
                iconContainer.setGravity(Gravity.RIGHT);
            } else {
                iconContainer.setGravity(Gravity.LEFT);
            }
            contentContainer.addView(recyclerView);
            iconContainer.removeAllViews();
            iconContainer.setVisibility(VISIBLE);
            iconContainer.addView(foldIcon);
            // Row clicks once again come only from onTouch.
            this.titleRow.setOnClickListener(null);
        }
    }

    public void setIconImage(Drawable image) {
        ensureIconImage();
        this.iconImage.setBackground(image);
    }

    @SuppressWarnings("deprecation")
    public void setImage(int drawableId) {
        // Frees the previous composed bitmap before a new one replaces it; the cast holds for
        // images set by this method.
        if (iconImage.getDrawable() != null) {
            ((BitmapDrawable) iconImage.getDrawable()).getBitmap().recycle();
        }
        ensureIconImage();
        Drawable background = getResources().getDrawable(DrawableResources.crop_bg);
        Drawable logo = null;
        if (drawableId != 0 && drawableId != -1) {
            try {
                logo = getResources().getDrawable(drawableId);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        background.setBounds(
                0, 0,
                iconSize, iconSize);
        int dominantColor = subSectionData.computeDominantType();
        background.setColorFilter(dominantColor, PorterDuff.Mode.SRC_ATOP);

        if (logo != null) {
            logo.setBounds(
                    0, 0,
                    iconSize, iconSize);
            if (!subSectionData.isDominantValid()) {
                logo.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            }
        }


        // ARGB_4444 uses two bytes per pixel, e.g. 60 px square gives 7200 bytes.
        Bitmap composedBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_4444);
        Canvas bitmapCanvas = new Canvas(composedBitmap);
        background.draw(bitmapCanvas);
        if (logo != null) {
            logo.draw(bitmapCanvas);
        }

        this.iconImage.setImageBitmap(composedBitmap);
    }

    public void setOnItemsSelected(SubItemAdapter.SubItemListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setSelectAble(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * The row background shows the selection; in leaf mode the deselect button is visible only
     * while the row is selected.
     */
    public void setSelectionLayout(boolean selected) {
        this.setBackGroundColor(selected ? SideNavigationLayer.selectedColor : TRANSPARENT);
        if (hasNoElements) {
            this.iconContainer.setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    public void setText(String text) {
        this.titleText.setText(text, TextView.BufferType.EDITABLE);
    }

}
