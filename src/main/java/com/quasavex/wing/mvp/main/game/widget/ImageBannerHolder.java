package com.quasavex.wing.mvp.main.game.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.quasavex.database.download.GameDownloadEntity;
import com.quasavex.wing.R;

/**
 * One game banner page: the game's horizontal poster with its title over it.
 */
public class ImageBannerHolder implements Holder<GameDownloadEntity> {
    private View itemView;

    @Override
    public View createView(Context context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.game_banner_page, null, false);
        return itemView;
    }

    @Override
    public void UpdateUI(Context context, int position, GameDownloadEntity data) {
        ImageView imageView = (ImageView) itemView.findViewById(R.id.banner_image);
        TextView titleView = (TextView) itemView.findViewById(R.id.banner_title);
        if (data != null) {
            titleView.setText(data.getTitle());
            Glide.with(context.getApplicationContext())
                    .load(data.getPosterHorizontal())
                    .placeholder(R.drawable.unify_image_default_bg)
                    .error(R.drawable.unify_image_default_bg)
                    .into(imageView);
        }
    }
}
