/*
 * Builds a toast view from one bubble layout with the chosen text and bubble drawable, and shows
 * it through the shared Toast. Every public method ends in displayToast or displayToastAtBottom.
 * Those call createToast first, then set the position, the LENGTH_SHORT duration and the new view
 * before showing it. Most int overloads resolve the string with getString and forward to a String
 * overload, and the methods without a background argument use view_toast_point_bg.
 */
package com.quasavex.wing.widget.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quasavex.wing.R;

/**
 * One Toast is reused for every call, so a new message replaces the previous view instead of
 * queuing behind it. The Toast is created with the application context.
 */
public class ToastUtils {
    /**
     * Shared by all calls; set once by createToast and never cleared.
     */
    private static Toast currentToast;
    /**
     * Only valid after createToast has run; each display method calls it before reading these.
     */
    private static int defaultGravity;
    private static int defaultXOffset;
    private static int defaultYOffset;

    public static void showToast(Context context, int resId)
    {
        // Uses the standard bubble drawable; the string is resolved with the caller's context.
        showToast(context,context.getString(resId), R.drawable.view_toast_point_bg);
    }

    public static void showToast(Context context, String text) {
        showToast(context,text, R.drawable.view_toast_point_bg);
    }

    /**
     * 气泡本身有背景，Toast的背景为透明
     * @param textId   文字资源ID
     * @param textBackgroundId  Toast气泡背景资源ID
     */
    public static void showToast(Context ctx, int textId, int textBackgroundId) {
        // An id with no string resource makes getString throw Resources.NotFoundException before
        // any toast is built.
        String text = ctx.getString(textId);
        showToast(ctx, text, textBackgroundId);
    }

    /**
     * 气泡本身有背景，Toast的背景为透明
     * @param text   文字
     * @param textBackgroundId  Toast气泡背景资源ID
     */
    public static void showToast(Context ctx, String text,int textBackgroundId) {
        // Inflation uses the application context and no parent, so each call builds a new,
        // unattached view.
        LayoutInflater inflater = LayoutInflater.from(ctx.getApplicationContext());
        View view = inflater.inflate(R.layout.view_totast_layout, null);//引入自定义布局文件
        view.setBackgroundResource(0);
        TextView toastTxt = (TextView) view.findViewById(R.id.text);
        // Only the TextView carries the bubble drawable; textBackgroundId goes straight to
        // setBackgroundResource.
        toastTxt.setBackgroundResource(textBackgroundId);
        toastTxt.setText(text);
        displayToast(ctx, view);
    }

    //气泡本身有背景，Toast的背景为透明
    public static void showStyledToast(Context ctx, String text) {
        LayoutInflater inflater = LayoutInflater.from(ctx.getApplicationContext());
        View view = inflater.inflate(R.layout.view_totast_layout, null);//引入自定义布局文件
        view.setBackgroundResource(0);
        TextView toastTxt = (TextView) view.findViewById(R.id.text);
        toastTxt.setBackgroundResource(R.drawable.view_toast_point_bg);
        toastTxt.setText(text);
        displayToast(ctx, view);
    }

    public static void showStyledToast(Context ctx, int textId) {
        String text = ctx.getString(textId);
        showStyledToast(ctx, text);
    }

    /**
     * 气泡本身有背景，Toast的背景为透明
     * @param textId   文字资源ID
     * @param textBackgroundId  Toast气泡背景资源ID
     */
    public static void showStyledToast(Context ctx, int textId, int textBackgroundId) {
        String text = ctx.getString(textId);
        showStyledToast(ctx, text, textBackgroundId);
    }

    /**
     * 气泡本身有背景，Toast的背景为透明
     * @param text   文字
     * @param textBackgroundId  Toast气泡背景资源ID
     */
    public static void showStyledToast(Context ctx, String text,int textBackgroundId) {
        // Identical in effect to showToast(ctx, text, textBackgroundId).
        LayoutInflater inflater = LayoutInflater.from(ctx.getApplicationContext());
        View view = inflater.inflate(R.layout.view_totast_layout, null);//引入自定义布局文件
        view.setBackgroundResource(0);
        TextView toastTxt = (TextView) view.findViewById(R.id.text);
        toastTxt.setBackgroundResource(textBackgroundId);
        toastTxt.setText(text);
        displayToast(ctx, view);
    }

    public static void showBottomToast(Context ctx, int textId) {
        LayoutInflater inflater = LayoutInflater.from(ctx.getApplicationContext());
        View view = inflater.inflate(R.layout.view_totast_layout, null);//引入自定义布局文件
        view.setBackgroundResource(0);
        TextView toastTxt = (TextView) view.findViewById(R.id.text);
        toastTxt.setBackgroundResource(R.drawable.view_toast_point_bg);
        // setText takes the resource id directly, so unlike the other int overloads no string is
        // looked up here.
        toastTxt.setText(textId);
        displayToastAtBottom(ctx, view);
    }

    /**
     * Creates the shared Toast on first use and records its default position.
     */
    private static void createToast(Context ctx) {
        if(currentToast == null) {
            currentToast = new Toast(ctx.getApplicationContext());
            defaultGravity = currentToast.getGravity();
            defaultXOffset = currentToast.getXOffset();
            defaultYOffset = currentToast.getYOffset();
        }
    }

    private static void displayToast(Context ctx, View view) {
        createToast(ctx);
        // Position, duration and view are all set before show(), so this showing uses the default
        // position and the new view.
        currentToast.setGravity(defaultGravity, defaultXOffset, defaultYOffset);
        currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.setView(view);
        currentToast.show();
    }

    /**
     * Used only by showBottomToast.
     */
    private static void displayToastAtBottom(Context ctx, View view) {
        createToast(ctx);
        // Moves the shared Toast to the bottom; displayToast restores the default position.
        currentToast.setGravity(Gravity.BOTTOM, 0, 0);
        currentToast.setDuration(Toast.LENGTH_SHORT);
        currentToast.setView(view);
        currentToast.show();
    }
}
