/*
 * Shows a list of strings in a RecyclerView, one text row for each entry.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.welretix.droid.views.TextViewTypeFaced;

import java.util.ArrayList;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.TextViewHolder> {

  /**
   * The list is held by reference, not copied, so changes to it appear only after the adapter is
   * told to refresh.
   */
  private ArrayList<String> texts;

  public TextAdapter(ArrayList<String> texts) {
    this.texts = texts;
  }

  @Override
  public void onBindViewHolder(TextViewHolder holder, int position) {
    holder.content.setText(texts.get(position));
  }

  @Override
  public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row layout's root has to be a LinearLayout holding a TextViewTypeFaced with the id
    // content.
    return new TextViewHolder((LinearLayout) LayoutInflater.from(parent.getContext()).inflate(LayoutRes.simple_text_layout, parent, false));
  }

  @Override
  public int getItemCount() {
    return texts.size();
  }

  public class TextViewHolder extends RecyclerView.ViewHolder {
    LinearLayout root;
    TextViewTypeFaced content;


    public TextViewHolder(LinearLayout v) {
      super(v);
      root = v;
      content = (TextViewTypeFaced) v.findViewById(ViewIds.content);
    }
  }

}
