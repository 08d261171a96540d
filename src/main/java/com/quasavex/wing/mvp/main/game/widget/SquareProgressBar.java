/*
 * A RelativeLayout that puts a SquareProgressView outline over an image, with a state text label,
 * inflated from progressbarview in each constructor. Progress, color, width and percent style are
 * passed on to the progress view. Grayscale is a color filter on the image.
 */
package com.quasavex.wing.mvp.main.game.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.tools.display.DensityUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.widget.SquareProgressView;
import com.quasavex.wing.widget.a.PercentStyle;

public class SquareProgressBar extends RelativeLayout {
    private ImageView imageView;
    private SquareProgressView progressView;
    private TextView stateText;
    private boolean grayscale;
    private boolean dimmed = false;

    public SquareProgressBar(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate (R.layout.progressbarview, this, true);
        imageView = (ImageView)findViewById(R.id.imageView1);
        progressView = (SquareProgressView)findViewById(R.id.squareProgressBar1);
        // RelativeLayout draws children in order, so moving the progress view to the front keeps
        // its outline drawn over the image.
        progressView.bringToFront();
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate (R.layout.progressbarview, this, true);
        imageView = (ImageView)findViewById(R.id.imageView1);
        progressView = (SquareProgressView)findViewById(R.id.squareProgressBar1);
        progressView.bringToFront();
    }

    public SquareProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate (R.layout.progressbarview, this, true);
        imageView = (ImageView)findViewById(R.id.imageView1);
        progressView = (SquareProgressView)findViewById(R.id.squareProgressBar1);
        progressView.bringToFront();
    }
    public void setText(String text)
    {
        // Looked up on each call, not in the constructors; the inflated layout must contain
        // game_state or this throws.
        stateText = (TextView)findViewById(R.id.game_state);
        stateText.setText(text);

    }

    public void setProgress(double progress){
        progressView.setProgress(progress);
    }

    public void setRadio(float radio){
        progressView.setRadio(radio);
    }

    public void setHoloColor(int color){
        // Takes a color resource id and resolves it through resources. setColor below instead
        // parses a string such as "#FF0000", and Color.parseColor throws IllegalArgumentException
        // for strings it cannot parse.
        progressView.setColor(getContext().getResources().getColor(color));
    }

    public void setColor(String color){
        progressView.setColor(Color.parseColor(color));
    }

    public void setWidth(int width){
        DensityUtils.dpToPx(getContext(), width);
        progressView.setWidthInDp(width);
    }

    private void setOpacity(int opacity){
        // Maps a 0–100 percent to 0–255 alpha. For example, 50 × 2.55 = 127.5 truncates to 127,
        // and 100 gives 255.
        imageView.setAlpha((int)(opacity * 2.55));
    }

    /**
     * Stores the flag, then re-applies the progress view's current progress through setProgress.
     */
    public void setOpacity(boolean dimmed){
        this.dimmed = dimmed;
        setProgress(progressView.getProgress());
    }

    public void setImageGrayscale(boolean grayscale){
        this.grayscale = grayscale;
        if(grayscale){
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 removes all color, giving a grayscale image; the else branch clears the
            // filter to restore color.
            cm.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
            imageView.setColorFilter(filter);
        }else{
            imageView.setColorFilter(null);
        }
    }

    public void setPercentStyle(PercentStyle style){
        progressView.setPercentStyle(style);
    }

    public PercentStyle getPercentStyle(){
        return progressView.getPercentStyle();
    }
}
