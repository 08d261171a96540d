package com.quasavex.wing.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One movie (medium) of the old API: its detail, labels, play addresses and the user's state;
 * passed between screens as a Parcelable.
 */
public class MovieDetail implements Parcelable {

    public String actor;
    public String actors;
    public String alias;
    public String area;
    public String audioFormat;
    public String categoryId;
    public String chargeType;
    public String comment;
    public String definition;
    public String dimensionLabel;
    public String director;
    public String downloadUrl;
    public String height;
    public String historyDate;
    public String historyItemMsg;
    public String host;
    public String hosts;
    public String imageUrl;
    public String imageUrl2;
    public String introduction;
    public String itemList;
    public String itemid;
    public String language;
    public String logoLabel;
    public String mediaCode;
    public String mediaId;
    public String mediaType;
    public String mid;
    public String movieId;
    public String mp4Url;
    public String playUrl;
    public String posterUrl;
    public String provider;
    public String pubDate;
    public String resolutionLabel;
    public String source;
    public String tags;
    public String title;
    public String tv;
    public String type;
    public String videoFormat;
    public String wasuDownloadUrl;
    public String wasuId;
    public String width;
    public String ywContent;
    public String downloadStatus;
    public int duration;
    public int total;
    public int episodeCount;
    public int historyPlayTime;
    public int nowEpisode;
    public int playCount;
    public int playTime;
    public int quality;
    public boolean favorited;
    public boolean fee;
    public boolean immersive;
    public boolean is3d;
    public boolean isFavorited;
    public boolean mediaFlag;
    public boolean needVip;
    public float score;
    // The older history screen's names for one watched medium.
    public String extraDetail;
    public String extraInfo;
    public String extraValue;
    public String mediumId;
    public String picoUrl;
    public String vrWasuJson;
    public String wasuUrl;
    public String watchTime;
    public boolean is360;
    public boolean is3D;

    public MovieDetail() {
    }

    protected MovieDetail(Parcel in) {
        actor = in.readString();
        actors = in.readString();
        alias = in.readString();
        area = in.readString();
        audioFormat = in.readString();
        categoryId = in.readString();
        chargeType = in.readString();
        comment = in.readString();
        definition = in.readString();
        dimensionLabel = in.readString();
        director = in.readString();
        downloadUrl = in.readString();
        height = in.readString();
        historyDate = in.readString();
        historyItemMsg = in.readString();
        host = in.readString();
        hosts = in.readString();
        imageUrl = in.readString();
        imageUrl2 = in.readString();
        introduction = in.readString();
        itemList = in.readString();
        itemid = in.readString();
        language = in.readString();
        logoLabel = in.readString();
        mediaCode = in.readString();
        mediaId = in.readString();
        mediaType = in.readString();
        mid = in.readString();
        movieId = in.readString();
        mp4Url = in.readString();
        playUrl = in.readString();
        posterUrl = in.readString();
        provider = in.readString();
        pubDate = in.readString();
        resolutionLabel = in.readString();
        source = in.readString();
        tags = in.readString();
        title = in.readString();
        tv = in.readString();
        type = in.readString();
        videoFormat = in.readString();
        wasuDownloadUrl = in.readString();
        wasuId = in.readString();
        width = in.readString();
        ywContent = in.readString();
        downloadStatus = in.readString();
        duration = in.readInt();
        total = in.readInt();
        episodeCount = in.readInt();
        historyPlayTime = in.readInt();
        nowEpisode = in.readInt();
        playCount = in.readInt();
        playTime = in.readInt();
        quality = in.readInt();
        favorited = in.readByte() != 0;
        fee = in.readByte() != 0;
        immersive = in.readByte() != 0;
        is3d = in.readByte() != 0;
        isFavorited = in.readByte() != 0;
        mediaFlag = in.readByte() != 0;
        needVip = in.readByte() != 0;
        score = in.readFloat();
        extraDetail = in.readString();
        extraInfo = in.readString();
        extraValue = in.readString();
        mediumId = in.readString();
        picoUrl = in.readString();
        vrWasuJson = in.readString();
        wasuUrl = in.readString();
        watchTime = in.readString();
        is360 = in.readByte() != 0;
        is3D = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actor);
        dest.writeString(actors);
        dest.writeString(alias);
        dest.writeString(area);
        dest.writeString(audioFormat);
        dest.writeString(categoryId);
        dest.writeString(chargeType);
        dest.writeString(comment);
        dest.writeString(definition);
        dest.writeString(dimensionLabel);
        dest.writeString(director);
        dest.writeString(downloadUrl);
        dest.writeString(height);
        dest.writeString(historyDate);
        dest.writeString(historyItemMsg);
        dest.writeString(host);
        dest.writeString(hosts);
        dest.writeString(imageUrl);
        dest.writeString(imageUrl2);
        dest.writeString(introduction);
        dest.writeString(itemList);
        dest.writeString(itemid);
        dest.writeString(language);
        dest.writeString(logoLabel);
        dest.writeString(mediaCode);
        dest.writeString(mediaId);
        dest.writeString(mediaType);
        dest.writeString(mid);
        dest.writeString(movieId);
        dest.writeString(mp4Url);
        dest.writeString(playUrl);
        dest.writeString(posterUrl);
        dest.writeString(provider);
        dest.writeString(pubDate);
        dest.writeString(resolutionLabel);
        dest.writeString(source);
        dest.writeString(tags);
        dest.writeString(title);
        dest.writeString(tv);
        dest.writeString(type);
        dest.writeString(videoFormat);
        dest.writeString(wasuDownloadUrl);
        dest.writeString(wasuId);
        dest.writeString(width);
        dest.writeString(ywContent);
        dest.writeString(downloadStatus);
        dest.writeInt(duration);
        dest.writeInt(total);
        dest.writeInt(episodeCount);
        dest.writeInt(historyPlayTime);
        dest.writeInt(nowEpisode);
        dest.writeInt(playCount);
        dest.writeInt(playTime);
        dest.writeInt(quality);
        dest.writeByte((byte) (favorited ? 1 : 0));
        dest.writeByte((byte) (fee ? 1 : 0));
        dest.writeByte((byte) (immersive ? 1 : 0));
        dest.writeByte((byte) (is3d ? 1 : 0));
        dest.writeByte((byte) (isFavorited ? 1 : 0));
        dest.writeByte((byte) (mediaFlag ? 1 : 0));
        dest.writeByte((byte) (needVip ? 1 : 0));
        dest.writeFloat(score);
        dest.writeString(extraDetail);
        dest.writeString(extraInfo);
        dest.writeString(extraValue);
        dest.writeString(mediumId);
        dest.writeString(picoUrl);
        dest.writeString(vrWasuJson);
        dest.writeString(wasuUrl);
        dest.writeString(watchTime);
        dest.writeByte((byte) (is360 ? 1 : 0));
        dest.writeByte((byte) (is3D ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieDetail> CREATOR = new Creator<MovieDetail>() {
        @Override
        public MovieDetail createFromParcel(Parcel in) {
            return new MovieDetail(in);
        }

        @Override
        public MovieDetail[] newArray(int size) {
            return new MovieDetail[size];
        }
    };
}
