// Stand-in for libvlc's video output callback interface (org.videolan.libvlc.IVideoPlayer); the
// real library needs native code that cannot load on the JVM.
package org.videolan.libvlc;

import android.view.Surface;

/**
 * Implemented by whoever attaches a surface to {@link LibVLC}; the player reports the video size
 * through it.
 */
public interface IVideoPlayer {

    /** Decoded frame size, visible size and sample aspect ratio of the current video. */
    void setSurfaceLayout(int width, int height, int visible_width, int visible_height,
                          int sar_num, int sar_den);

    int configureSurface(Surface surface, int width, int height, int hal);

    void eventHardwareAccelerationError();
}
