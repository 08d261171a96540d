/*
 * Keeps the home screen data for the whole process in one lazily built object: the home page,
 * categories, sections, videos, language and region. Only the home page is saved, as JSON in
 * files/HomeCache/HomePageData_new.json, and each load or save runs as a task on a pool of four
 * threads. A load posts its result to the handler, which applies it unless setHomePage ran in
 * between, as tracked by homePageSetSinceLoad. The other fields are plain in-memory values that
 * are never written to disk.
 */
package com.quasavex.wing.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quasavex.local.videos.model.MovieMeta;
import com.quasavex.network.api.common.pojo.Category;
import com.quasavex.network.api.common.pojo.HomePage;
import com.quasavex.network.api.model.Category2;
import com.quasavex.tools.file.FileUtils;
import com.quasavex.wing.home.cache.HomeCacheLoader;
import com.quasavex.wing.home.cache.HomeCacheWriter;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HomeCacheManager {

    /**
     * volatile so the double-checked locking in getInstance never hands a half-built object to
     * another thread.
     */
    private static volatile HomeCacheManager instance = null;
    private Context context = null;
    private ThreadPoolExecutor executor = null;
    private HomePage homePage = null;
    /**
     * volatile because setHomePage may run on a different thread from the handler that reads this
     * flag.
     */
    private volatile boolean homePageSetSinceLoad = false;
    private List<Category> categories = null;
    private List<MovieMeta> videos;
    private String language = null;
    private String region = null;
    private List<Category2> sections;

    private static final Object lock = new Object();

    /**
     * This Handler is built without a Looper argument, so it binds to the thread that creates the
     * singleton. Loader results are applied there, unless setHomePage ran after loadHomePage, so
     * a late result never replaces the newer page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Must match the what value that HomeCacheLoader sets on its message.
                case 16397:
                    if (homePageSetSinceLoad)
                        break;
                    // A missing or unparseable cache file arrives as null and clears homePage.
                    if (msg.obj == null)
                        homePage = null;
                    else
                        homePage = (HomePage) msg.obj;
                    break;
            }
        }
    };

    private HomeCacheManager(Context context) {
        // Only the application context is kept, so the singleton holds no Activity.
        this.context = context.getApplicationContext();
        // Creates the HomeCache folder once, before any loader or writer uses paths inside it.
        FileUtils.createDirectory(context.getFilesDir().getAbsolutePath() + "/HomeCache");

        // Four fixed threads, no idle timeout and an unbounded queue, so extra tasks wait instead
        // of being rejected.
        executor = new ThreadPoolExecutor(4, 4, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Only the first caller's context is used; later context arguments are ignored.
     */
    public static HomeCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new HomeCacheManager(context);
            }
        }
        return instance;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    /**
     * Finds the main category whose id equals the main name; the sub name is not used here.
     * Returns null for an empty main name or when nothing matches.
     */
    public Category findCategory(String mainCategoryName, String subCategoryName) {
        // Example: with category ids "movie" and "game", findCategory("game", anything) returns
        // the second; the comparison is case-sensitive.
        if (!TextUtils.isEmpty(mainCategoryName) && categories != null) {
            for (Category category : categories) {
                if (mainCategoryName.equals(category.getCategoryId()))
                    return category;
            }
        }
        return null;
    }

    /**
     * Finds the category by the same pair of names, then returns its child whose id equals
     * subCategoryName. Returns null if either name is empty or nothing matches.
     */
    public Category findSubCategory(String categoryName, String subCategoryName) {
        if (!TextUtils.isEmpty(categoryName) && !TextUtils.isEmpty(subCategoryName)) {
            // The sub name is passed on but findCategory ignores it, so the search covers the
            // children of the matching main category.
            Category category = findCategory(categoryName, subCategoryName);
            if (category != null && category.getSubCategories() != null) {
                for (Category subCat : category.getSubCategories()) {
                    if (subCategoryName.equals(subCat.getCategoryId())) {
                        return subCat;
                    }
                }
            }
        }
        return null;
    }

    public boolean hasCategories() {
        return categories != null;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean hasHomePage() {
        return homePage != null;
    }

    public HomePage getHomePage() {
        return homePage;
    }

    public void setHomePage(HomePage homePage) {
        // The flag is set before the field, so a pending loader result handled afterwards is
        // dropped.
        homePageSetSinceLoad = true;
        this.homePage = homePage;
        // A null page is still queued; HomeCacheWriter then writes nothing.
        saveHomePage(this.homePage);
    }

    public void loadHomePage() {
        String filePath = context.getFilesDir().getAbsolutePath() + "/HomeCache/HomePageData_new.json";
        // Reset before submitting so that the result of this load gets applied.
        homePageSetSinceLoad = false;
        executor.submit(new HomeCacheLoader(filePath, handler));
    }

    private void saveHomePage(HomePage homePage) {
        String filePath = context.getFilesDir().getAbsolutePath() + "/HomeCache/HomePageData_new.json";
        executor.submit(new HomeCacheWriter(filePath, homePage));
    }

    public List<Category2> getSections() {
        return sections;
    }

    public void setSections(List<Category2> sections) {
        this.sections = sections;
    }

    public boolean hasSections() {
        return sections != null;
    }

    public List<MovieMeta> getVideos() {
        return videos;
    }

    public void setVideos(List<MovieMeta> videos) {
        this.videos = videos;
    }
}
