/*
 * Panel of six stream details (source and real decode, source resolution, source and real encode,
 * bit rate), each looked up after the layout is inflated and handed out by a getter for the owner
 * to fill. No values are set here.
 */
package com.quasavex.wing.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.wing.R;

public class PlayerInfoView extends LinearLayout {

    private TextView sourceDecode;
    private TextView realDecode;
    private TextView sourceResolution;
    private TextView sourceEncode;
    private TextView realEncode;
    private TextView bitRate;

    public PlayerInfoView(Context context) {
        super(context);
        initViews();
    }

    public PlayerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public PlayerInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Runs from every constructor after super. It attaches the layout under this view, then binds
     * each TextView by id; an id absent from the layout yields a null field and a null getter
     * result.
     */
    private void initViews() {
        inflate(getContext(), R.layout.player_info_view_layout, this);
        sourceDecode = this.findViewById(R.id.decode_source_value);
        realDecode = this.findViewById(R.id.real_decode_value);
        sourceResolution = this.findViewById(R.id.resolution_source_value);
        sourceEncode = this.findViewById(R.id.encode_source_value);
        realEncode = this.findViewById(R.id.real_encode_value);
        bitRate = this.findViewById(R.id.bit_rate_value);
    }

    public TextView getBitRate() {
        return bitRate;
    }

    /**
     * Returns the realDecode field; callers must use the method name exactly as spelled.
     */
    public TextView getRealDecoce() {
        return realDecode;
    }

    public TextView getRealEncode() {
        return realEncode;
    }

    public TextView getSourceEncode() {
        return sourceEncode;
    }

    /**
     * Returns the sourceDecode field under this exact spelling, the counterpart of getRealDecoce.
     */
    public TextView getSourceDecoce() {
        return sourceDecode;
    }

    public TextView getSourceResolution() {
        return sourceResolution;
    }
}
