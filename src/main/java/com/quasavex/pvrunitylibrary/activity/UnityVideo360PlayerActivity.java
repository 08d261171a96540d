/*
 * Trampoline activity for 360 playback. It builds a HistoryModel from its launching intent with
 * PlayerType.PVR_PLAYER_360. If both the model and its player JSON exist, it starts
 * UnityLauncherActivity with the JSON text.
 */
package com.quasavex.pvrunitylibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quasavex.database.download.HistoryModel;
import com.quasavex.tools.enumdefine.PlayerType;

import org.json.JSONObject;

/**
 * Unity player entry
 */

public class UnityVideo360PlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HistoryModel model = HistoryModel.fromIntent(getApplicationContext(), getIntent(), PlayerType.PVR_PLAYER_360);
        JSONObject videoJsonObject = model != null ? model.getPlayerJson() : null;
        if (model != null && videoJsonObject != null) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), UnityLauncherActivity.class);
            // The launcher has to read the JSON under this exact key string.
            intent.putExtra("PLAYER_INTENT_KEYT", videoJsonObject.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        // Runs whether or not a launch happened, so an unusable intent just closes this screen.
        finish();
    }
}
