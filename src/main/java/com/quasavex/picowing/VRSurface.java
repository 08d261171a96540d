/*
 * Owns an external OES GL texture plus the SurfaceTexture and Surface built on it, so a decoder
 * can render into the Surface and GL code can sample the texture. init must run on a thread with a
 * current GL context: it generates the texture, wraps it, and installs a listener that sets a flag
 * when a frame arrives. updateTexImage latches a frame only when that flag is set and then clears
 * it. releaseVRSurface frees the Surface, the SurfaceTexture and the texture, in that order.
 */
package com.quasavex.picowing;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.WindowManager;

public class VRSurface {
    protected Surface mSurface;
    protected SurfaceTexture mSurfaceTexture;
    private final String TAG = "VRSurface";
    /**
     * The frame listener writes this on whatever thread SurfaceTexture uses, and updateTexImage
     * reads and clears it; both sides lock mAsyncObject.
     */
    boolean mIsFrameAvailable = false;
    /**
     * A one-slot array, because glGenTextures writes ids into an int array; 0 means no texture has
     * been generated.
     */
    private int[] mSurfaceTextureIndex = new int[1];
    protected SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener;
    Boolean mAsyncObject = false;

    public VRSurface() {
        mOnFrameAvailableListener=
                new SurfaceTexture.OnFrameAvailableListener() {
                    @Override
                    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                        synchronized (mAsyncObject) {
                            mIsFrameAvailable = true;
                        }
                    }
                };
    }

    public float getDisplayRate () {
        WindowManager wm = (WindowManager) PicoWingUnityAppilication.getContext().
            getSystemService(Context.WINDOW_SERVICE);
        // Refresh rate, in frames per second, of the default display, read through the application
        // Context.
        return wm.getDefaultDisplay().getRefreshRate();
    }

    public Surface getSurface() {
        return mSurface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    public int getTextureId() {
        return mSurfaceTextureIndex[0];
    }

    public void init() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glGenTextures(1, mSurfaceTextureIndex, 0);
        // A texture backing a SurfaceTexture needs the external OES target, and all the parameters
        // below apply to it.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mSurfaceTextureIndex[0]);

        GLES20.glTexParameterf(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        GLES20.glTexParameterf(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        mSurfaceTexture = new SurfaceTexture(mSurfaceTextureIndex[0]);
        mSurface = new Surface(mSurfaceTexture);

        mSurfaceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);
    }


    public void releaseVRSurface() {

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }



        // Skips deletion when init never generated an id.
        if (mSurfaceTextureIndex[0] != 0) {
            int i[] = new int[1];
            i[0] = mSurfaceTextureIndex[0];
            GLES20.glDeleteTextures(1, i, 0);
        }

    }

    public void updateTexImage() {
        synchronized (mAsyncObject) {
            if (mIsFrameAvailable) {
                mSurfaceTexture.updateTexImage();
            }

            // Cleared even when no frame was pending, so each frame is latched at most once.
            mIsFrameAvailable = false;
        }

    }
}
