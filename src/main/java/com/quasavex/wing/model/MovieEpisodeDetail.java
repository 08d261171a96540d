package com.quasavex.wing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode of a movie; passed between screens as a Parcelable.
 */
public class MovieEpisodeDetail implements Parcelable {

    public String mid;
    public String itemId;
    public String title;
    public String name;
    public String episodeNumber;
    public String seq;
    public String date;
    public String createDate;
    public String imageLink;
    public String imageLink2;
    public String playUrl;
    public String mp4Url;
    public String lookedIs;
    public int duration;
    public int playTime;
    public int historyPlayTime;

    public MovieEpisodeDetail() {
    }

    protected MovieEpisodeDetail(Parcel in) {
        mid = in.readString();
        itemId = in.readString();
        title = in.readString();
        name = in.readString();
        episodeNumber = in.readString();
        seq = in.readString();
        date = in.readString();
        createDate = in.readString();
        imageLink = in.readString();
        imageLink2 = in.readString();
        playUrl = in.readString();
        mp4Url = in.readString();
        lookedIs = in.readString();
        duration = in.readInt();
        playTime = in.readInt();
        historyPlayTime = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mid);
        dest.writeString(itemId);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(episodeNumber);
        dest.writeString(seq);
        dest.writeString(date);
        dest.writeString(createDate);
        dest.writeString(imageLink);
        dest.writeString(imageLink2);
        dest.writeString(playUrl);
        dest.writeString(mp4Url);
        dest.writeString(lookedIs);
        dest.writeInt(duration);
        dest.writeInt(playTime);
        dest.writeInt(historyPlayTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieEpisodeDetail> CREATOR = new Creator<MovieEpisodeDetail>() {
        @Override
        public MovieEpisodeDetail createFromParcel(Parcel in) {
            return new MovieEpisodeDetail(in);
        }

        @Override
        public MovieEpisodeDetail[] newArray(int size) {
            return new MovieEpisodeDetail[size];
        }
    };
}
