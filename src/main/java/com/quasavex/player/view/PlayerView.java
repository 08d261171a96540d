/*
 * A TextureView that sizes itself from the video's dimensions, sample aspect ratio, rotation and
 * the chosen aspect mode. Each setter stores its value and calls requestLayout, so onMeasure
 * recomputes the size on the next layout pass. onMeasure only applies the aspect mode when both
 * measure specs are AT_MOST. With EXACTLY or unspecified specs it keeps the plain video ratio
 * within the fixed sides. Until both video dimensions are positive, it falls back to
 * getDefaultSize.
 */
package com.quasavex.player.view;

import android.content.Context;
import android.view.TextureView;

import com.quasavex.tools.enumdefine.PlayerAspectType;

public class PlayerView extends TextureView {
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int sarNum = 0;
    private int sarDen = 0;
    private int videoRotation = 0;
    private PlayerAspectType aspectType = PlayerAspectType.PVR_ASPECT_FILL_PARENT;

    public PlayerView (final Context context) {
        super(context);
    }

    /**
     * Rotation is only read in the fixed 16:9 and 4:3 modes, where 90 or 270 inverts the target
     * ratio.
     */
    public void setVideoRoation (final int r) {
        videoRotation = r;
        requestLayout();
    }

    public void setVideoSize (final int v_width, final int v_height) {
        videoWidth = v_width;
        videoHeight = v_height;
        requestLayout();
    }

    /**
     * The sample aspect ratio applies only when both parts are positive; for example, 0:0 leaves
     * the pixel ratio unchanged.
     */
    public void setSampleAspectRatio(final int sar_num, final int sar_den) {
        sarNum = sar_num;
        sarDen = sar_den;
        requestLayout();
    }

    public void setAspectRatio (final PlayerAspectType itaspectType) {
        aspectType = itaspectType;
        requestLayout();
    }

    @Override
    protected void onMeasure (final int widthMeasureSpec, final int heightMeasureSpec) {
        // These defaults are the result whenever the mode is not PVR_MATCH_PARENT and a video
        // dimension is still 0 or negative.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);

        if (aspectType == PlayerAspectType.PVR_MATCH_PARENT) {
            width = widthMeasureSpec;
            height = heightMeasureSpec;

        } else if (videoWidth > 0 && videoHeight > 0) {
            final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            width = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSpecMode = MeasureSpec
                    .getMode(heightMeasureSpec);
            height = MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == MeasureSpec.AT_MOST
                    && heightSpecMode == MeasureSpec.AT_MOST) {
                // specAspectRatio is the available width divided by the available height; it is
                // compared below with the chosen video ratio.
                final float specAspectRatio = (float) width / height;
                float videoAspectRatio;
                switch (aspectType) {
                case PVR_16_9_FIT_PARENT:
                    videoAspectRatio = 16.0f / 9.0f;
                    if (videoRotation == 90 || videoRotation == 270) {
                        videoAspectRatio = 1.0f / videoAspectRatio;
                    }
                    break;

                case PVR_4_3_FIT_PARENT:
                    videoAspectRatio = 4.0f / 3.0f;
                    if (videoRotation == 90 || videoRotation == 270) {
                        videoAspectRatio = 1.0f / videoAspectRatio;
                    }
                    break;

                default:
                    // The ratio is taken from the pixel size and corrected by the sample aspect
                    // ratio. For example, 720x576 gives 1.25, and with a SAR of 16:15 the ratio
                    // becomes 1.25*16/15 ≈ 1.333.
                    videoAspectRatio = (float) videoWidth / videoHeight;
                    if (sarNum > 0 && sarDen > 0) {
                        videoAspectRatio = videoAspectRatio * sarNum / sarDen;
                    }
                    break;
                }
                // Example: a spec of 1920x1080 (≈1.778) and a 4:3 video (≈1.333), so this is
                // false. In FIT modes the width becomes (int)(1080*1.333)=1439, using the full
                // height. In PVR_ASPECT_FILL_PARENT the height becomes (int)(1920/1.333)=1440,
                // which is larger than the 1080 bound.
                final boolean widthWiderThanHeight = videoAspectRatio > specAspectRatio;

                switch (aspectType) {
                case PVR_16_9_FIT_PARENT:
                case PVR_4_3_FIT_PARENT:
                case PVR_ASPECT_FIT_PARENT:
                    if (widthWiderThanHeight) {
                        height = (int) (width / videoAspectRatio);
                    } else {
                        width = (int) (height * videoAspectRatio);
                    }
                    break;

                case PVR_ASPECT_FILL_PARENT:
                    if (widthWiderThanHeight) {
                        width = (int) (height * videoAspectRatio);
                    } else {
                        height = (int) (width / videoAspectRatio);
                    }
                    break;

                default:
                    // Any other aspect type caps the size at the video's pixel size, so the video
                    // is never scaled up. For example, a 640x360 video in a 1920x1080 spec has
                    // equal ratios, so the else branch gives height 360 and width
                    // (int)(360*1.778)=640.
                    if (widthWiderThanHeight) {
                        width = Math.min(videoWidth, width);
                        height = (int) (width / videoAspectRatio);
                    } else {
                        height = Math.min(videoHeight, height);
                        width = (int) (height * videoAspectRatio);
                    }
                    break;
                }

            } else if (widthSpecMode == MeasureSpec.EXACTLY
                    && heightSpecMode == MeasureSpec.EXACTLY) {

                // Cross-multiplying compares the two ratios in integers, and the side that is too
                // long is shrunk. For example, a 1280x720 video in an exact 1000x1000 gives
                // 1280*1000 > 720*1000, so height = 720*1000/1280 = 562.
                if (videoWidth * height < videoHeight * width) {
                    width = videoWidth * height / videoHeight;
                } else if (videoWidth * height > videoHeight * width) {
                    height = videoHeight * width / videoWidth;
                }

            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // The height follows the video ratio from the fixed width. An AT_MOST height bound
                // then clamps it, at the cost of the ratio.
                int tempHeight = videoHeight * width / videoWidth;
                if(heightSpecMode == MeasureSpec.AT_MOST && tempHeight > height) {
                    tempHeight = height;
                }
                height = tempHeight;
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // This mirrors the width-exact case: the width follows from the fixed height and
                // is clamped by an AT_MOST width bound.
                int tempWidth = videoWidth * height / videoHeight;
                if(widthSpecMode == MeasureSpec.AT_MOST && tempWidth > width) {
                    tempWidth = width;
                }
                width = tempWidth;
            } else {
                // neither side is fixed: use the video size, scaled down where an AT_MOST bound is exceeded
                int tempWidth = videoWidth;
                // Example: a 1920x1080 video with width AT_MOST 1000 and height unspecified.
                // tempWidth stays 1920 and height becomes 1080. Since 1920 > 1000, height is then
                // recomputed as 1080*1000/1920 = 562, and the width keeps the bound of 1000.
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > height) {
                    tempWidth = videoWidth * height / videoHeight;
                } else {
                    height = videoHeight;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && tempWidth > width) {
                    height = videoHeight * width / videoWidth;
                } else {
                    width = tempWidth;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
