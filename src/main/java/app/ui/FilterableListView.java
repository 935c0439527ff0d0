/*
 * Shows a list of named items as an overlay added to a parent view group, either anchored under an
 * input field, centered as a small dialog, or, for more than eight items, as a full panel with a
 * search box. A tap on a row can copy its text into the input field, tag the field with the item
 * or remove the item from the backing list, then fades the overlay out and removes it. Search text
 * typed in the box feeds the adapter's filter and drives the match highlight that getView draws.
 * show and dismiss each run at most once per instance, so an overlay cannot be reopened after it
 * is dismissed.
 */
package app.ui;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.res.AnimRes;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.DrawableResources;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.camera.capture.DisplayUtils;

import com.welretix.droid.views.EditTextTypeFaced;
import com.welretix.droid.views.ImageViewButton;
import com.welretix.droid.views.TextInputLayoutTypeFaced;
import com.welretix.droid.views.TextViewTypeFaced;
import com.welretix.droid.views.animation.AnimationEndListener;
import com.welretix.droid.views.animation.AnimationLoader;
import com.welretix.droid.views.callback.DebouncedItemClickListener;

import java.util.Arrays;
import java.util.List;

public class FilterableListView extends FrameLayout implements OverlayView, View.OnTouchListener, TextWatcher,
        View.OnClickListener {

    /**
     * Callback for a chosen row; returning true means the selection was handled and its text is
     * not copied into the input field.
     */
    public interface SearchFilter {
        boolean onSelected(String itemText);
    }

    private final Activity activity;
    private final ViewGroup parent;
    private EditTextTypeFaced inputField, searchBar;
    private TextInputLayoutTypeFaced inputLayout;
    private FrameLayout contentFrame;
    private LinearLayout listContainer;
    private ListView listView;
    private CharSequence originalTitle;
    private final ArrayAdapter<NamedItem> adapter;
    /**
     * dismissed and shown are set once and never cleared, which makes each instance single-use.
     */
    private boolean dismissed, shown, tagOnSelect, removeOnSelect, searchActive;
    private ImageViewButton searchButton;
    /**
     * Length of the current search text; zero means no highlight is drawn in getView.
     */
    private int matchLength = 0;
    /**
     * One shared span object, removed from each row's text before it is reapplied, so a recycled
     * row does not keep an old highlight.
     */
    private BackgroundColorSpan highlightSpan;
    private String searchText;
    private List<NamedItem> items;

    /**
     * The name parameter is the input field's text at construction; the row whose text equals it
     * gets the selected background.
     */
    private FilterableListView(Activity activity, ViewGroup parent, List<NamedItem> items, final String name,
            final SearchFilter filter) {
        super(parent.getContext());
        this.activity = activity;
        this.items = items;
        this.parent = parent;
        final Context context = getContext();
        // the top level frame
        setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // Touches that reach the backdrop itself dismiss the overlay, see onTouch.
        setOnTouchListener(this);
        // this is just a filler that will contain the list objects
        contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // this will contain the lists
        listContainer = new LinearLayout(context) {
            // Position fix-up runs only on the first draw, after layout has given the container
            // its real height.
            boolean firstDraw = true;

            @Override
            public void draw(Canvas canvas) {
                if (firstDraw) {
                    firstDraw = false; // only fix the position once
                    final int h = FilterableListView.this.getHeight();
                    // If the container would run past the bottom of the overlay it is pulled up,
                    // for example overlay height 1000, y 800, container height 300 gives 1100 >
                    // 1000, so y becomes 700.
                    if (listContainer.getY() + listContainer.getHeight() > h) {
                        listContainer.setY(h - listContainer.getHeight());
                        // make sure we are invalidated again to draw properly
                        invalidate();
                        // Skipping super.draw here leaves the frame blank; the invalidate above
                        // schedules a redraw at the corrected position.
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Gravity CENTER is set only in the centered-dialog branch of the public
                        // constructor, so only that layout is centered vertically, as y = (h -
                        // height) / 2.
                        if (listContainer.getGravity() == Gravity.CENTER) {
                            listContainer.setY((h - listContainer.getHeight()) / 2);
                        }
                    }
                }
                super.draw(canvas);
            }
        };
        listContainer.setOrientation(LinearLayout.VERTICAL);
        listContainer.setBackgroundColor(getContext().getResources().getColor(ColorRes.white));
        listContainer.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // this is the list itself
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // list adapter
        listView.setDivider(context.getResources().getDrawable(DrawableResources.ic_transparent_bg_color));
        listView.setVerticalScrollBarEnabled(false);
        adapter = new ArrayAdapter<NamedItem>(context, LayoutRes.simple_list_item, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextViewTypeFaced field = (TextViewTypeFaced) super.getView(position, convertView, parent);
                // Rows need an editable text buffer so spans can be set; the first time a view is
                // used its text is converted to EDITABLE, later reuses just drop the old span.
                Editable digest = field.getEditableText();
                if (digest == null) {
                    field.setText(field.getText(), TextView.BufferType.EDITABLE);
                }
                else {
                    digest.removeSpan(highlightSpan);
                }
                if (name != null) {
                    field.setBackgroundColor(name.equals(field.getText().toString()) ?
                            getContext().getResources().getColor(ColorRes.simple_list_selected) :
                            getContext().getResources().getColor(ColorRes.transparent));
                }
                if (matchLength != 0) {
                    String key = field.getText().toString().toLowerCase();
                    // The row text is lowercased to match searchText, which afterTextChanged
                    // stores lowercased and trimmed; for "Berlin" and search "er", pos is 1 and
                    // the span covers 1 to 3.
                    int pos = key.indexOf(searchText);
                    if (pos != -1) {
                        field.getEditableText().setSpan(highlightSpan, pos, pos + matchLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                return field;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String text = ((TextView) view).getText().toString();
                // With tagOnSelect the input field's tag carries the chosen NamedItem, so callers
                // can read its id rather than only the text.
                if (tagOnSelect) {
                    inputField.setTag(adapter.getItem(position));
                }
                // A selection the filter handles (returns true for) is not copied into the input
                // field.
                if (filter == null || !filter.onSelected(text)) {
                    setInputText(text);
                }
                if (removeOnSelect) {
                    // removing the selection if required
                    NamedItem selected = adapter.getItem(position);
                    // the selected item is added to the element tag
                    inputField.setTag(selected);
                    // This changes the caller's list itself; the NamedItem[] constructors wrap
                    // their array with Arrays.asList and always pass removeOnSelect as false.
                    items.remove(selected);
                }
                dismiss();
            }
        });
        // build hierarchy
        addView(contentFrame);
        contentFrame.addView(listContainer);
        listContainer.addView(listView);
        listView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Every key is consumed by returning true, and only a back key press dismisses the
                // overlay.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return true;
            }
        });
    }

    public FilterableListView(Activity activity, ViewGroup parent, List<NamedItem> items,
            TextInputLayoutTypeFaced inputLayout, final EditTextTypeFaced inputField, LayoutInflater inflater, String title,
            final boolean removeOnSelect, final SearchFilter filter) {
        // Delegates the shared view building first, so the fields assigned below are still null
        // while the private constructor runs; the adapter's click handler only reads them later.
        this(activity, parent, items, inputField != null ? inputField.getText().toString() : null, filter);
        this.inputLayout = inputLayout;
        this.inputField = inputField;
        this.removeOnSelect = removeOnSelect;
        // look if we need to apply fix some position attributes
        final boolean multiple = items.size() > 8;
        if (multiple) {
            // many items
            setBackgroundColor(getContext().getResources().getColor(ColorRes.white));
            contentFrame.setBackgroundColor(getContext().getResources().getColor(ColorRes.light_gray2));
            int pad = getContext().getResources().getDimensionPixelSize(DimenRes.min_padding);
            listContainer.setPadding(pad, pad, pad, pad);
            listContainer.setGravity(Gravity.TOP);
            setPadding(0, 0, 0, pad);
            contentFrame.setPadding(pad, pad, pad, pad * 2);
            contentFrame.setY(pad);
            // A horizontal shadow strip ten dp high is added as a direct child of the overlay,
            // over the top of the panel.
            View shadow = new View(activity);
            shadow.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, DisplayUtils.dpToPx(10.0f)));
            shadow.setBackgroundResource(DrawableResources.top_shadow_horizontal_scrolling);
            addView(shadow);
        }
        else {
            contentFrame.setBackgroundColor(getContext().getResources().getColor(ColorRes.transparent));
            // The parent's window position is needed to turn window coordinates into coordinates
            // relative to this overlay.
            int loc[] = new int[2];
            parent.getLocationInWindow(loc);
            ViewGroup.LayoutParams lcParams = listContainer.getLayoutParams();
            ViewGroup.LayoutParams lvParams = listView.getLayoutParams();
            if (inputLayout != null) {
                setBackgroundColor(getContext().getResources().getColor(ColorRes.transparent));
                int[] inLoc = new int[2];
                inputLayout.getLocationInWindow(inLoc);
                listContainer.setX(inLoc[0]);
                // Places the list just under the input layout: with the input at window y 400, the
                // parent at 100 and an input height of 60, y becomes 360.
                listContainer.setY(inLoc[1] - loc[1] + inputLayout.getHeight());
                // Both the container and the list take the input layout's width so the dropdown
                // lines up with the field.
                lcParams.width = lvParams.width = inputLayout.getWidth();
                listView.setBackgroundResource(DrawableResources.round_rec_bg);
            }
            else {
                int pad = getContext().getResources().getDimensionPixelSize(DimenRes.extra_high_padding);
                setPadding(pad, pad, pad, pad);
                pad = getContext().getResources().getDimensionPixelSize(DimenRes.min_padding);
                listContainer.setPadding(pad, pad, pad, pad);
                listContainer.setGravity(Gravity.CENTER);
                // Without an input layout the list is shown as a centered box over a translucent
                // dark backdrop.
                lcParams.width = lvParams.width = WRAP_CONTENT;
                setBackgroundColor(getContext().getResources().getColor(ColorRes.transparent_black));
            }
            lcParams.height = WRAP_CONTENT;
            listContainer.setLayoutParams(lcParams);
            listView.setLayoutParams(lvParams);
        }
        // now the optional title
        if (title != null) {
            // let's swap the titles
            this.originalTitle = activity.getTitle();
            // The activity title is replaced while the overlay is up; dismiss restores
            // originalTitle.
            activity.setTitle(title);
        }
        if (multiple) {
            // insert the search boxes for many items
            highlightSpan = new BackgroundColorSpan(getResources().getColor(ColorRes.side_nav_txt_selected));
            listContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            FrameLayout searchBox = (FrameLayout) inflater.inflate(LayoutRes.simple_list_search_box, null);
            searchButton = searchBox.findViewById(ViewIds.search_button);
            searchButton.setOnClickListener(this);
            searchBar = searchBox.findViewById(ViewIds.search_bar);
            searchBar.addTextChangedListener(this);
            // Index 0 puts the search box above the list inside the container.
            listContainer.addView(searchBox, 0);
        }
        else {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // In the compact layouts the list wraps its rows instead of filling the container.
            params.height = WRAP_CONTENT;
            listView.setLayoutParams(params);
        }
    }

    public FilterableListView(Activity activity, ViewGroup parent, final List<NamedItem> items,
            TextInputLayoutTypeFaced inputLayout, final EditTextTypeFaced inputField, LayoutInflater inflater, int titleResId,
            final boolean removeOnSelect, final SearchFilter filter) {
        // A titleResId of -1 means no title and leaves the activity title unchanged.
        this(activity, parent, items, inputLayout, inputField, inflater, titleResId == -1 ? null :
                activity.getResources().getString(titleResId), removeOnSelect, filter);
    }

    public FilterableListView(Activity activity, ViewGroup parent, NamedItem[] items,
            TextInputLayoutTypeFaced inputLayout, final EditTextTypeFaced inputField, LayoutInflater inflater, int titleResId,
            final SearchFilter filter) {
        this(activity, parent, Arrays.asList(items), inputLayout, inputField, inflater, titleResId, false, filter);
    }

    public FilterableListView(Activity activity, ViewGroup parent, NamedItem[] items,
            TextInputLayoutTypeFaced inputLayout, final EditTextTypeFaced inputField, LayoutInflater inflater, String title,
            final SearchFilter filter) {
        this(activity, parent, Arrays.asList(items), inputLayout, inputField, inflater, title, false, filter);
    }

    /**
     * Linear scan by exact, case-sensitive name; throws Resources.NotFoundException when no item
     * matches, unlike indexOfName, which returns -1.
     */
    public static long findIdByName(final String uName, NamedItem[] items) {
        int idx = 0;
        while (idx < items.length) {
            if (items[idx].getName().equals(uName)) {
                return items[idx].getId();
            }
            idx++;
        }
        throw new Resources.NotFoundException();
    }

    public static int indexOfName(final String uName, NamedItem[] items) {
        int idx = 0;
        while (idx < items.length) {
            if (items[idx].getName().equals(uName)) {
                return idx;
            }
            idx++;
        }
        return -1;
    }

    /**
     * Assumes items is already sorted by lowercase name; the scan moves past every item whose name
     * is less than or equal to the new one, so equal names go after existing ones. For apple and
     * Cherry, inserting banana stops at cherry and lands at index 1.
     */
    public static void insertSorted(final NamedItem item, List<NamedItem> items) {
        final int n = items.size();
        int pos = 0;
        final String name = item.getName().toLowerCase();
        while (pos < n && items.get(pos).getName().toLowerCase().compareTo(name) <= 0) {
            pos++;
        }
        items.add(pos, item);
    }

    private void clearSearch() {
        // Setting empty text fires afterTextChanged, which resets the icon, clears matchLength and
        // refilters the full list.
        searchBar.setText("");
    }

    @Override
    public void dismiss() {
        // Guards against double dismissal from taps, back key and selection arriving together,
        // which would replay the fade and title restore.
        if (dismissed) {
            // dismiss was already called
            return;
        }
        dismissed = true;
        if (originalTitle != null) {
            activity.setTitle(originalTitle);
        }
        if (inputLayout != null) {
            inputLayout.setActive(false);
        }
        startAnimation(new AnimationLoader(getContext(), AnimRes.anim_fade_out,
                new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        // The overlay leaves the hierarchy only when the fade-out finishes, so it
                        // still takes touches during the animation, where the dismissed flag turns
                        // them into no-ops.
                        parent.removeView(FilterableListView.this);
                    }
                }
        ).getAnimation());
    }

    public void enableTagOnSelect() {
        tagOnSelect = true;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        if (inputLayout != null) {
            // The input layout is marked active while the list is open and inactive again in
            // dismiss.
            inputLayout.setActive(true);
        }
        parent.addView(this);
        startAnimation(AnimationUtils.loadAnimation(getContext(), AnimRes.anim_fade_in));
    }

    private void setInputText(String text) {
        if (inputField != null) {
            if (!inputField.getText().equals(text)) {
                inputField.setText(text);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String txt = editable.toString().trim().toLowerCase();
        if (txt.length() == 1) {
            searchActive = true;
            searchButton.setImageIds(DrawableResources.action_bar_cancel, DrawableResources.action_bar_cancel_clicked);
        }
        else if (txt.length() == 0) {
            searchActive = false;
            searchButton.setImageIds(DrawableResources.action_bar_search, -1);
        }
        // searchText and matchLength are stored before filtering so that rows drawn for the
        // filtered result use the new highlight.
        searchText = txt;
        matchLength = txt.length();
        adapter.getFilter().filter(txt);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP
    }

    @Override
    public void onClick(View view) {
        // The button clears the search only when it is showing the cancel state; otherwise a click
        // does nothing.
        if (view.getId() == ViewIds.search_button && searchActive) {
            clearSearch();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NO-OP
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        // Returning true consumes the touch so it does not reach views under the overlay.
        return true;
    }
}
