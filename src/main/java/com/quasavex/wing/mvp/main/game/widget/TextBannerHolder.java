package com.quasavex.wing.mvp.main.game.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.quasavex.wing.R;

/**
 * One page of the game detail screenshots: its text is the address of one image.
 */
public class TextBannerHolder implements Holder<String> {
    private View itemView;

    @Override
    public View createView(Context context) {
        itemView = LayoutInflater.from(context).inflate(R.layout.game_banner_page, null, false);
        itemView.findViewById(R.id.banner_title).setVisibility(View.GONE);
        return itemView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageView imageView = (ImageView) itemView.findViewById(R.id.banner_image);
        if (!TextUtils.isEmpty(data)) {
            Glide.with(context.getApplicationContext())
                    .load(data)
                    .placeholder(R.drawable.unify_image_default_bg)
                    .error(R.drawable.unify_image_default_bg)
                    .into(imageView);
        }
    }
}
