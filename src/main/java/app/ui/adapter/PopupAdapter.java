/*
 * Shows an array of PopupItem entries as a RecyclerView list, with an icon and a title in each
 * row. Every row view gets the same click listener. Binding tags each row with its PopupItem, so
 * the listener can read the clicked item from the view's tag.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui.PopupItem;

import com.welretix.droid.views.TextViewTypeFaced;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.PopupViewHolder> {

  final private PopupItem[] items;
  final private View.OnClickListener clickListener;

  public PopupAdapter(PopupItem[] items, View.OnClickListener clickListener) {
    this.items = items;
    this.clickListener = clickListener;
  }

  @Override
  public void onBindViewHolder(PopupViewHolder holder, int position) {
    // The tag is reset on each bind, because RecyclerView reuses row views for other positions.
    holder.root.setTag(items[position]);
    holder.title.setText(items[position].getName());
    holder.icon.setImageResource(items[position].getIconRes());
  }

  @Override
  public PopupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row layout's root has to be a LinearLayout for this cast; inflating with attachToRoot
    // false leaves RecyclerView to attach the row.
    return new PopupViewHolder((LinearLayout) LayoutInflater.from(parent.getContext()).inflate(LayoutRes.bottom_list_popoup_item_layout, parent, false));
  }

  @Override
  public int getItemCount() {
    return items.length;
  }

  public class PopupViewHolder extends RecyclerView.ViewHolder {
    LinearLayout root;
    TextViewTypeFaced title;
    ImageView icon;


    public PopupViewHolder(LinearLayout v) {
      super(v);
      root = v;
      icon = (ImageView) v.findViewById(ViewIds.icon);
      title = (TextViewTypeFaced) v.findViewById(ViewIds.title);
      v.setOnClickListener(clickListener);
    }
  }

}
