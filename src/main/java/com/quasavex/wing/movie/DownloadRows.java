package com.quasavex.wing.movie;

import android.app.Activity;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasavex.aidl.DownloadMission;
import com.quasavex.aidl.IDownLoad;
import com.quasavex.unitylib.manager.DownloadMovieDBManager;
import com.quasavex.wing.R;
import com.quasavex.wing.download.DownloadMissionModel;
import com.quasavex.wing.download.DownloadTaskDBManager;
import com.quasavex.wing.model.DownloadItem;
import com.quasavex.wing.model.MovieDownloadDetail;
import com.quasavex.wing.utils.Utils;

/**
 * One row of the download lists (poster, title, state or episode count, selection mark) and what a
 * tap on a downloaded file does: a finished one plays, a running one pauses, any other resumes.
 */
final class DownloadRows {

    private DownloadRows() {
    }

    /** The series kinds ("1", "2", "5") are listed per episode on the second page. */
    static boolean isSeries(DownloadItem item) {
        return "1".equals(item.type) || "2".equals(item.type) || "5".equals(item.type);
    }

    /** The source id the download service knows the file by: the episode, else the medium. */
    static String sourceId(DownloadItem item) {
        return item.itemId != null && item.itemId.length() > 0 ? item.itemId : item.mid;
    }

    static DownloadMission mission(IDownLoad service, DownloadItem item) {
        if (service == null) {
            return null;
        }
        try {
            return service.getMission(sourceId(item), 1);
        } catch (RemoteException e) {
            return null;
        }
    }

    static View bind(Activity activity, View convertView, ViewGroup parent, DownloadItem item, String info,
            boolean editMode, boolean checked, ImageLoader imageLoader, DisplayImageOptions options) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.movies_my_download_item, parent, false);
        }
        imageLoader.displayImage(item.posterUrl, (ImageView) convertView.findViewById(R.id.movies_posters), options);
        ((TextView) convertView.findViewById(R.id.title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.download_info)).setText(info);
        ImageView select = (ImageView) convertView.findViewById(R.id.download_select);
        select.setVisibility(editMode ? View.VISIBLE : View.GONE);
        select.setImageResource(checked ? R.drawable.movies_download_selected : R.drawable.movies_download_select);
        return convertView;
    }

    /** The state of one file: waiting, a percentage, paused, downloaded or failed. */
    static String stateText(Activity activity, IDownLoad service, DownloadItem item) {
        DownloadMission m = mission(service, item);
        if (m == null) {
            return "";
        }
        switch (m.getStatus()) {
        case 2:
            return m.getLength() > 0 ? (m.getDone() * 100 / m.getLength()) + "%" : "0%";
        case 4:
            return activity.getString(R.string.legacy_movie_download_paused);
        case 8:
            return activity.getString(R.string.legacy_movie_download_done);
        case 16:
            return activity.getString(R.string.legacy_movie_download_failed);
        default:
            return activity.getString(R.string.legacy_movie_download_waiting);
        }
    }

    /** Plays a finished file (true), else pauses or resumes it (false). */
    static boolean open(Activity activity, IDownLoad service, DownloadItem item) {
        DownloadMission m = mission(service, item);
        if (m == null) {
            return false;
        }
        try {
            if (m.getStatus() == 8) {
                DownloadMissionModel task = DownloadTaskDBManager.getInstance(activity).findTask(sourceId(item), 1);
                MovieDownloadDetail detail = DownloadMovieDBManager.getInstance(activity)
                        .getDownloadDetail(item.mid, item.itemId);
                if (task != null && detail != null) {
                    Utils.startLocalPlayer(activity, detail, task.localFilePath + "/" + task.localFileName);
                    return true;
                }
            } else if (m.getStatus() == 2 || m.getStatus() == 1) {
                service.pauseMission(sourceId(item), 1);
            } else {
                service.resumeMission(sourceId(item), 1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }
}
