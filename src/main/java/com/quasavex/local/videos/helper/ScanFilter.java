/*
 * Holds two fixed static rule lists used while walking storage: FileNameFilter entries for
 * directories to skip and SizeTypeFilter entries built from extension strings. The static
 * initializer fills both lists once when the class loads, before any caller can reach
 * isExcludedDir or isNotVideoFile. Each check walks its list in order and stops at the first entry
 * that matches. Both checks reject an entry of the wrong kind outright, so a plain file always
 * counts as an excluded directory and a directory always counts as not a video file.
 */
package com.quasavex.local.videos.helper;

import com.quasavex.local.videos.model.FileNameFilter;
import com.quasavex.local.videos.model.SizeTypeFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * [扫描过滤器]
 */
public class ScanFilter {

    /**
     * Filled by initExcludedDirs and only read afterwards; isExcludedDir iterates it on every
     * call, so its length sets the cost of each directory check.
     */
    static private List<FileNameFilter> excludedDirs = null;
    /**
     * Filled by initVideoExtensions; isNotVideoFile returns false at the first entry whose matches
     * accepts the file.
     */
    static private List<SizeTypeFilter> videoExtensions = null;

    static {
        // Runs once at class load; the order of the two calls does not matter because each fills
        // only its own list.
        initExcludedDirs();
        initVideoExtensions();
    }

    /**
     * [初始化过滤目录列表]
     */
    static private void initExcludedDirs() {
        // The null guard makes a repeated call a no-op, so an already filled list never has its
        // entries appended a second time.
        if (excludedDirs == null) {
            excludedDirs = new ArrayList<>();

            // Some entries are built from two names and others from one; how a pair is matched
            // against a directory is decided inside FileNameFilter.
            excludedDirs.add(new FileNameFilter("data", "Android"));
            excludedDirs.add(new FileNameFilter("data", "data"));
            excludedDirs.add(new FileNameFilter("system"));
            excludedDirs.add(new FileNameFilter("recovery"));
            excludedDirs.add(new FileNameFilter("backup"));
            excludedDirs.add(new FileNameFilter("backups"));
            excludedDirs.add(new FileNameFilter("Pictures"));
            excludedDirs.add(new FileNameFilter("libs"));
            excludedDirs.add(new FileNameFilter("log"));
            excludedDirs.add(new FileNameFilter("logs"));
            excludedDirs.add(new FileNameFilter("thumb"));
            excludedDirs.add(new FileNameFilter("cache"));
            excludedDirs.add(new FileNameFilter("CrystalExpressCN"));
            excludedDirs.add(new FileNameFilter("OpenMaster"));
            excludedDirs.add(new FileNameFilter("Android"));
            excludedDirs.add(new FileNameFilter("at"));
            excludedDirs.add(new FileNameFilter("autonavi"));
            excludedDirs.add(new FileNameFilter("amap"));
            excludedDirs.add(new FileNameFilter("baidu"));
            excludedDirs.add(new FileNameFilter("baidu"));
            excludedDirs.add(new FileNameFilter("BaiduMap"));
            excludedDirs.add(new FileNameFilter("BaiduMapSDK"));
            excludedDirs.add(new FileNameFilter("Bilin"));
            excludedDirs.add(new FileNameFilter("com.baidu.lbs.waimai"));
            excludedDirs.add(new FileNameFilter("com.bilin.huijiao.activity"));
            excludedDirs.add(new FileNameFilter("com.corp21cn.mail189"));
            excludedDirs.add(new FileNameFilter("2345手机助手"));
            excludedDirs.add(new FileNameFilter("2345应用中心"));
            excludedDirs.add(new FileNameFilter("com.duowan.mobile"));
            excludedDirs.add(new FileNameFilter("com.baidu.plaformsdk.91"));
            excludedDirs.add(new FileNameFilter("wandoujia"));
            excludedDirs.add(new FileNameFilter("daojia"));
            excludedDirs.add(new FileNameFilter("dangdang"));
            excludedDirs.add(new FileNameFilter("cvmomo"));
            excludedDirs.add(new FileNameFilter("Download"));
            excludedDirs.add(new FileNameFilter("duowan"));
            excludedDirs.add(new FileNameFilter("hiidosdk"));
            excludedDirs.add(new FileNameFilter("iaround"));
            excludedDirs.add(new FileNameFilter("Download"));
            excludedDirs.add(new FileNameFilter("ifreetalk"));
            excludedDirs.add(new FileNameFilter("immomo"));
            excludedDirs.add(new FileNameFilter("imsdk"));
            excludedDirs.add(new FileNameFilter("msc"));
            excludedDirs.add(new FileNameFilter("qmt"));
            excludedDirs.add(new FileNameFilter("qt"));
            excludedDirs.add(new FileNameFilter("setup"));
            excludedDirs.add(new FileNameFilter("sina"));
            excludedDirs.add(new FileNameFilter("sitemp"));
            excludedDirs.add(new FileNameFilter("suning.ebuy"));
            excludedDirs.add(new FileNameFilter("tbs"));
            excludedDirs.add(new FileNameFilter("TuSDK"));
            excludedDirs.add(new FileNameFilter("UCDownloads"));
            excludedDirs.add(new FileNameFilter("Yixin"));
            excludedDirs.add(new FileNameFilter("yymobile"));
            excludedDirs.add(new FileNameFilter("YYPushService"));
            excludedDirs.add(new FileNameFilter("360"));
            excludedDirs.add(new FileNameFilter("360Log"));
            excludedDirs.add(new FileNameFilter("360DOwnload"));
            excludedDirs.add(new FileNameFilter("360Freewifi"));
            excludedDirs.add(new FileNameFilter("360Browser"));
            excludedDirs.add(new FileNameFilter("com.qiyi.video"));
            excludedDirs.add(new FileNameFilter("Alipay"));
            excludedDirs.add(new FileNameFilter("breakpad", "wangxin"));
            excludedDirs.add(new FileNameFilter("QQBrowser"));
            excludedDirs.add(new FileNameFilter("plugins", "QQBrowser"));
            excludedDirs.add(new FileNameFilter("tencent"));
            excludedDirs.add(new FileNameFilter("head", "mobileqq"));
            excludedDirs.add(new FileNameFilter("com.tencent.mobileqq"));
            excludedDirs.add(new FileNameFilter("com.tencent.qqlive"));
            excludedDirs.add(new FileNameFilter("com.tencent.mm"));
            excludedDirs.add(new FileNameFilter("DuoKan"));
            excludedDirs.add(new FileNameFilter("flyflow", "baidu"));
            // Added last, so it is tried only after every other entry has failed; since any match
            // returns true, list position changes how many entries are checked but not the result.
            excludedDirs.add(new FileNameFilter("Download", "QuasaVex"));
        }
    }

