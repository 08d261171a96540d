/*
 * Keeps short search histories for movies and games as JSON string arrays in preferences, and
 * swaps fragments inside a container. The add methods go through saveHistory, which reads the
 * stored array, moves the new term to the front and drops the fifth entry once there are more than
 * four. The get methods go through loadHistory. The clear methods remove the key, so a later load
 * falls back to an empty array. switchFragment looks a fragment up by its class's simple name and
 * either shows the existing one or creates and adds a new one, hiding the current fragment in both
 * cases.
 */
package com.quasavex.wing.mvp.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.quasavex.tools.prefs.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * SearchHelper
 */
public class SearchHelper {

  /**
   * 清空电影搜索历史需要保存的地方
   */
  public static void clearMoviesHistory(Context context) {
    PreferenceUtils.remove(context, "movies_search_history");
  }

  /**
   * 清空游戏搜索历史
   */
  public static void clearGamesHistory(Context context) {
    PreferenceUtils.remove(context, "games_search_history");
  }

  /**
   * 取电影的搜索历史
   */
  public static JSONArray getMoviesHistory(Context context) {
    return loadHistory(context, "movies_search_history");
  }

  /**
   * 取游戏的搜索记录
   */
  public static JSONArray getGamesHistory(Context context) {
    return loadHistory(context, "games_search_history");
  }

  /**
   * 读取搜索记录
   */
  public static JSONArray loadHistory(Context context, String historyName) {
    // A missing or empty value becomes "[]", so a key that was never written or was just cleared
    // parses to an empty array instead of failing.
    String value = PreferenceUtils.getString(context, historyName, "");
    if (TextUtils.isEmpty(value)) {
      value = "[]";
    }
    // The result stays null only when the stored text is not a valid JSON array; otherwise the
    // caller gets an array, possibly empty.
    JSONArray array = null;
    try {
      array = new JSONArray(value);
    } catch (JSONException e1) {
      e1.printStackTrace();
    }
    return array;
  }

  /**
   * 增加一条电影搜索记录
   */
  public static void addMoviesHistory(Context context, String searchItem) {
    saveHistory(context, "movies_search_history",
        searchItem);
  }

  /**
   * 增加一条游戏搜索记录
   */
  public static void addGamesHistory(Context context, String searchItem) {
    saveHistory(context, "games_search_history",
            searchItem);
  }

  /**
   * 增加一条搜索历史记录
   */
  public static void saveHistory(Context context, String historyName, String searchItem) {
    String value = PreferenceUtils.getString(context, historyName,"");
    List<String> itemList = new ArrayList<>();
    if (TextUtils.isEmpty(value)) {
      value = "[]";
    }
    try {
      JSONArray array = new JSONArray(value);
      for (int i = 0; i < array.length(); i++) {
        itemList.add(array.getString(i));
      }
      // contains and indexOf compare with equals, so repeating a term moves it rather than
      // duplicating it: adding "c" to [a, b, c, d] gives [c, a, b, d].
      if (itemList.contains(searchItem)) {
        itemList.remove(itemList.indexOf(searchItem));
      }
      itemList.add(0, searchItem);

      // One removal after the insert: adding "e" to [a, b, c, d] gives [e, a, b, c, d], size 5, so
      // index 4 ("d") is dropped and [e, a, b, c] is saved.
      if (itemList.size() > 4) {
        itemList.remove(4);
      }
      // If the stored text fails to parse, the exception skips this write and the old value stays
      // as it was.
      PreferenceUtils.putString(context, historyName, new JSONArray(itemList).toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 替换掉指定的FrameLayout中显示的Fragment, 如之前没显示过, 自动保存进缓存
   *
   * @param fragmentManager FragmentManager
   * @param containerId FrameLayout Id
   * @param currentFragment 当前的Fragment
   * @param nextFragmentClass 新的Fragment的类
   * @param args Fragment参数
   * @param addStack 是否加入Backstack
   * @return 新的Fragment
   */
  public static Fragment switchFragment(FragmentManager fragmentManager,
                                             int containerId, Fragment currentFragment,
                                             Class<? extends Fragment> nextFragmentClass,
                                             Bundle args, boolean addStack) {
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    // The simple class name is the tag, so there is at most one fragment per class in this
    // manager, and the add below uses the same tag so later calls find it here.
    String tag = nextFragmentClass.getSimpleName();
    Fragment newFragment = fragmentManager.findFragmentByTag(tag);
    if (newFragment != null) {
      // When the requested fragment is already the current one, nothing is committed and only its
      // arguments are updated; if it has no arguments Bundle, args are dropped.
      if (newFragment != currentFragment) {
        if (currentFragment != null) {
          fragmentTransaction.hide(currentFragment);
        }
        fragmentTransaction.show(newFragment);
        if (addStack) {
          fragmentTransaction.addToBackStack((String) null);
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost that this change can be lost if that saved state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
      } else {
        Bundle currentArgs = newFragment.getArguments();
        if (currentArgs != null && args != null) {
          currentArgs.putAll(args);
        }
      }
    } else {
      try {
        // newInstance needs an accessible no-argument constructor on the fragment class; on
        // failure the exception is only printed.
        newFragment = nextFragmentClass.newInstance();
      } catch (InstantiationException e1) {
        e1.printStackTrace();
      } catch (IllegalAccessException e1) {
        e1.printStackTrace();
      }
      // Null or empty args leave the new fragment untouched; otherwise they are merged into its
      // existing arguments, or become its arguments when it has none.
      if (newFragment != null && args != null && !args.isEmpty()) {
        Bundle bundle = newFragment.getArguments();
        if (bundle != null) {
          bundle.putAll(args);
        } else {
          newFragment.setArguments(args);
        }
      }

      if (currentFragment != null) {
        fragmentTransaction.hide(currentFragment);
      }
      fragmentTransaction.add(containerId, newFragment, tag);
      if (addStack) {
        fragmentTransaction.addToBackStack((String) null);
      }
      fragmentTransaction.commitAllowingStateLoss();
    }
    return newFragment;
  }
}
