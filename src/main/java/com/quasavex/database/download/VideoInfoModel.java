/*
 * Describes one local video file and converts it to and from a database row. The File constructor
 * fills the name, absolute path, size and a hash computed from the file, and starts progress,
 * status and sequence at zero. The no-argument constructor is used by fromCursor, which then fills
 * every field from the cursor by position. toContentValues writes a subset of the fields, while
 * getColumnNames gives the projection that fromCursor reads.
 */
package com.quasavex.database.download;

import android.content.ContentValues;
import android.database.Cursor;

import com.quasavex.media.util.MovieTypeDetector;
import com.quasavex.database.dao.VideoInfoModelDao;
import com.quasavex.tools.file.FileUtils;

import java.io.File;

public class VideoInfoModel {

    private Long id;
    private String fileName;
    private String path;
    private Long size;
    private Float progress;
    /**
     * Status and type start at -1 here. The File constructor resets status to 0 but leaves type at
     * -1, and fromCursor replaces both, using null for a NULL column.
     */
    private Integer status=-1;
    private Integer type=-1;
    /**
     * Stored in the Identification column; getIdentification reads it and setHash writes it.
     */
    private String hash;
    private Integer sequence;
    private String title;
    private String album;
    private String artist;
    private String genre;
    private String thumbnail;
    private String coverPath;

    /**
     * Used by fromCursor. It leaves status and type at -1 and every other field null.
     */
    public VideoInfoModel() {}

    public VideoInfoModel(File file) {
        this.fileName = file.getName();
        // The hash is computed from the file's contents and is written to the Identification
        // column.
        this.hash= MovieTypeDetector.computeHash(file);
        this.status=0;
        this.sequence=0;
        String path = file.getAbsolutePath();
        this.path = path;
        // Size is taken from FileUtils.getFileSize at construction and is not refreshed here if
        // the file changes later.
        this.size = FileUtils.getFileSize(file);
        this.progress = 0.0f;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public Float getProgress() {
        return progress;
    }

    public void setProgress(Float progress) {
        this.progress = progress;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getIdentification() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    /**
     * Only these eight columns are written, so id and the values at cursor positions 9 to 14
     * (title, album, artist, genre, thumbnail, cover path) are not part of the write. Null text
     * becomes "", while a null size, progress, status, type or sequence is put as a null value.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(VideoInfoModelDao.Properties.Identification.columnName, hash == null ? "" : hash);
        values.put(VideoInfoModelDao.Properties.FileName.columnName, fileName == null ? "" : fileName);
        values.put(VideoInfoModelDao.Properties.Path.columnName, path == null ? "" : path);
        values.put(VideoInfoModelDao.Properties.Size.columnName, size);
        values.put(VideoInfoModelDao.Properties.Progress.columnName, progress);
        values.put(VideoInfoModelDao.Properties.Status.columnName, status);
        values.put(VideoInfoModelDao.Properties.Type.columnName, type);
        values.put(VideoInfoModelDao.Properties.Sequence.columnName, sequence);
        return values;
    }

    /**
     * Table order, which fromCursor relies on.
     */
    public static String[] getColumnNames() {
        // Positions 9 to 14 are the reserver0 to reserver5 columns, which fromCursor reads into
        // title, album, artist, genre, thumbnail and coverPath in that order.
        return new String[]{VideoInfoModelDao.Properties.Id.columnName, VideoInfoModelDao.Properties.FileName.columnName, VideoInfoModelDao.Properties.Path.columnName,
                VideoInfoModelDao.Properties.Size.columnName, VideoInfoModelDao.Properties.Progress.columnName,VideoInfoModelDao.Properties.Status.columnName, VideoInfoModelDao.Properties.Type.columnName,
                VideoInfoModelDao.Properties.Identification.columnName, VideoInfoModelDao.Properties.Sequence.columnName, VideoInfoModelDao.Properties.reserver0.columnName,
                VideoInfoModelDao.Properties.reserver1.columnName, VideoInfoModelDao.Properties.reserver2.columnName, VideoInfoModelDao.Properties.reserver3.columnName,
                VideoInfoModelDao.Properties.reserver4.columnName, VideoInfoModelDao.Properties.reserver5.columnName};
    }

    /**
     * Each NULL column becomes a null field, including status and type, whose -1 defaults are
     * replaced. For startIndex 0, position 7 (Identification) fills the hash and position 14
     * (reserver5) fills coverPath.
     */
    public static VideoInfoModel fromCursor(Cursor cursor, int startIndex) {
        VideoInfoModel vmodel = new VideoInfoModel();
        vmodel.setId(cursor.isNull(startIndex + 0) ? null : cursor.getLong(startIndex + 0));
        vmodel.setFileName(cursor.isNull(startIndex + 1) ? null : cursor.getString(startIndex + 1));
        vmodel.setPath(cursor.isNull(startIndex + 2) ? null : cursor.getString(startIndex + 2));
        vmodel.setSize(cursor.isNull(startIndex + 3) ? null : cursor.getLong(startIndex + 3));
        vmodel.setProgress(cursor.isNull(startIndex + 4) ? null : cursor.getFloat(startIndex + 4));
        vmodel.setStatus(cursor.isNull(startIndex+5)?null:cursor.getInt(startIndex+5));
        vmodel.setType(cursor.isNull(startIndex+6)?null:cursor.getInt(startIndex+6));
        vmodel.setHash(cursor.isNull(startIndex+7)?null:cursor.getString(startIndex+7));
        vmodel.setSequence(cursor.isNull(startIndex+8)?null:cursor.getInt(startIndex+8));
        vmodel.setTitle(cursor.isNull(startIndex+9)?null:cursor.getString(startIndex+9));
        vmodel.setAlbum(cursor.isNull(startIndex+10)?null:cursor.getString(startIndex+10));
        vmodel.setArtist(cursor.isNull(startIndex+11)?null:cursor.getString(startIndex+11));
        vmodel.setGenre(cursor.isNull(startIndex+12)?null:cursor.getString(startIndex+12));
        vmodel.setThumbnail(cursor.isNull(startIndex+13)?null:cursor.getString(startIndex+13));
        vmodel.setCoverPath(cursor.isNull(startIndex+14)?null:cursor.getString(startIndex+14));
        return vmodel;
    }
}
