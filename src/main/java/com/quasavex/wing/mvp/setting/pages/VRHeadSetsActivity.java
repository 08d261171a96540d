/*
 * Lists three headset choices and saves the one the user taps. onCreate builds one BlockMenuItem
 * per title and marks as pressed the index stored under SP_SELECTED_DEVICE, or 2 when nothing is
 * stored. The shared click listener rewrites both preference keys, swaps the end icons and
 * refreshes the adapter. Choosing index 1 or 2 also copies a matching asset to a fixed path under
 * external storage on a single background thread; index 0 copies nothing and leaves any existing
 * file in place.
 */
package com.quasavex.wing.mvp.setting.pages;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.quasavex.nest.NestAgent;
import com.quasavex.tools.enumdefine.TitleBarType;
import com.quasavex.tools.prefs.PreferenceUtils;
import com.quasavex.wing.R;
import com.quasavex.wing.mvp.BaseActivity;
import com.quasavex.wing.mvp.main.user.usercenter.BlockMenuItem;
import com.quasavex.wing.mvp.main.user.usercenter.MenuItemList;
import com.quasavex.wing.mvp.main.user.usercenter.MenuItemListAdapter;
import com.quasavex.wing.widget.multitype.PicoMultiTypeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VRHeadSetsActivity extends BaseActivity {
    /**
     * Appended to the external storage root to form the destination file; copyAssetInBackground
     * creates its parent directory when missing.
     */
    private static String deviceParamsPath = "/Cardboard/current_device_params";

    /**
     * Runs the copies one at a time, in the order they were requested.
     */
    private static final ExecutorService copyExecutor = Executors.newSingleThreadExecutor();

    PicoMultiTypeView multiTypeView;
    /**
     * Corner setting per item index, passed to setCorners in onCreate: item 0 gets 3, item 1 gets
     * 0 and item 2 gets 12.
     */
    private final int[] deviceIconIndexes = {3, 0, 12};
    /**
     * Filled in onCreate with exactly three items in title order; the click listener reads indexes
     * 0 to 2 directly, so it relies on that order and count.
     */
    List<BlockMenuItem> deviceItems = new ArrayList<>();
    View.OnClickListener deviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The clicked item is found by matching the view's tag against the BlockMenuItem objects.
            // A tag that matches none leaves preferences and icons unchanged.
            if (view.getTag().equals(VRHeadSetsActivity.this.deviceItems.get(0))) {
                // Index 0 writes both preference keys but starts no copy.
                PreferenceUtils.putInt(VRHeadSetsActivity.this, "device", 0);
                VRHeadSetsActivity.this.deviceItems.get(0).setEndIcon(R.drawable.my_vip_defray_pressed);
                VRHeadSetsActivity.this.deviceItems.get(1).setEndIcon(R.drawable.my_vip_defray_normal);
                VRHeadSetsActivity.this.deviceItems.get(2).setEndIcon(R.drawable.my_vip_defray_normal);
                PreferenceUtils.putInt(VRHeadSetsActivity.this, "SP_SELECTED_DEVICE", 0);
            } else if (view.getTag().equals(VRHeadSetsActivity.this.deviceItems.get(1))) {
                PreferenceUtils.putInt(VRHeadSetsActivity.this, "device", 1);
                VRHeadSetsActivity.this.deviceItems.get(1).setEndIcon(R.drawable.my_vip_defray_pressed);
                VRHeadSetsActivity.this.deviceItems.get(0).setEndIcon(R.drawable.my_vip_defray_normal);
                VRHeadSetsActivity.this.deviceItems.get(2).setEndIcon(R.drawable.my_vip_defray_normal);
                PreferenceUtils.putInt(VRHeadSetsActivity.this, "SP_SELECTED_DEVICE", 1);
                // The asset name decides which parameters file lands at the destination; index 2
                // writes a different asset to the same file.
                VRHeadSetsActivity.this.copyAssetInBackground("current_device_params_Pico1");
            } else if (view.getTag().equals(VRHeadSetsActivity.this.deviceItems.get(2))) {
                PreferenceUtils.putInt(VRHeadSetsActivity.this, "device", 2);
                VRHeadSetsActivity.this.deviceItems.get(2).setEndIcon(R.drawable.my_vip_defray_pressed);
                VRHeadSetsActivity.this.deviceItems.get(1).setEndIcon(R.drawable.my_vip_defray_normal);
                VRHeadSetsActivity.this.deviceItems.get(0).setEndIcon(R.drawable.my_vip_defray_normal);
                PreferenceUtils.putInt(VRHeadSetsActivity.this, "SP_SELECTED_DEVICE", 2);
                VRHeadSetsActivity.this.copyAssetInBackground("current_device_params_Pico1s");
            }
            // Runs for every click, matched or not, so the list redraws with whatever icons were
            // set above.
            VRHeadSetsActivity.this.multiTypeView.getAdapter().notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multitype);
        setTitleBarWithRes(R.drawable.activity_fragment_main_bg_c, R.string.title_activity_vrhead_sets, TitleBarType.TYPE_BACK_NORMAL);
        this.multiTypeView = (PicoMultiTypeView) findViewById(R.id.multi_type_main_content);
        // Registers the renderer for MenuItemList, the only item type this screen adds.
        this.multiTypeView.getAdapter().register(MenuItemList.class, new MenuItemListAdapter(this));
        String[] titles = {getString(R.string.device_name_common), getString(R.string.device_pico_1), getString(R.string.device_pico_1S)};
        for (int i = 0; i < 3; i++) {
            // The stored selection is read on each pass and defaults to 2, so a first visit marks
            // the third title; a stored 1 gives the pressed icon for i == 1 and the normal icon
            // for 0 and 2.
            this.deviceItems.add(new BlockMenuItem(titles[i], null, 0, PreferenceUtils.getInt(this, "SP_SELECTED_DEVICE", 2) == i ? R.drawable.my_vip_defray_pressed : R.drawable.my_vip_defray_normal, this.deviceClickListener));
            this.deviceItems.get(i).setCorners(this.deviceIconIndexes[i]);
        }
        this.multiTypeView.addItem(new MenuItemList(this.deviceItems));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NestAgent.onResume(this);
        NestAgent.onPageStart("VRHeadSetsActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        NestAgent.onPause(this);
        NestAgent.onPageEnd("VRHeadSetsActivity");
    }

    private void copyAssetInBackground(final String assetName) {
        // Built on the UI thread before the task is queued, so the destination path is fixed at
        // click time.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + deviceParamsPath);
        // Failure is reported only when the directory is missing and mkdirs cannot create it; then
        // no copy is queued, while the preferences saved by the listener remain.
        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            System.out.println("创建目标文件所在目录失败！");
        } else {
            // The copy runs on a background thread, keeping asset and file I/O off the UI thread. An
            // IOException is only printed, and the saved selection stays.
            copyExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        VRHeadSetsActivity.this.copyAssetTo(assetName, file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Copies the named asset into targerFile, replacing its contents, and expects the parent
     * directory to exist. It throws IOException when the asset cannot be opened or the file cannot
     * be written, and its caller only prints that.
     */
    public void copyAssetTo(String assetSrc, File targerFile) throws IOException {
        InputStream inputStream = getAssets().open(assetSrc);
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targerFile);
            byte[] buffer = new byte[1024];
            while (true) {
                // With a 1024-byte buffer, read returns at least one byte or -1 at the end, so the
                // else branch is the end-of-stream exit; a 2500-byte asset is written as 1024,
                // 1024 and 452 bytes.
                int netUse = inputStream.read(buffer);
                if (netUse > 0) {
                    outputStream.write(buffer, 0, netUse);
                } else {
                    return;
                }
            }
        } finally {
            // Closes the asset stream and, only if it was opened, the file stream, on both normal
            // exit and failure.
            inputStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }
}
