/*
 * Binds Movie items into RecyclerView rows for the multi-type list: onCreateViewHolder inflates
 * the movies_item layout into a MovieViewHolder, and onBindViewHolder casts the item to Movie and
 * hands it to the holder along with the adapter's click listener and arrangement type. The holder
 * fills the title and subtitle, passes the logo type to HomeLabels for the two label images, and
 * picks the thumbnail ratio, image link and placeholder from the arrangement type. A tap on the
 * row reports the bound Movie to the MovieClickListener.
 */
package com.quasavex.wing.mvp.main.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quasavex.network.api.common.pojo.Movie;
import com.quasavex.tools.enumdefine.ArrangementType;
import com.quasavex.tools.enumdefine.LogoType;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.main.home.HomeLabels;
import com.quasavex.wing.mvp.main.home.widget.ScaleImageView;
import com.quasavex.wing.widget.multitype.ItemBinder;

public class MovieAdapter extends ItemBinder {

    /**
     * The constructor argument replaces this default; setArrangementType changes it for rows bound
     * afterwards, while rows already on screen keep their look until they are bound again.
     */
    private ArrangementType arrangementType = ArrangementType.PVR_ARRANGEMENT_HORIZONTAL;
    private MovieClickListener clickListener;

    public MovieAdapter(Context context, ArrangementType cateType, MovieClickListener listener) {
        super(context);
        this.arrangementType = cateType;
        this.clickListener = listener;
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        // The casts assume the list routes only Movie items to this binder and only holders from
        // createViewHolder reach it; anything else throws ClassCastException.
        bindViewHolder((MovieViewHolder) holder, (Movie) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public void setArrangementType(ArrangementType arrangementType) {
        this.arrangementType = arrangementType;
    }

    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row itself.
     */
    protected MovieViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.movies_item, parent, false);
        return new MovieViewHolder(itemView);
    }


    protected void bindViewHolder(
        MovieViewHolder holder, Movie movie) {
        // Set on every bind, so a recycled holder reports to this adapter's current listener.
        holder.listener = clickListener;
        holder.bind(context, movie, arrangementType);
    }

    static class MovieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Last bound movie; onClick reports this one, so it must be replaced on each bind.
         */
        private Movie movie;
        private ScaleImageView thumbnail;
        private TextView title;
        private TextView subTitle;
        private ImageView leftLabel;
        private ImageView rightLabelTop;
        private TextView rightLabel1;
        private TextView rightLabel2;

        private MovieClickListener listener;

        public MovieViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ScaleImageView) itemView.findViewById(R.id.movies_thumbnail);
            title = (TextView) itemView.findViewById(R.id.movies_title);
            subTitle = (TextView) itemView.findViewById(R.id.movies_sub_title);
            leftLabel = (ImageView) itemView.findViewById(R.id.left_label);
            rightLabelTop = (ImageView) itemView.findViewById(R.id.right_label_top);
            rightLabel1 = (TextView) itemView.findViewById(R.id.right_label_1);
            rightLabel2 = (TextView) itemView.findViewById(R.id.right_label_2);

            itemView.setOnClickListener(this);
        }

        public void bind(Context context, Movie movie, ArrangementType arrangementType) {
            this.movie = movie;
            title.setText(movie.getTitle());

            // the subtitle is hidden when it is empty or an empty JSON object
            String sub = movie.getComment();
            if (!TextUtils.isEmpty(sub) && !"{}".equals(sub)) {
                subTitle.setText(sub);
                subTitle.setVisibility(View.VISIBLE);
            } else {
                // Cleared as well as hidden so a recycled row never keeps the previous movie's
                // subtitle text.
                subTitle.setText("");
                subTitle.setVisibility(View.GONE);
            }
            LogoType logoType = movie.getLogoType();
            HomeLabels.bindLogoLabels(leftLabel, rightLabelTop, logoType);
            // Horizontal rows use ratio 1.7778 and the second image link, falling back to the
            // small link when the second is empty; every other arrangement uses ratio 0.75, the
            // main image link and the poster placeholder.
            if (arrangementType == ArrangementType.PVR_ARRANGEMENT_HORIZONTAL) {
                thumbnail.setRatio(1.7778);
                String url;
                if (!TextUtils.isEmpty(movie.getImageLink2())) {
                    url = movie.getImageLink2();
                } else {
                    url = movie.getImageLinkSmall();
                }
                // Glide shows the default background while the image loads and also when loading
                // fails.
                Glide.with(context).load(url)
                    .placeholder(R.drawable.unify_image_default_bg)
                    .error(R.drawable.unify_image_default_bg)
                    .into(thumbnail);
            } else {
                thumbnail.setRatio(0.75);
                Glide.with(context).load(movie.getImageLink())
                    .placeholder(R.mipmap.unify_image_default_bg_poster)
                    .error(R.mipmap.unify_image_default_bg_poster)
                    .into(thumbnail);
            }
        }

        @Override
        public void onClick(View v) {
            // Reports the movie from the most recent bind, not the one the holder first showed.
            listener.onMovieClick(movie);
        }

    }

}
