/*
 * Shows a list of game entities as an auto-turning, swipeable image banner row with a centred page
 * indicator and reports the tapped game to a weakly held listener. The binder inflates the banner
 * layout and on each bind hands the holder the shared listener reference and the banner item. The
 * holder configures the banner once in its constructor around a list it owns and refills that list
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
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.tools.log.Logger;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.game.widget.ImageBannerHolder;
import com.quasavex.wing.widget.multitype.ItemBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GameBannerBinder extends ItemBinder<GameBannerItem, GameBannerBinder.BannerViewHolder> {

  /**
   * Held weakly so the row does not keep the listener alive; the same reference is assigned to
   * every holder this binder binds.
   */
  private WeakReference<GameItemClickListener> listener;

  public GameBannerBinder(Context context, GameItemClickListener listener) {
    super(context);
    this.listener = new WeakReference<>(listener);
  }

  @Override protected BannerViewHolder onCreateViewHolder(LayoutInflater inflater,
      ViewGroup parent) {
    View convertView = inflater.inflate(R.layout.home_item_banner_layout, parent, false);
    return new BannerViewHolder(convertView);
  }

  @Override
  protected void onBindViewHolder(BannerViewHolder holder, GameBannerItem item) {
    holder.listener = listener;
    holder.bind(context, item);
  }

  static class BannerViewHolder extends RecyclerView.ViewHolder implements
      OnItemClickListener {

    private ConvenientBanner banner;
    private WeakReference<GameItemClickListener> listener;
    /**
     * Passed to setPages by reference, so it must be updated in place for the banner to see new
     * games.
     */
    private ArrayList<GameDownloadEntity> items = new ArrayList<>();

    public BannerViewHolder(View itemView) {
      super(itemView);
      this.banner = (ConvenientBanner) itemView.findViewById(R.id.home_item_banner_view);
      // Keep the banner at a 16:9 aspect ratio of the screen width
      ViewGroup.LayoutParams params = banner.getLayoutParams();
      DisplayMetrics displayMetrics = itemView.getContext().getResources().getDisplayMetrics();
      // Nine sixteenths of the screen width, truncated to an int; a 720-pixel-wide screen gives
      // 405.
      params.height = (int) (displayMetrics.widthPixels * 9f / 16);
      banner.setLayoutParams(params);

      banner.setPageIndicator(new int[] { R.drawable.ic_page_indicator,
          R.drawable.ic_page_indicator_focused });
      banner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

      banner.setOnItemClickListener(this);

      banner.setPages(new CBViewHolderCreator<ImageBannerHolder>() {
                 @Override
                 public ImageBannerHolder createHolder() {
                   return new ImageBannerHolder();
                 }
               }, items);
      // Auto-turning interval of 4000 milliseconds between pages.
      banner.startTurning(4000);
    }

    /**
     * Context is unused here; getGames() must return a non-null list, and the banner redraws only
     * after notifyDataSetChanged.
     */
    public void bind(Context context, GameBannerItem item) {
      items.clear();
      items.addAll(item.getGames());
      banner.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int position) {
      Logger.debug("ConvenientBanner onItemClick " + position);
      // No callback when the list is empty or the listener has been collected.
      if (items != null && !items.isEmpty() && listener != null && listener.get() != null) {
        listener.get().onGameClick(items.get(position));
      }
    }
  }
}
