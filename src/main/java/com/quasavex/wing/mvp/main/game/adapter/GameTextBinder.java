/*
 * Shows a single string as an auto-turning text banner in which each space-separated word becomes
 * one page. The binder inflates the shared banner layout, and the holder sets it up once around a
 * list it owns, then refills that list on each bind. This banner has no click handling.
 */
package com.quasavex.wing.mvp.main.game.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.game.widget.TextBannerHolder;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.util.ArrayList;
import java.util.List;

public class GameTextBinder extends ItemBinder<String, GameTextBinder.BannerViewHolder> {

  public GameTextBinder(Context context) {
    super(context);
  }

  @Override protected BannerViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    View convertView = inflater.inflate(R.layout.home_item_banner_layout, parent, false);
    return new BannerViewHolder(convertView);
  }

  @Override
  protected void onBindViewHolder(BannerViewHolder holder, String text) {
    holder.bind(text);
  }

  static class BannerViewHolder extends RecyclerView.ViewHolder {

    private ConvenientBanner banner;
    /**
     * Handed to setPages by reference, so bind updates this list in place for the banner to pick
     * up.
     */
    private List<String> texts = new ArrayList<>();

    public BannerViewHolder(View itemView) {
      super(itemView);
      this.banner = (ConvenientBanner) itemView.findViewById(R.id.home_item_banner_view);
      // Keep the banner at a 16:9 aspect ratio of the screen width
      ViewGroup.LayoutParams params = banner.getLayoutParams();
      DisplayMetrics displayMetrics = itemView.getContext().getResources().getDisplayMetrics();
      // Same 16:9 sizing as the other banners: a 1080-pixel screen width gives a height of 607.
      params.height = (int) (displayMetrics.widthPixels * 9f / 16);
      banner.setLayoutParams(params);

      banner.setPageIndicator(new int[] { R.drawable.ic_page_indicator,
          R.drawable.ic_page_indicator_focused });
      banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

      banner.setPages(new CBViewHolderCreator<TextBannerHolder>() {
                 @Override
                 public TextBannerHolder createHolder() {
                   return new TextBannerHolder();
                 }
               }, texts);
      // Pages turn every 4000 milliseconds.
      banner.startTurning(4000);
    }

    public void bind(String text) {
      // Null or empty text keeps the previous pages, but the banner is still notified below.
      if (!TextUtils.isEmpty(text)) {
        texts.clear();
        // Each space-separated word becomes one banner page
        String[] split = text.split(" ");
        for (String s : split) {
          texts.add(s);
        }
      }
      banner.notifyDataSetChanged();
    }
  }
}