    /**
     * [初始化视频类型过滤表]
     */
    static private void initVideoExtensions() {
        // Like initExcludedDirs, this fills the list only while it is still null.
        if (videoExtensions == null) {
            videoExtensions = new ArrayList<>();

            // Each entry is made from a lowercase extension string alone; whether letter case or
            // file size also affects matching is left to SizeTypeFilter.
            videoExtensions.add(new SizeTypeFilter("3gp"));
            videoExtensions.add(new SizeTypeFilter("avi"));
            videoExtensions.add(new SizeTypeFilter("asf"));
            videoExtensions.add(new SizeTypeFilter("flv"));
            videoExtensions.add(new SizeTypeFilter("f4v"));
            videoExtensions.add(new SizeTypeFilter("mp4"));
            videoExtensions.add(new SizeTypeFilter("m4v"));
            videoExtensions.add(new SizeTypeFilter("mpg"));
            videoExtensions.add(new SizeTypeFilter("mov"));
            videoExtensions.add(new SizeTypeFilter("mkv"));
            videoExtensions.add(new SizeTypeFilter("mpeg"));
            videoExtensions.add(new SizeTypeFilter("webm"));
            videoExtensions.add(new SizeTypeFilter("wmv"));
            videoExtensions.add(new SizeTypeFilter("vob"));
            videoExtensions.add(new SizeTypeFilter("rmvb"));
            videoExtensions.add(new SizeTypeFilter("swf"));
            videoExtensions.add(new SizeTypeFilter("rm"));
            videoExtensions.add(new SizeTypeFilter("ts"));
        }
    }

    /**
     * [判断是否为过滤目录]
     *
     * @param file
     * @return
     */
    static public boolean isExcludedDir(File file) {
        // Only directories are tested against the list; a null file throws NullPointerException
        // here rather than counting as excluded.
        if (file.isDirectory()) {
            for (FileNameFilter excludedDir : excludedDirs) {
                // The first match wins; for example, a directory that fits the tenth entry returns
                // true without checking the rest.
                if (excludedDir.matches(file)) return true;
            }
            return false;
        } else {
            // Anything that is not a directory, including a plain file or a path that does not
            // exist, is reported as excluded, so callers can use this to prune every non-directory
            // entry.
            return true;
        }
    }

    /**
     * [判断是否不是视频文件]
     *
     * @param file
     * @return
     */
    static public boolean isNotVideoFile(File file) {
        // Uses isFile, so a missing path or a directory falls to the final branch and counts as
        // not a video.
        if (file.isFile()) {
            for (SizeTypeFilter videoExtension : videoExtensions) {
                // Returns false, meaning the file is a video, as soon as any entry accepts it; if
                // the list were empty, every file would be reported as not a video.
                if (videoExtension.matches(file)) return false;
            }
            return true;
        } else {
            return true;
        }
    }
}
