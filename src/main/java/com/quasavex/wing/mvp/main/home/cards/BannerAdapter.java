/*
 * Shows a home-page banner card: a ConvenientBanner that pages through FeaturedItem entries, turns
 * on its own and reports taps. The adapter inflates the banner layout and builds a BannerHolder,
 * which sizes and sets up the banner once in its constructor. Each bind first gives the holder the
 * adapter's HomeItemClickListener and then refills the holder's item list from a BannerData. A tap
 * on a page is mapped back to an item by its position in that list and sent to onBannerClick.
 */
package com.quasavex.wing.mvp.main.home.cards;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.quasavex.network.api.common.pojo.FeaturedItem;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.home.widget.FeatureBannerHolder;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.util.ArrayList;

public class BannerAdapter extends ItemBinder {

  /**
   * Holds one banner view and the list that feeds its pages; the list object is created once, and
   * only its contents change after that.
   */
  static class BannerHolder extends RecyclerView.ViewHolder implements OnItemClickListener {

    private ConvenientBanner banner;
    private ArrayList<FeaturedItem> items = new ArrayList<>();

    private HomeItemClickListener clickListener;

    public BannerHolder(View itemView) {
      super(itemView);
      banner = itemView.findViewById(R.id.home_item_banner_view);

      ViewGroup.LayoutParams lp = banner.getLayoutParams();
      DisplayMetrics dm = itemView.getContext().getResources().getDisplayMetrics();
      // Fixes a 16:9 ratio from the screen width; for example, 1080 px wide gives 1080 * 9 / 16 =
      // 607.5, which truncates to 607 px tall.
      int height = (int) (dm.widthPixels * 9F / 16F);
      lp.height = height;
      banner.setLayoutParams(lp);

      //设置指示小原点布局
      int[] layout = {R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused};
      banner.setPageIndicator(layout);

      //设置指示小原点水平对齐方式
      banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

      banner.setOnItemClickListener(this);
      //设置数据源
      banner.setPages(new CBViewHolderCreator<FeatureBannerHolder>() {
        @Override
        public FeatureBannerHolder createHolder() {
          return new FeatureBannerHolder();
        }
      }, items);
      //设置自动轮播
      banner.startTurning(4000L);
    }

    /**
     * Refills the same list instance that was passed to setPages rather than assigning a new one,
     * then asks the banner to refresh; a null list from BannerData makes addAll throw.
     */
    public void bind(Context context, BannerData data) {
      items.clear();
      items.addAll(data.getItems());

      banner.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
      Logger.debug("ConvenientBanner onItemClick " + position);

      // An empty list leaves no item to match the position to, so the tap is dropped.
      if (items == null || items.isEmpty()) {
        return;
      }

      clickListener.onBannerClick(items.get(position));
    }

  }

  private HomeItemClickListener clickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, @NonNull Object item) {
    bindHolder((BannerHolder) holder, (BannerData) item);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    return createHolder(inflater, parent);
  }

  public BannerAdapter(Context context, HomeItemClickListener clickListener) {
    super(context);
    this.clickListener = clickListener;
  }

  protected BannerHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
    View view = inflater.inflate(R.layout.home_item_banner_layout, parent, false);
    return new BannerHolder(view);
  }

  protected void bindHolder(BannerHolder holder, BannerData item) {
    // Holders are recycled and, as static nested classes, cannot reach the adapter's field, so the
    // listener is copied in on every bind, before the data.
    holder.clickListener = this.clickListener;
    holder.bind(context, item);
  }
}
