/*
 * Renders the UserHeaderItem at the top of the user center and turns taps on the header into
 * screen navigation. It shows an avatar, a VIP mark, the user name, sign and score views and a
 * new-message tag. Binding fills each view from the header, with a default avatar and a
 * placeholder name when those values are null. The holder wires its click handling once. It picks
 * the target screen from the tapped view's id, and for the name and the avatar also from whether
 * an account is logged in.
 */
package com.quasavex.wing.mvp.main.user.usercenter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.quasavex.tools.account.AccountUtils;
import com.quasavex.tools.glide.AvatarTransform;
import com.quasavex.wing.R;
import com.quasavex.wing.auth.ui.SignInActivity;
import com.quasavex.wing.auth.ui.UserInfoActivity;
import com.quasavex.wing.mvp.message.MessageMainActivity;
import com.quasavex.wing.widget.multitype.ItemBinder;

import org.apache.commons.lang3.math.NumberUtils;

public class UserCenterTopAdapter extends ItemBinder<UserHeaderItem, UserCenterTopAdapter.UserCenterTopHolder> {

    /**
     * Kept alongside the base class context and used for Glide, resource lookups and the holders'
     * startActivity calls.
     */
    private Context hostContext;

    public UserCenterTopAdapter(Context context) {
        super(context);
        this.hostContext = context;
    }

    @Override
    protected void onBindViewHolder(UserCenterTopHolder holder, UserHeaderItem userHeaderItem) {
        bindTop(holder, userHeaderItem);
    }

    @Override
    protected UserCenterTopHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return inflateHolder(layoutInflater, viewGroup);
    }

    protected UserCenterTopHolder inflateHolder(LayoutInflater inflater, ViewGroup parent) {
        return new UserCenterTopHolder(inflater.inflate(R.layout.item_user_top, parent, false), hostContext);
    }

    protected void bindTop(UserCenterTopHolder holder, UserHeaderItem header) {
        // A null avatar URL sets the default drawable directly. Otherwise Glide shows that
        // drawable as a placeholder while loading, then draws the loaded image through an
        // AvatarTransform built on the application context.
        if (header.getAvatarUrl() == null) {
            holder.avatarView.setImageResource(R.drawable.user_center_default_avatar);
        } else {
            Glide.with(hostContext).load(header.getAvatarUrl()).placeholder(R.drawable.user_center_default_avatar)
                    .transform(new BitmapTransformation[]{new AvatarTransform(hostContext.getApplicationContext())})
                    .into(holder.avatarView);
        }
        holder.vipView.setVisibility(header.isVip() ? View.VISIBLE : View.INVISIBLE);
        if (header.getUserName() == null) {
            holder.usernameView.setText(hostContext.getResources().getString(R.string.user_center_text_username_placeholder));
        } else {
            holder.usernameView.setText(header.getUserName());
        }
        // Sign and score are GONE when hidden, unlike the VIP mark and the message tag, which stay
        // INVISIBLE and keep their space.
        holder.signView.setVisibility(header.isSignVisible() ? View.VISIBLE : View.GONE);
        holder.scoreView.setVisibility(header.isScoreVisible() ? View.VISIBLE : View.GONE);
        holder.scoreView.setText(header.getScore());
        // NumberUtils.toInt gives 0 when the score is null or not an integer, so "42" formats as
        // 42 and "abc" as 0. The formatted resource string is then parsed as HTML, so any markup
        // in it styles the text.
        holder.scoreView.setText(Html.fromHtml(String.format(hostContext.getResources().getString(R.string.pico_integral), Integer.valueOf(NumberUtils.toInt(header.getScore())))));
        holder.messageTagView.setVisibility(header.hasNewMessage() ? View.VISIBLE : View.INVISIBLE);
    }

    static class UserCenterTopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView avatarView;

        ImageView vipView;

        ImageView alertView;

        TextView usernameView;
        TextView signView;
        TextView scoreView;
        View messageTagView;
        Context context;

        /**
         * The context is the adapter's and is stored for startActivity. The four clickable views
         * share this holder as their listener.
         */
        UserCenterTopHolder(View rowView, Context context) {
            super(rowView);
            this.avatarView = (ImageView) rowView.findViewById(R.id.user_center_avatar);
            this.vipView = (ImageView) rowView.findViewById(R.id.vip_widget);
            this.alertView = (ImageView) rowView.findViewById(R.id.user_center_alert);
            this.usernameView = (TextView) rowView.findViewById(R.id.user_cente_username);
            this.signView = (TextView) rowView.findViewById(R.id.user_center_sign);
            this.scoreView = (TextView) rowView.findViewById(R.id.user_center_score);
            this.messageTagView = rowView.findViewById(R.id.new_message_tag);
            this.usernameView.setOnClickListener(this);
            this.avatarView.setOnClickListener(this);
            this.signView.setOnClickListener(this);
            this.alertView.setOnClickListener(this);
            this.context = context;
        }

        @Override
        public void onClick(View view) {
            // A tap on the name opens the user info screen only when logged in, and otherwise does
            // nothing. A tap on the avatar opens user info when logged in and the sign-in screen
            // when not. The sign view always opens sign-in, and the alert icon opens the message
            // screen. Other ids are ignored.
            switch (view.getId()) {
                case R.id.user_cente_username:
                    if (AccountUtils.isLoggedIn(this.context)) {
                        this.context.startActivity(new Intent(this.context, UserInfoActivity.class));
                        return;
                    }
                    return;
                case R.id.user_center_avatar:
                    if (AccountUtils.isLoggedIn(this.context)) {
                        this.context.startActivity(new Intent(this.context, UserInfoActivity.class));
                        return;
                    } else {
                        this.context.startActivity(new Intent(this.context, SignInActivity.class));
                        return;
                    }
                case R.id.user_center_sign:
                    this.context.startActivity(new Intent(this.context, SignInActivity.class));
                    return;
                case R.id.user_center_alert:
                    this.context.startActivity(new Intent(this.context, MessageMainActivity.class));
                    return;
                default:
                    return;
            }
        }
    }
}
