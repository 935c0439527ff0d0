package app.selection.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * A checkable list with a search field: the field goes into the given prompt layout, typing keeps
 * only the items whose text contains it (ignoring case), and the header on top selects or clears
 * all items shown.
 */
public abstract class SearchableSelectionAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position 0 is always the header, so item positions are one past their index in shown.
     */
    private static final int VIEW_HEADER = 0;
    private static final int VIEW_ITEM = 1;

    /**
     * Draws one item and reports its check changes to the adapter.
     */
    public abstract static class ItemRenderer<T> {
        public abstract View getView();

        public abstract void bind(T item, String text, boolean selected);
    }

    private final SelectAllHeader header;
    private final List<T> items;
    private final List<T> shown = new ArrayList<>();
    private final Set<T> selected;

    public SearchableSelectionAdapter(RelativeLayout prompt, SelectAllHeader header, T[] items,
                                      Comparator<T> comparator, Set<T> selected) {
        this.header = header;
        // This is a copy, so sorting it leaves the caller's array in its order.
        this.items = new ArrayList<>(Arrays.asList(items));
        java.util.Collections.sort(this.items, comparator);
        // The caller's set is copied and never changed; read the result through getSelectedItems.
        // Null means nothing is selected.
        this.selected = selected != null ? new HashSet<>(selected) : new HashSet<T>();
        shown.addAll(this.items);
        header.setListener(new SelectAllHeader.Listener() {
            @Override
            public void onSelectAll(boolean all) {
                // Only the shown items change; items hidden by the filter keep their selection.
                for (T item : shown) {
                    setSelected(item, all);
                }
                // setSelected does not redraw anything, so all rows are rebound to show the new
                // state.
                notifyDataSetChanged();
            }
        });
        EditText search = new EditText(prompt.getContext());
        search.setSingleLine(true);
        search.setHint(android.R.string.search_go);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters again with the whole text on each change.
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        prompt.addView(search, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract ItemRenderer<T> createItemRenderer(int viewType);

    protected abstract String getItemText(T item);

    /**
     * A copy: changing it does not change the adapter's selection.
     */
    public Set<T> getSelectedItems() {
        return new HashSet<>(selected);
    }

    public boolean isSelected(T item) {
        return selected.contains(item);
    }

    /**
     * No view is updated here; callers redraw or update the header themselves.
     */
    public void setSelected(T item, boolean value) {
        if (value) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
    }

    /**
     * Keeps the items whose text contains the query; an empty query shows all.
     */
    public void filter(String query) {
        // The item text is lowercased the same way below, so matching ignores case in the default
        // locale.
        String q = query.toLowerCase(Locale.getDefault());
        shown.clear();
        for (T item : items) {
            String text = getItemText(item);
            // An item with null text is shown only for the empty query.
            if (q.isEmpty() || (text != null && text.toLowerCase(Locale.getDefault()).contains(q))) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    private boolean allShownSelected() {
        // False when nothing is shown, so the header is unchecked when no item matches.
        return !shown.isEmpty() && selected.containsAll(shown);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_HEADER : VIEW_ITEM;
    }

    @Override
    public int getItemCount() {
        // One row more than the shown items, for the header.
        return shown.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_HEADER) {
            // The header row uses the one view of the SelectAllHeader.
            return new RecyclerView.ViewHolder(header.getView()) {
            };
        }
        final ItemRenderer<T> renderer = createItemRenderer(viewType);
        return new RendererHolder(renderer);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            // Recomputed on each bind, so the header follows filtering and select-all.
            header.setChecked(allShownSelected());
            return;
        }
        T item = shown.get(position - 1);
        ((RendererHolder) holder).renderer.bind(item, getItemText(item), selected.contains(item));
    }

    /**
     * Called by renderers when the user checks or unchecks an item.
     */
    public void onItemChecked(T item, boolean checked) {
        setSelected(item, checked);
        // Unchecking any shown item unchecks the header. Checking the last unchecked one checks
        // it.
        header.setChecked(allShownSelected());
    }

    private class RendererHolder extends RecyclerView.ViewHolder {
        final ItemRenderer<T> renderer;

        RendererHolder(ItemRenderer<T> renderer) {
            super(renderer.getView());
            this.renderer = renderer;
        }
    }
}
