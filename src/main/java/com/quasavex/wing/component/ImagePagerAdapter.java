/*
 * Pager adapter that shows a list of drawable resource ids as ImageViews, reusing page views
 * handed back by RecyclingPagerAdapter. Each reused view carries a ViewHolder tag.
 */
package com.quasavex.wing.component;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List images;
    private boolean infinite;
    private int imageCount;

    public ImagePagerAdapter(Context context, List images) {
        this.context = context;
        this.images = images;
        // The count is fixed here, so later changes to the list's size don't affect the
        // wrap-around modulo.
        this.imageCount = images.size();
    }

    static class ViewHolder {
        private ViewHolder() {}
        ImageView imageView;
    }

    @Override
    public final View getPageView(int position, View convertView) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.imageView = new ImageView(context);
            convertView = holder.imageView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // In infinite mode the position wraps: with 3 images, position 7 shows index 1.
        holder.imageView.setImageResource((Integer) images.get(infinite ? (position % imageCount) : position));
        return convertView;
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : images.size();
    }

}
