/*
 * Binds a tag string into an expandable text view that fills one list row. The binder inflates the
 * introduction item layout, and the holder looks up the expandable view once and sets its content
 * on each bind. A null item leaves whatever content the recycled row showed before, while a
 * non-null item with a null tag is passed through to setContent as it is.
 */
package com.quasavex.wing.mvp.main.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quasavex.wing.R;
import com.quasavex.wing.widget.component.ExpandTextView;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class GameTagBinder extends ItemBinder<GameTagItem, GameTagBinder.TagViewHolder> {

  public GameTagBinder(Context context) {
    super(context);
  }

  @Override protected TagViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    View convertView =
        inflater.inflate(R.layout.item_game_detail_introduction_item, parent, false);
    return new TagViewHolder(convertView);
  }

  @Override
  protected void onBindViewHolder(TagViewHolder holder, GameTagItem item) {
    holder.bind(item);
  }

  static class TagViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up once in the constructor and reused on each bind of this recycled row.
     */
    private ExpandTextView introView;

    TagViewHolder(View view) {
      super(view);
      introView = (ExpandTextView) view.findViewById(R.id.game_introduction_expand_view);
    }

    public void bind(GameTagItem item) {
      if (item != null) {
        introView.setContent(item.getTag());
      }
    }
  }
}
