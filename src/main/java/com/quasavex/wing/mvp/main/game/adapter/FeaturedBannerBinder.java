/*
 * Shows a list of featured items as an auto-turning, swipeable banner row with a centred page
 * indicator and reports taps on a page to a weakly held listener. The binder inflates the banner
 * layout and on each bind passes the shared listener reference and the item to the holder. The
 * holder sets up the banner once in its constructor around a list it owns, then refills that list
 * in place on each bind.
 */
package com.quasavex.wing.mvp.main.game.adapter;

import android.content.Context;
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
import com.quasavex.wing.mvp.main.game.widget.VideoBannerHolder;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FeaturedBannerBinder extends ItemBinder<FeaturedBannerItem, FeaturedBannerBinder.BannerViewHolder> {

  /**
   * Weak, so the banner row does not keep the listener alive; each holder receives this same
   * reference on bind.
   */
  private WeakReference<GameItemClickListener> listener;

  public FeaturedBannerBinder(Context context, GameItemClickListener listener) {
    super(context);
    this.listener = new WeakReference<>(listener);
  }

  @Override protected BannerViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    View convertView = inflater.inflate(R.layout.home_item_banner_layout, parent, false);
    return new BannerViewHolder(convertView);
  }

  @Override
  protected void onBindViewHolder(BannerViewHolder holder, FeaturedBannerItem item) {
    holder.listener = listener;
    holder.bind(context, item);
  }

  static class BannerViewHolder extends RecyclerView.ViewHolder implements
      OnItemClickListener {

    private ConvenientBanner banner;
    private WeakReference<GameItemClickListener> listener;
    /**
     * This very list instance is given to setPages, so bind has to refill it in place; assigning a
     * new list would leave the banner showing the old one.
     */
    private ArrayList<FeaturedItem> items = new ArrayList<>();

    public BannerViewHolder(View itemView) {
      super(itemView);
      this.banner = (ConvenientBanner) itemView.findViewById(R.id.home_item_banner_view);
      // Keep the banner at a 16:9 aspect ratio of the screen width
      ViewGroup.LayoutParams params = banner.getLayoutParams();
      DisplayMetrics displayMetrics = itemView.getContext().getResources().getDisplayMetrics();
      // Height is nine sixteenths of the screen width, truncated: a 1080-pixel-wide screen gives
      // 607.
      params.height = (int) (displayMetrics.widthPixels * 9f / 16);
      banner.setLayoutParams(params);

      banner.setPageIndicator(new int[] { R.drawable.ic_page_indicator,
          R.drawable.ic_page_indicator_focused });
      banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

      banner.setOnItemClickListener(this);

      banner.setPages(new CBViewHolderCreator<VideoBannerHolder>() {
                 @Override
                 public VideoBannerHolder createHolder() {
                   return new VideoBannerHolder();
                 }
               }, items);
      // Pages advance automatically every 4000 milliseconds.
      banner.startTurning(4000);
    }

    /**
     * The context argument is not used; the item's list must be non-null for addAll to succeed.
     */
    public void bind(Context context, FeaturedBannerItem item) {
      items.clear();
      items.addAll(item.getItems());
      banner.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
      Logger.debug("ConvenientBanner onItemClick " + position);
      // Skips the callback when there are no pages or the listener is gone; the position indexes
      // the same list the banner displays.
      if (items != null && !items.isEmpty() && listener != null && listener.get() != null) {
        listener.get().onFeaturedClick(items.get(position));
      }
    }
  }
}
