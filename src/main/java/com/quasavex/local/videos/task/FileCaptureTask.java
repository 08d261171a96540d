/*
 * Resolves a video's movie type and, when the video has no thumbnail yet, captures one and writes
 * it to disk. run chooses between the two paths. With an existing thumbnail, it loads the cached
 * image only for non-movie files, then resolves the type. Without one, it takes a frame from the
 * video, resolves the type, then saves it as a PNG and broadcasts thumbnail_cut.finish. Type
 * resolution tries MovieTypeDetector on the path first, then stored movie info, and finally
 * identification from the bitmap, which is stored for later runs. Each resolved type is sent to
 * the handler as a message with the VideoInfo attached.
 */
package com.quasavex.local.videos.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quasavex.database.download.VideoInfoModel;
import com.quasavex.local.videos.MovieInfoHelper;
import com.quasavex.local.videos.model.VideoInfo;
import com.quasavex.media.util.MovieTypeDetector;
import com.quasavex.tools.enumdefine.MovieType;
import com.quasavex.tools.log.Logger;
import com.quasavex.tools.picture.PictureUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class FileCaptureTask implements Runnable {

    //截屏和解析视频文件任务
    private WeakReference<Context> contextRef;
    /**
     * Context and handler are weak, so a queued task keeps neither alive; each step that needs one
     * checks or fetches it when it runs.
     */
    private WeakReference<Handler> handlerRef;
    private VideoInfo video = null;

    public FileCaptureTask(Context context, Handler handler, VideoInfo videoInfo) {
        this.contextRef = new WeakReference<>(context);
        this.handlerRef = new WeakReference<>(handler);
        this.video = videoInfo;
    }

    @Override
    public void run() {
        if (video.hasThumbnail()) {
            Bitmap bitmap = null;
            // For movie files the bitmap stays null, so type resolution gets no image from this
            // branch.
            if (!MovieInfoHelper.isMovieFile(contextRef.get(), video.getPlayUrl())) {
                // 缓存存在
                bitmap = decodeThumbnail(video.getThumbnailPath());
            }
            // 更新视频类型
            updateTypeAndNotify(video, bitmap);
        } else {
            //获取缩略图
            Bitmap bitmap = decodeThumbnail(video.getPlayUrl());
            //更新视频类型
            updateTypeAndNotify(video, bitmap);
            //保存
            saveDataAndNotify(bitmap, video);
        }
    }

    /**
     * Glide loads the file synchronously, scaled to fit 800 by 450, bypassing its disk and memory
     * caches so a rewritten file is read afresh; get() blocks, so this must stay off the main
     * thread.
     */
    private Bitmap decodeThumbnail(String path) {
        Bitmap bitmap = null;
        Context context = contextRef.get();
        // A collected context skips Glide and goes straight to the fallback below.
        if (context != null) try {
            bitmap = Glide.with(context.getApplicationContext())
                    .load(Uri.fromFile(new File(path)))
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .fitCenter()
                    .into(800, 450)
                    .get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        // The fallback always reads from the video's play URL, so a failed cached thumbnail still
        // yields a frame from the video itself.
        if (bitmap == null) {
            bitmap = PictureUtils.createVideoThumbnail(video.getPlayUrl(), 800, 450, MediaStore.Video.Thumbnails.MICRO_KIND);
        }
        return bitmap;
    }

    private void updateTypeAndNotify(VideoInfo videoInfo, Bitmap bitmap) {
        int type = MovieTypeDetector.detectType(videoInfo.getPlayUrl());
        // -1 means the detector could not tell the type from the path alone.
        if (-1 == type) {
            File file = new File(videoInfo.getPlayUrl());
            VideoInfoModel videoInfoModel = MovieInfoHelper.getMovieInfo(contextRef.get(), file);
            // With no usable stored info, saveThumbnail's result is used as a MovieType index and
            // also stored as the status, so a later run finds it there.
            if (MovieInfoHelper.isInvalidMovieInfo(videoInfoModel)) {
                videoInfoModel = new VideoInfoModel(file);
                int identify = MovieInfoHelper.saveThumbnail(file, bitmap);
                videoInfo.setType(MovieType.values()[identify]);
                videoInfoModel.setStatus(identify);
                MovieInfoHelper.saveMovieInfo(contextRef.get(), videoInfoModel);
            } else {
                int typeIdentify = videoInfoModel.getType();
                // A stored type of -1 means no type was forced; a status of -1 means none was
                // identified, giving 2D. For example, type -1 and status 3 resolve to
                // MovieType.values()[3].
                if (-1 == typeIdentify) { //非强制类型
                    if (videoInfoModel.getStatus() == -1) typeIdentify = MovieType.PVR_MOVIE_2D.getIndex();
                    else typeIdentify = videoInfoModel.getStatus();
                    videoInfo.setType(MovieType.values()[typeIdentify]);
                } else {
                    // A forced type wins over the identified status.
                    videoInfo.setType(MovieType.values()[typeIdentify]);
                }
            }
        } else {
            videoInfo.setType(MovieType.values()[type]);
        }
        if (handlerRef.get() != null) {
            Message message = Message.obtain();
            message.obj = videoInfo;
            // video type resolved
            message.what = 20485;
            handlerRef.get().sendMessage(message);
        }
    }

    /**
     * 保存并发送消息
     */
    private void saveDataAndNotify(Bitmap bitmap, VideoInfo videoInfo) {
        // A null bitmap writes nothing and sends no broadcast.
        if (bitmap != null) {
            long start = System.currentTimeMillis();
            FileOutputStream fos = null;
            boolean written = false;
            try {
                // Opening the stream creates or truncates the file at the thumbnail path.
                fos = new FileOutputStream(videoInfo.getThumbnailPath());
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                // A false from compress is turned into an exception so the catch below removes the
                // partly written file.
                if (!written) {
                    throw new IOException("thumbnail not written");
                }
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("PlayURL", videoInfo.getPlayUrl());
                jsonObj.put("Thumbnail", videoInfo.getThumbnailPath());
                Intent mIntent = new Intent("com.quasavex.local.video.thumbnail_cut.finish");
                mIntent.putExtra("ThumbnailFinished", jsonObj.toString());
                // LocalVideoListener forwards this JSON text as the object of its thumbnail
                // message.
                contextRef.get().sendBroadcast(mIntent);
                Logger.debug(" saveDataAndNotify duration : " + (System.currentTimeMillis() - start));
            } catch (Exception e) {
                e.printStackTrace();
                // The file is deleted only if compress did not succeed; a failure later, while
                // building the JSON or broadcasting, keeps the written thumbnail.
                if (!written) new File(videoInfo.getThumbnailPath()).delete();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.debug("FileCaptureAndRecognizeTask 被释放了");
    }
}
