/*
 * Shows a category heading row on the home page and reports a tap anywhere on the row. On each
 * bind, the adapter gives the holder its HomeItemClickListener and then the Category. The holder
 * uses the category id to choose the heading text and whether the more view is shown.
 */
package com.quasavex.wing.mvp.main.home.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class CategoryTitleAdapter extends ItemBinder {

  static class CategoryTitleHolder extends RecyclerView.ViewHolder implements View
      .OnClickListener {

    private TextView titleText;
    private LinearLayout moreView;

    private Category category;
    private HomeItemClickListener clickListener;

    public CategoryTitleHolder(@NonNull View itemView) {
      super(itemView);
      titleText = itemView.findViewById(R.id.home_item_horizontal_view_title_text);
      moreView = itemView.findViewById(R.id.home_item_horizontal_view_more_view);
      itemView.setOnClickListener(this);
    }

    /**
     * Stores the category for onClick, then chooses text by id; equals is called on the literal,
     * so a null id falls through to the last branch, which uses the category name.
     */
    public void bind(Context context, Category data) {
      category = data;

      // "-1" 为专题分类，"-2" 为游戏分类
      String categoryId = category.getCategoryId();
      if ("-1".equals(categoryId)) {
        titleText.setText(R.string.home_item_category_special_title);
        // Every branch sets the more view's visibility, because a recycled holder could still be
        // GONE from an earlier "-1" category.
        moreView.setVisibility(View.GONE);
      } else if ("-2".equals(categoryId)){
        // This case shows a fixed string resource instead of the name sent with the category.
        titleText.setText(R.string.activity_bottom_navigation_bar_title_game);
        moreView.setVisibility(View.VISIBLE);
      } else {
        titleText.setText(category.getName());
        moreView.setVisibility(View.VISIBLE);
      }

    }

    @Override
    public void onClick(View v) {
      // Passes the category exactly as bound, whatever its id, including "-1" and "-2".
      clickListener.onCategoryClick(category);
    }

  }

  private HomeItemClickListener clickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, @NonNull Object item) {
    bindHolder((CategoryTitleHolder) holder, (Category) item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  public CategoryTitleAdapter(Context context, HomeItemClickListener clickListener) {
    super(context);
    this.clickListener = clickListener;
  }

  protected CategoryTitleHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.home_item_horizontal_title, parent, false);
    return new CategoryTitleHolder(view);
  }

  protected void bindHolder(CategoryTitleHolder holder, Category item) {
    holder.clickListener = this.clickListener;
    holder.bind(context, item);
  }
}
