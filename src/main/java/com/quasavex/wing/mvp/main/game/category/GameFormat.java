/*
 * Maps a game type to its localized category label and formats counts for display, abbreviating
 * large counts with a W suffix.
 */
package com.quasavex.wing.mvp.main.game.category;

import android.content.Context;
import android.content.res.Resources;

import com.quasavex.tools.enumdefine.GameType;
import com.quasavex.wing.R;

import java.text.DecimalFormat;

/**
 * 格式化
 */
public class GameFormat {
  /**
   * Returns the label for the five listed types; any other type falls back to the RPG label.
   */
  public static String getCategoryName(Context context, GameType type) {
    Resources resources = context.getResources();
    switch (type) {
      case PVR_GAME_TYPE_SCENE:
        return resources.getString(R.string.game_category_scene_experience);

      case PVR_GAME_TYPE_FLIGHT:
        return resources.getString(R.string.game_category_flight_shooting);

      case PVR_GAME_TYPE_ACTION:
        return resources.getString(R.string.game_category_action_adventure);

      case PVR_GAME_TYPE_SPORTS:
        return resources.getString(R.string.game_category_sports_racing);

      case PVR_GAME_TYPE_PUZZLE:
        return resources.getString(R.string.game_category_puzzle_leisure);

      default:
        return resources.getString(R.string.game_category_rpg);
    }
  }

  /**
   * Counts of 10000 or more are divided by 10000 and shown with one or two decimals, e.g. 12345
   * gives 1.2345 and then "1.23W", and 10000 gives "1.0W"; smaller counts, including negative
   * ones, are printed as they are, e.g. 9999 gives "9999".
   */
  public static String formatCount(int num) {
    if (num >= 10000) {
      DecimalFormat format = new DecimalFormat("#0.0#");
      return format.format(num / 10000.0) + "W";
    } else {
      return num + "";
    }
  }
}
