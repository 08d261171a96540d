package com.quasavex.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A snapshot of one download mission as the download service reports it. Status codes are 1
 * waiting, 2 downloading, 4 paused, 8 completed and 16 failed.
 */
public class DownloadMission implements Parcelable {

    public static final Creator<DownloadMission> CREATOR = new Creator<DownloadMission>() {
        @Override
        public DownloadMission createFromParcel(Parcel in) {
            return new DownloadMission(in.readInt(), in.readLong(), in.readLong());
        }

        @Override
        public DownloadMission[] newArray(int size) {
            return new DownloadMission[size];
        }
    };

    private final int status;
    private final long done;
    private final long length;

    public DownloadMission(int status, long done, long length) {
        this.status = status;
        this.done = done;
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    /** Bytes downloaded so far. */
    public long getDone() {
        return done;
    }

    /** File length in bytes, 0 until the service has read it. */
    public long getLength() {
        return length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeLong(done);
        dest.writeLong(length);
    }
}
