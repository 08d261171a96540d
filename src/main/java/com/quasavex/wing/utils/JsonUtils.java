/*
 * Turns JSON response strings from the server and from third-party login callbacks into model
 * objects, and for login and score replies also writes the parsed values into LoginUtils. Many
 * replies carry an "@attributes" object whose "count" decides whether the payload key holds a
 * single JSON object (count 1) or a JSON array (count above 1). The list parsers branch on that
 * count and pass each element to a per-item parser such as parseMovieDetail, parseEpisodeDetail or
 * parseGameDetailObject. normalizeEmptyJson is applied to most string fields so that a "{}"
 * placeholder becomes an empty string, and the category parsers also save each tab item through
 * MovieCategoryDBManager as they go. Most methods catch parse exceptions, print the stack trace
 * and return a partly filled object, an empty collection, zero, false or null instead of throwing.
 */
package com.quasavex.wing.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quasavex.unitylib.manager.MovieCategoryDBManager;
import com.quasavex.wing.model.BaseFeatureModel;
import com.quasavex.wing.model.GameDetail;
import com.quasavex.wing.model.GameHotword;
import com.quasavex.wing.model.GameList;
import com.quasavex.wing.model.MovieCategoryModel;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.model.MovieEpisodeList;
import com.quasavex.wing.model.MovieList;
import com.quasavex.wing.model.MoviesTabItem;
import com.quasavex.wing.model.OrderModel;
import com.quasavex.wing.model.ThirdPartyLoginModel;
import com.quasavex.wing.model.VIPAsProductDetail;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析辅助类.
 */

public class JsonUtils {


    /**
     * 解析三方登录.
     *
     * @return 积分数
     */
    public static int saveLoginResponse(int type, String loginResultStr,
            String openid, String accessToken) {

        // The return value stays 0 unless the reply carries an "extra" object; it is the bonus
        // score parsed from there, not the user's total score, which is stored separately below.
        int integrity = 0;
        try {
            // "token" and "user" are required: getString and getJSONObject throw JSONException
            // when either is missing, which jumps to the catch below and clears the login state
            // before any LoginUtils setter has run.
            JSONObject loginResultJson = new JSONObject(loginResultStr);
            String token = loginResultJson.getString("token");
            JSONObject userJson = loginResultJson.getJSONObject("user");
            String userId = userJson.has("uid") ? normalizeEmptyJson(
                    userJson.getString("uid")) : "";
            int status = userJson.has("status") ? userJson.getInt("status") : 0;
            int score = userJson.has("score") ? userJson.getInt("score") : 0;
            String username = userJson.has("username") ? normalizeEmptyJson(
                    userJson.getString("username")) : "";
            String useravatar = userJson.has("avatar") ? normalizeEmptyJson(
                    userJson.getString("avatar")) : "";
            String userMobile;
            // Unlike the other user fields, a missing phone gives null instead of an empty string;
            // the check below treats null and empty (including a "{}" value normalized to "") the
            // same way, as no phone.
            userMobile = userJson.has("phone") ? normalizeEmptyJson(userJson
                    .getString("phone")) : null;
            int vip = userJson.has("vip") ? userJson.getInt("vip") : 0;
            int vipType = userJson.has("vip_right") ? userJson
                    .getInt("vip_right") : 0;
            String vipWillExpireDate = userJson.has("vip_expired_at") ?
                    normalizeEmptyJson(
                            userJson.getString("vip_expired_at")
                    ) : "";

            //mobile 有值才判断为正常登录
            if (userMobile != null && userMobile.length() > 0) {
                // With a phone present, the logged-in flag follows the server status: any non-zero
                // status counts as logged in and 0 does not, e.g. status 1 gives true.
                LoginUtils.setLoggedIn(status != 0);
                LoginUtils.setUserEmail(userMobile);
            } else {
                // Without a phone the user is marked logged out, yet the token, id, score and VIP
                // values below are still stored.
                LoginUtils.setLoggedIn(false);
            }

            Log.i("LoginLog", "parserThirdPartLogin : username" + username);

            // These setters run in both branches above, so the third-party credentials and profile
            // values are kept even when the logged-in flag ends up false.
            LoginUtils.saveThirdPartyLogin(type, openid, accessToken);
            LoginUtils.setToken(token);
            LoginUtils.setUserId(userId);
            // The server's total "score" is stored as the login count; the bonus from "extra" is
            // only returned, not added, because parseScore is called with false.
            LoginUtils.setLoginCount(score);
            LoginUtils.setUserPhone(useravatar);
            LoginUtils.setUserNickname(username);
            LoginUtils.setVipLevel(vip);
            LoginUtils.setVipType(vipType);
            LoginUtils.setLoginExtra(vipWillExpireDate);

            if (loginResultJson.has("extra")) {
                // getJSONObject throws if "extra" exists but is not an object; by then all setters
                // above have run, and the catch then wipes them again.
                integrity = parseScore(loginResultJson.getJSONObject("extra"),
                        false);
            }
        } catch (JSONException e) {
            // Any JSONException in the block, including one raised after some setters have already
            // stored values, ends with the whole login state cleared and 0 returned.
            LoginUtils.clearLoginState();
            e.printStackTrace();
        }

        return integrity;
    }


    /**
     * 解析请求结果的错误码.
     *
     * @param result 内容
     * @return code
     */
    public static int parseErrorCode(String result) {
        // 4000 is the fallback result when no more specific case applies, including text that is
        // not JSON or an error reply without an "errorCode".
        int errorCode = 4000;
        // result must not be null, since toLowerCase runs before the try. The check works on the
        // lowercased text, so "Timeout", "TIMEOUT" and "time out" all give 4001 without any JSON
        // parsing.
        if (result.toLowerCase().contains("timeout") || result.toLowerCase()
                .contains("time out")) {
            errorCode = 4001;
        } else if (result.toLowerCase().contains("UnknownHostException")) {
            // unknown错误
        } else {
            try {

                JSONObject obj = new JSONObject(result);
                // A missing "status" is treated the same as "error", so a JSON body with neither
                // key yields 4000; any other status value, such as "success", yields 200.
                String status =
                        obj.has("status") ? obj.getString("status") : "error";
                if (status.equalsIgnoreCase("error")) {
                    // Example: {"status":"error","errorCode":4103} returns 4103,
                    // {"status":"error"} returns 4000 and {"status":"ok"} returns 200.
                    errorCode =
                            obj.has("errorCode") ? obj.getInt("errorCode") : 4000;
                } else {
                    errorCode = 200;
                }
            } catch (Exception e) {
                // Malformed JSON or a non-integer errorCode land here, and errorCode keeps the
                // 4000 it was given before the try.
                e.printStackTrace();
            }
        }
        return errorCode;
    }


    /**
     * 解析积分.
     *
     * @param scoreJson 积分的json
     * @param isUserAndExtra 为true时把积分累加到当前积分
     * @return 积分值
     */
    public static int parseScore(JSONObject scoreJson, boolean isUserAndExtra) {
        // Expects the shape {"score":{"value":N}}; a null argument or any missing level leaves the
        // score at 0.
        int score = 0;
        try {
            if (scoreJson != null && scoreJson.has("score")) {
                // getJSONObject throws if "score" is present but not an object, and a non-numeric
                // "value" throws too; the catch then leaves score at 0, so nothing is added to the
                // stored count.
                JSONObject json = scoreJson.getJSONObject("score");
                if (json != null && json.has("value")) {
                    score = json.getInt("value");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The stored count changes only for a non-zero value with isUserAndExtra true; e.g. a
        // stored count of 120 and a value of 30 store 150, while the method still returns 30, not
        // the new total.
        if (score != 0 && isUserAndExtra) {
            int loginCount = LoginUtils.getLoginCount() + score;
            Log.i("ScoreLog",
                    "原积分：" + LoginUtils.getLoginCount() + ";;;新积分：" + loginCount);
            LoginUtils.setLoginCount(loginCount);
        }
        return score;
    }


    /**
     * 解析微博三方登录后获取的用户信息.
     *
     * @param source 数据源
     * @param uid 第三方id
     * @param mAccessToken 用户令牌
     * @param mAuthcode 刷新令牌
     * @return 实体类
     */
    public static ThirdPartyLoginModel parseWeiboUser(String source,
            String uid, String mAccessToken, String mAuthcode) {
        // Returns null if source is not valid JSON; every profile field is optional and defaults
        // to null when its key is absent.
        ThirdPartyLoginModel thirdPartyLoginModel;
        try {

            JSONObject root = new JSONObject(source);
            thirdPartyLoginModel = new ThirdPartyLoginModel();
            thirdPartyLoginModel.openId = uid;
            thirdPartyLoginModel.accessToken = mAccessToken;
            thirdPartyLoginModel.refreshToken = mAuthcode;
            // platformType 2 marks this source; parseQqUser sets 1 and fillWechatUser sets 0 on
            // the same model type.
            thirdPartyLoginModel.platformType = 2;
            //nick
            thirdPartyLoginModel.nickname = root.has("screen_name") ? root
                    .getString("screen_name") : null;
            //head img
            thirdPartyLoginModel.avatarUrl = root.has("avatar_large") ? root
                    .getString("avatar_large") : null;
            //country
            thirdPartyLoginModel.country = root.has("country") ? root
                    .getString("country") : null;
            //province
            thirdPartyLoginModel.province = root.has("province") ? root
                    .getString("province") : null;
            //city
            thirdPartyLoginModel.city = root.has("city") ? root.getString("city")
                    : null;
            //gender
            String gender = root.has("gender") ? root.getString("gender") : "m";
            // m 代表男, 其他代表女
            if ("m".equals(gender)) {
                // A missing "gender" defaults to "m" and so gets the same label as an explicit
                // "m"; any other value, including an empty string, gets the other label.
                gender = "男";
            } else {
                gender = "女";
            }
            thirdPartyLoginModel.gender = gender;

            return thirdPartyLoginModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 解析QQ三方登录后获取的用户信息.
     *
     * @param root 第三方用户信息
     * @param uid 第三方id
     * @param accessToken 用户令牌
     * @return 实体类
     */
    public static ThirdPartyLoginModel parseQqUser(JSONObject root, String uid,
            String accessToken) {
        ThirdPartyLoginModel thirdPartyLoginModel;
        try {
            // root must not be null, because has is called on it directly. No gender is set here,
            // unlike the other two profile parsers, so that field keeps the model's default.
            thirdPartyLoginModel = new ThirdPartyLoginModel();
            thirdPartyLoginModel.openId = uid;
            thirdPartyLoginModel.accessToken = accessToken;
            // platformType 1 marks this source among the three profile parsers.
            thirdPartyLoginModel.platformType = 1;
            //nick
            thirdPartyLoginModel.nickname = root.has("nickname") ? root
                    .getString("nickname") : null;
            //head img
            thirdPartyLoginModel.avatarUrl = root.has("figureurl_qq_2") ? root
                    .getString("figureurl_qq_2") : null;
            //country
            thirdPartyLoginModel.country = root.has("country") ? root
                    .getString("country") : null;
            //province
            thirdPartyLoginModel.province = root.has("province") ? root
                    .getString("province") : null;
            //city
            thirdPartyLoginModel.city = root.has("city") ? root.getString("city")
                    : null;
            // The catch below is reached only if a present key holds a value getString cannot
            // return, and then the method returns null.
            return thirdPartyLoginModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析媒体库二级tab.
     *
     * @param source json
     * @return tabs
     */
    public static List parseMovieTabs(Activity activity, String source) {
        // Holds MoviesTabItem objects; returned even on failure, holding the items parsed before
        // the error.
        List list = new ArrayList();
        try {

            JSONObject r = new JSONObject(source);
            // "categories.category" must be an array here; a single category sent as a plain
            // object makes getJSONArray throw, and the empty list is returned.
            JSONArray mediaArray = r.getJSONObject("categories").getJSONArray(
                    "category");
            for (int i = 0; i < mediaArray.length(); i++) {
                JSONObject temp = mediaArray.getJSONObject(i);
                // Top-level tabs get the parent id "0", and "arrangement" is read with optString,
                // so a missing value becomes an empty string rather than an error; "cid" and
                // "name" are required.
                MoviesTabItem item = new MoviesTabItem(temp.getString("cid"),
                        "0", temp.getString("name"),
                        temp.optString("arrangement"));
                // Each item is saved to the category database as soon as it is built, so items
                // before a failing element are already stored even though the loop stops at the
                // failure.
                MovieCategoryDBManager.getInstance(activity).saveItem(item);
                list.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 解析媒体详情列表.
     *
     * @param jsonObject json
     * @return 视频列表
     */
    public static List parseMovieDetailList(JSONObject jsonObject) {
        // Returns null, not an empty list, when there is no "@attributes" key, so callers must
        // handle null separately from an empty result.
        List list = new ArrayList();
        JSONObject media;
        if (jsonObject.has("@attributes")) {
            try {
                media = jsonObject.getJSONObject("@attributes");
                int count = media.getInt("count");
                // A count of 1 means "media" is one object; every other count, including 0, is
                // read as an array, so a count of 0 with no "media" array throws and yields an
                // empty list.
                if (count == 1) {
                    list.add(parseMovieDetail(jsonObject.getJSONObject("media")));
                } else {
                    JSONArray mediaArray = jsonObject.getJSONArray("media");
                    for (int i = 0; i < mediaArray.length(); i++) {
                        list.add(parseMovieDetail(mediaArray.getJSONObject(i)));
                    }
                }
            } catch (JSONException e) {
                // Elements parsed before a failure stay in the list that is returned after this
                // catch.
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return list;

    }

    /**
     * 解析TOkens.
     *
     * @param response 存储信息
     * @param model 实体bean
     * @return 是否成功
     */
    public static boolean fillTokens(String response,
            ThirdPartyLoginModel model) {
        // Each token field is optional and becomes null when absent; once the JSON parses, the
        // model's accessToken, refreshToken and openId are all overwritten, even with null.
        try {
            JSONObject object = new JSONObject(response);

            String accessToken =
                    object.has("access_token") ? object.getString("access_token")
                            : null;
            String refreshToken =
                    object.has("refresh_token") ? object.getString("refresh_token")
                            : null;
            String openid =
                    object.has("openid") ? object.getString("openid") : null;
            model.accessToken = accessToken;
            model.refreshToken = refreshToken;
            model.openId = openid;
            // true only means the text parsed as a JSON object; it does not mean that any of the
            // three tokens was present.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 解析自己系统登录信息.
     *
     * @param loginResultStr 登录后信息
     * @param email 邮箱
     * @param password 密码
     * @return [0] 额外积分, [1] VIP到期提醒
     */
    public static int[] parseUserLogin(String loginResultStr, String email,
            String password) {
        // results[0] holds the bonus score from "extra" and results[1] the "vip_expire_remind"
        // value; both stay 0 when absent or when parsing fails before they are set.
        int[] results = new int[2];
        try {
            JSONObject loginResultJson = new JSONObject(loginResultStr);
            String token = loginResultJson.getString("token");
            JSONObject userJson = loginResultJson.getJSONObject("user");
            String userId = userJson.has("uid") ? normalizeEmptyJson(
                    userJson.getString("uid")) : "";

            String username = userJson.has("username") ? normalizeEmptyJson(
                    userJson.getString("username")) : "";
            String userMobile = userJson.has("phone") ? normalizeEmptyJson(
                    userJson.getString("phone")) : "";
            String userEmail = userJson.has("email") ? normalizeEmptyJson(
                    userJson.getString("email")) : "";
            int status = userJson.has("status") ? userJson.getInt("status") : 0;
            String useravatar = userJson.has("avatar") ? normalizeEmptyJson(
                    userJson.getString("avatar")) : "";
            // An empty avatar, including one sent as "{}", is turned into null before it is
            // stored.
            if (useravatar != null && useravatar.length() == 0) {
                useravatar = null;
            }
            int score = userJson.has("score") ? userJson.getInt("score") : 0;
            results[1] =
                    userJson.has("vip_expire_remind") ? userJson.getInt("vip_expire_remind")
                            : 0;
            int vip = userJson.has("vip") ? userJson.getInt("vip") : 0;
            int vipType = userJson.has("vip_right") ? userJson
                    .getInt("vip_right") : 0;
            String vipWillExpireDate =
                    userJson.has("vip_expired_at") ? normalizeEmptyJson(
                            userJson.getString("vip_expired_at")) : "";
            Log.i("LoginLog", "status=:" + status + " userId=:" + userId
                    + " username=:" + username + " picture=:" + useravatar);
            // Unlike saveLoginResponse, the logged-in flag here depends only on status, not on
            // whether a phone number was sent; status 0 stores false, any other value true.
            LoginUtils.setLoggedIn(status != 0);
            // The email and password passed in are stored exactly as given, together with the
            // parsed profile values.
            LoginUtils.saveAccountPassword(email, password);
            LoginUtils.setToken(token);
            LoginUtils.setUserId(userId);
            LoginUtils.setUserNickname(username);
            LoginUtils.setUserPhone(useravatar);
            LoginUtils.setLoginCount(score);
            LoginUtils.setVipLevel(vip);
            LoginUtils.setVipType(vipType);
            LoginUtils.setLoginExtra(vipWillExpireDate);
            LoginUtils.setUserEmail(userMobile);
            LoginUtils.setUserAvatar(userEmail);

            // A present "extra" that is not an object throws after every setter above has run; the
            // catch then clears that stored state again.
            if (loginResultJson.has("extra")) {
                results[0] = parseScore(loginResultJson.getJSONObject("extra"),
                        false);
            }

        } catch (JSONException e) {
            // results[1] may already be set when a later field fails, and the array is returned
            // with whatever was filled before the exception.
            LoginUtils.clearLoginState();
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 解析媒体库实体.
     *
     * @return 文档中媒体库的实体
     */
    public static MovieDetail parseMovieDetail(JSONObject object) {
        // The fields from "provider" through "wasu_id" are required and read in order; the first
        // missing or mistyped one throws, so the entity comes back with only the fields before it
        // set and every optional field below left at its default.
        MovieDetail entity = new MovieDetail();

        try {
            entity.provider = normalizeEmptyJson(object.getString("provider"));
            entity.categoryId = normalizeEmptyJson(object.getString("categoryid"));
            entity.duration = object.getInt("duration");
            // Only the integer 1 counts as true; 0 or any other number gives false, and a
            // non-numeric value throws.
            entity.favorited = object.getInt("favorated") == 1;
            entity.height = normalizeEmptyJson(object.getString("height"));
            entity.width = normalizeEmptyJson(object.getString("width"));
            // "yw_img" and "yw_img_2" are preferred; when absent, empty or "{}", the "image_link"
            // and "image_link2" values are used instead, and those keys are then required.
            String imgUrl1 = object.has("yw_img") ? normalizeEmptyJson(object
                    .getString("yw_img")) : null;
            String imgUrl2 = object.has("yw_img_2") ? normalizeEmptyJson(
                    object.getString("yw_img_2")) : null;
            entity.imageUrl =
                    !TextUtils.isEmpty(imgUrl1) ? imgUrl1 : normalizeEmptyJson(
                            object.getString("image_link"));
            entity.imageUrl2 =
                    !TextUtils.isEmpty(imgUrl2) ? imgUrl2 : normalizeEmptyJson(
                            object.getString("image_link2"));
            // As with "favorated", only the value 1 sets the flag, here for immersive and below
            // for tridimensional.
            entity.immersive = object.getInt("immersive") == 1;
            entity.introduction = normalizeEmptyJson(object.getString("introduction"));
            // The episode pages read the kind and the id under their other names, type and mediaId.
            entity.type = entity.mediaType = normalizeEmptyJson(object.getString("media_type"));
            entity.mediaId = entity.mid = normalizeEmptyJson(object.getString("mid"));
            entity.playCount = object.getInt("play_count");
            entity.playUrl = normalizeEmptyJson(object.getString("play_url"));
            entity.source = normalizeEmptyJson(object.getString("source"));
            entity.title = normalizeEmptyJson(object.getString("title"));
            entity.tags = normalizeEmptyJson(object.getString("tags"));
            entity.is3d = object.getInt("tridimensional") == 1;
            entity.wasuId = normalizeEmptyJson(object.getString("wasu_id"));

            // An explicit "type" overrides the media_type value copied into type above, while
            // mediaType keeps the media_type value.
            if (object.has("type")) {
                entity.type = normalizeEmptyJson(object.getString("type"));
            }
            //角标
            if (object.has("logo_img")) {
                entity.logoLabel = normalizeEmptyJson(object.getString("logo_img"));
            }
            //清晰度
            if (object.has("resolution_img")) {
                entity.resolutionLabel = normalizeEmptyJson(object.getString("resolution_img"));
            }
            if (object.has("is_360_img")) {
                entity.dimensionLabel = normalizeEmptyJson(object.getString("is_360_img"));
            }
            //简介
            if (object.has("yw_content")) {
                entity.ywContent = normalizeEmptyJson(object.getString("yw_content"));
            }

            if (object.has("history_date")) {
                entity.historyDate = normalizeEmptyJson(object.getString("history_date"));
            }
            if (object.has("history_play_time")) {
                // A non-numeric value here throws, and every optional field after it is left
                // unset.
                entity.historyPlayTime = object.getInt("history_play_time");
            }
            if (object.has("history_item_msg")) {
                entity.historyItemMsg = normalizeEmptyJson(object.getString("history_item_msg"));
            }
            if (object.has("actor")) {
                entity.actor = normalizeEmptyJson(object.getString("actor"));
            }
            if (object.has("alias")) {
                entity.alias = normalizeEmptyJson(object.getString("alias"));
            }
            if (object.has("area")) {
                entity.area = normalizeEmptyJson(object.getString("area"));
            }
            if (object.has("definition")) {
                entity.definition = normalizeEmptyJson(object.getString("definition"));
            }
            if (object.has("director")) {
                entity.director = normalizeEmptyJson(object.getString("director"));
            }
            if (object.has("fee")) {
                // Present "fee" sets the flag only when it equals 1; an absent key keeps the
                // entity's default.
                entity.fee = object.getInt("fee") == 1;
            }
            if (object.has("host")) {
                entity.host = normalizeEmptyJson(object.getString("host"));
            }
            if (object.has("item_list")) {
                entity.itemList = normalizeEmptyJson(object.getString("item_list"));
            }
            if (object.has("language")) {
                entity.language = normalizeEmptyJson(object.getString("language"));
            }
            if (object.has("mp4url")) {
                entity.mp4Url = normalizeEmptyJson(object.getString("mp4url"));
            }
            if (object.has("pub_date")) {
                entity.pubDate = normalizeEmptyJson(object.getString("pub_date"));
            }
            if (object.has("comment")) {
                entity.comment = normalizeEmptyJson(object.getString("comment"));
            }
            if (object.has("tv")) {
                entity.tv = normalizeEmptyJson(object.getString("tv"));
            }
            if (object.has("score")) {
                // getDouble accepts numbers and numeric strings; the value is narrowed to float.
                entity.score = (float) object.getDouble("score"); // 媒体评分
            }
            if (object.has("total")) {
                entity.total = object.getInt("total");
            }
            if (object.has("now_episode")) {
                entity.nowEpisode = object.getInt("now_episode"); // 当前集数
            }
        } catch (Exception e) {
            // Any exception, including a JSONException from a required field, is caught here and
            // the partly filled entity is returned instead of null.
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * 解析影片列表.
     *
     * @return 文档中媒体库的实体
     */
    public static MovieList parseMovieList(String response) {
        // "total" and "page" are read first; if "media" or its count is missing, movies stays
        // unassigned on the returned entity, since it is set only after the list is built.
        MovieList entity = new MovieList();
        List list = new ArrayList();
        try {
            JSONObject responseJson = new JSONObject(response);
            entity.total = responseJson.getInt("total");
            entity.page = responseJson.getInt("page");
            JSONObject mediums = responseJson.getJSONObject("media");
            int count = mediums.getJSONObject("@attributes").getInt("count");
            // Items live under "medium" here, not "media"; a count of 0 or below leaves the list
            // empty without reading that key.
            if (count > 0) {
                if (count == 1) {
                    list.add(parseMovieDetail(mediums.getJSONObject("medium")));
                } else {
                    JSONArray mediaArray = mediums.getJSONArray("medium");
                    for (int i = 0; i < mediaArray.length(); i++) {
                        list.add(parseMovieDetail(mediaArray.getJSONObject(i)));
                    }
                }
            }
            // Assigned only when the whole parse succeeds; a failure inside the loop leaves movies
            // unassigned even though some items were added to the local list.
            entity.movies = list;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;

    }

    /**
     * 解析分类及其子分类, 并保存到数据库.
     *
     * @param activity 上下文
     * @param response 数据源
     * @return 分类id到子分类列表的映射
     */
    public static Map parseCategoryMap(Activity activity, String response) {
        // Keys are parent category "cid" strings and values are lists of MoviesTabItem; a parent
        // whose count is 0 still gets an entry mapped to an empty list.
        Map map = new HashMap();
        MovieCategoryDBManager dbManager = MovieCategoryDBManager
                .getInstance(activity);
        try {
            JSONObject responseJson = new JSONObject(response);
            JSONArray categories = responseJson.getJSONObject("categories")
                    .getJSONArray("category");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                // Each category must carry "@attributes.count"; a missing one throws and stops the
                // loop at that category.
                int count = category.getJSONObject("@attributes").getInt("count");
                List list = new ArrayList();
                if (count == 1) {
                    JSONObject sub = category.getJSONObject("sub_list");
                    // Each child item records its parent's "cid" as parent id, whereas
                    // parseMovieTabs uses "0" for top-level tabs.
                    MoviesTabItem item = new MoviesTabItem(sub.getString("cid"),
                            category.getString("cid"),
                            sub.getString("name"),
                            sub.optString("arrangement"));
                    // Items are saved one by one, so those saved before a later failure remain in
                    // the database.
                    dbManager.saveItem(item);
                    list.add(item);
                } else if (count > 1) {
                    JSONArray subs = category.getJSONArray("sub_list");
                    for (int j = 0; j < subs.length(); j++) {
                        JSONObject sub = subs.getJSONObject(j);
                        MoviesTabItem item = new MoviesTabItem(sub.getString("cid"),
                                category.getString("cid"),
                                sub.getString("name"),
                                sub.optString("arrangement"));
                        dbManager.saveItem(item);
                        list.add(item);
                    }
                }
                // A repeated parent cid replaces the earlier entry's list in the map, though that
                // earlier entry's items were already saved to the database.
                map.put(category.getString("cid"), list);
            }
        } catch (Exception e) {
            // A failure ends the loop; categories parsed before it stay in the map, which is
            // returned as is.
            e.printStackTrace();
        }

        return map;
    }


    /**
     * 微信登录后解析，保存用户信息.
     *
     * @param source 数据源
     * @param thirdPartyLoginModel 用户信息实体类
     * @return 是否成功
     */
    public static boolean fillWechatUser(String source,
            ThirdPartyLoginModel thirdPartyLoginModel) {
        // Writes into the supplied model instead of creating one, setting only the platform and
        // profile fields and leaving the token fields that fillTokens sets.
        try {
            JSONObject root = new JSONObject(source);
            //plat type
            thirdPartyLoginModel.platformType = 0;
            //nick
            thirdPartyLoginModel.nickname = root.has("nickname") ? root
                    .getString("nickname") : null;
            //head img
            thirdPartyLoginModel.avatarUrl = root.has("headimgurl") ? root
                    .getString("headimgurl") : null;
            //country
            thirdPartyLoginModel.country = root.has("country") ? root
                    .getString("country") : null;
            //province
            thirdPartyLoginModel.province = root.has("province") ? root
                    .getString("province") : null;
            //City
            thirdPartyLoginModel.city = root.has("city") ? root.getString("city") : null;

            //gender
            int gender = root.has("sex") ? root.getInt("sex") : 1;
            // 1 代表男, 其他代表女
            if (gender == 1) {
                // A missing "sex" defaults to 1 and gets the first label; 0, 2 or any other number
                // get the second one.
                thirdPartyLoginModel.gender = "男";
            } else {
                thirdPartyLoginModel.gender = "女";
            }
            // true once the JSON parses; a non-integer "sex" throws and returns false after the
            // earlier profile fields have already been written to the model.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 解析剧集详情.
     *
     * @param object 剧集json
     * @return 剧集实体
     */
    public static MovieEpisodeDetail parseEpisodeDetail(JSONObject object) {
        MovieEpisodeDetail entity = new MovieEpisodeDetail();

        try {
            // These getString and getInt fields are required in this order, and the first missing
            // one leaves the rest unset. normalizeEmptyJson is not applied here, so a "{}" value
            // is kept as literal text.
            entity.date = object.getString("date");
            entity.imageLink2 = object.getString("image_link2");
            entity.itemId = object.getString("item_id");
            entity.mid = object.getString("mid");
            entity.mp4Url = object.getString("mp4url");
            entity.playUrl = object.getString("play_url");
            entity.seq = object.getString("seq");
            entity.title = object.getString("title");
            entity.duration = object.getInt("duration");
            // "looked_is" and "history_play_time" are optional: absent values become "" and 0
            // instead of throwing.
            entity.lookedIs = object.optString("looked_is");
            entity.historyPlayTime = object.optInt("history_play_time");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }


    /**
     * 统一处理返回"{}"的情况.
     *
     * @param string 原始值
     * @return string
     */
    public static String normalizeEmptyJson(String string) {
        // Only the exact string "{}" is replaced; comparing against the constant means a null
        // argument returns null instead of throwing, and a value with spaces such as "{ }" is
        // kept.
        if ("{}".equals(string)) {
            return "";
        }
        return string;
    }


    /**
     * 解析剧集列表.
     *
     * @param response 数据源
     * @return 剧集列表
     */
    public static MovieEpisodeList parseEpisodeList(String response) {
        // Same count-driven shape as parseMovieList, but items are built by parseEpisodeDetail and
        // stored in episodes.
        MovieEpisodeList entity = new MovieEpisodeList();
        List list = new ArrayList();
        try {
            JSONObject responseJson = new JSONObject(response);
            entity.total = responseJson.getInt("total");
            entity.page = responseJson.getInt("page");
            JSONObject mediums = responseJson.getJSONObject("media");
            int count = mediums.getJSONObject("@attributes").getInt("count");
            // A count of 1 reads "medium" as one object, a larger count as an array, and 0 or
            // below leaves the list empty.
            if (count > 0) {
                if (count == 1) {
                    list.add(parseEpisodeDetail(mediums.getJSONObject("medium")));
                } else {
                    JSONArray mediaArray = mediums.getJSONArray("medium");
                    for (int i = 0; i < mediaArray.length(); i++) {
                        list.add(parseEpisodeDetail(mediaArray.getJSONObject(i)));
                    }
                }
            }
            // Left unassigned when anything above throws, while total and page keep the values
            // already read.
            entity.episodes = list;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return entity;
    }


    /**
     * 解析专题列表.
     *
     * @param entry entry
     * @return 专题列表
     */
    public static List parseFeatureList(JSONObject entry) {
        // A null entry or a missing "list" yields an empty list; every string field defaults to ""
        // when absent and "is_video" defaults to 1.
        List list = new ArrayList();
        try {
            if (entry != null && entry.has("list")) {
                JSONArray featureArrayJson = entry.getJSONArray("list");
                if (featureArrayJson != null
                        && featureArrayJson.length() != 0) {
                    for (int i = 0; i < featureArrayJson.length(); i++) {
                        // An element that is not an object, or an "is_video" that is not an
                        // integer, throws and stops the loop, keeping the features added before
                        // it.
                        JSONObject featureObj = featureArrayJson.getJSONObject(i);

                        String mgid =
                                (!featureObj.has("mgid")) ? "" : normalizeEmptyJson(
                                        featureObj.getString("mgid"));
                        String title =
                                (!featureObj.has("title")) ? "" : normalizeEmptyJson(
                                        featureObj.getString("title"));
                        String content =
                                (!featureObj.has("content")) ? "" : normalizeEmptyJson(
                                        featureObj.getString("content"));
                        String img2 =
                                (!featureObj.has("img2")) ? "" : normalizeEmptyJson(
                                        featureObj.getString("img2"));
                        String url =
                                (!featureObj.has("url")) ? "" : normalizeEmptyJson(
                                        featureObj.getString("url"));
                        String logoUrl =
                                (!featureObj.has("logo_img")) ? "" : normalizeEmptyJson(
                                        featureObj.getString("logo_img"));
                        int isvideo =
                                (!featureObj.has("is_video")) ? 1 : featureObj.getInt("is_video");
                        BaseFeatureModel featureModel = new BaseFeatureModel();
                        featureModel.mgid = mgid;
                        featureModel.title = title;
                        featureModel.content = content;
                        featureModel.url = url;
                        featureModel.img2 = img2;
                        featureModel.url = logoUrl;
                        featureModel.isVideo = isvideo;
                        list.add(featureModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }


    /**
     * 解析某个TAB的分类项.
     *
     * @param entry entry
     * @return tab项
     */
    public static MoviesTabItem parseTabItem(JSONObject entry) {
        // Returns null when "category" exists but is not an object, because the item is created
        // after that read; a missing "category" gives an item whose fields are all null.
        MoviesTabItem item = null;
        try {
            JSONObject categoryObj =
                    (entry.has("category")) ? entry.getJSONObject("category")
                            : null;
            item = new MoviesTabItem();
            String title =
                    (categoryObj == null || !categoryObj.has("name")) ? null
                            : categoryObj.getString("name");
            String name =
                    (categoryObj == null || !categoryObj.has("cid")) ? null
                            : categoryObj.getString("cid");
            String arrangement =
                    (categoryObj == null || !categoryObj.has("arrangement")) ? null
                            : categoryObj.getString("arrangement");
            // Only the name passes through normalizeEmptyJson; cid and arrangement keep a "{}"
            // value unchanged.
            item.name = normalizeEmptyJson(title);
            item.cid = name;
            item.arrangement = arrangement;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * 解析媒体详情列表.
     *
     * @param source 数据源
     * @return 媒体列表
     */
    public static List parseMediaDetails(String source) {
        // Same count-driven shape as parseMovieList ("media" holding "@attributes" and "medium")
        // but without total or page; on failure the items parsed so far are returned.
        List list = new ArrayList();
        try {

            JSONObject root = new JSONObject(source);
            JSONObject media = root.getJSONObject("media");
            int count = media.getJSONObject("@attributes").getInt("count");
            if (count > 0) {
                if (count == 1) {
                    list.add(parseMovieDetail(media.getJSONObject("medium")));
                } else {
                    JSONArray mediaArray = media.getJSONArray("medium");
                    for (int i = 0; i < mediaArray.length(); i++) {
                        list.add(parseMovieDetail(mediaArray.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 解析得到某个tab下的模块.
     *
     * @param response 数据源
     * @return 模块字段
     */
    public static ArrayList parseCategoryModels(JSONObject response) {
        ArrayList list = new ArrayList();
        try {
            // A missing "category" key gives an empty array and so an empty list; a "category"
            // holding a single object rather than an array throws and returns an empty list.
            JSONArray jsonArray = response.has("category") ?
                    response.getJSONArray(
                            "category") : new JSONArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MovieCategoryModel model = parseCategoryModel(jsonObject);
                // A category is kept only when parseItems() on its parsed model returns non-null;
                // otherwise it is skipped without ending the loop.
                if (model.parseItems() != null) {
                    list.add(parseCategoryModel(jsonObject));
                }
                Log.i("ListLog", "parserCategoryMediaList被执行");
                Log.i("ListLog", "mMovieCategoryModellist.size():" + list.size());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 解析搜索关键词.
     *
     * @param source 数据源
     * @return 关键词列表
     */
    public static List parseKeywords(String source) {
        // Returns plain keyword strings; a count of 1 reads "list" as one object, larger counts as
        // an array, and 0 returns an empty list.
        List list = new ArrayList();
        try {

            JSONObject root = new JSONObject(source);
            JSONObject keyword = root.getJSONObject("keyword");
            int count = keyword.getJSONObject("@attributes").getInt("count");
            if (count > 0) {
                if (count == 1) {
                    list.add(keyword.getJSONObject("list").getString("keyword"));
                } else {
                    JSONArray mediaArray = keyword.getJSONArray("list");
                    for (int i = 0; i < mediaArray.length(); i++) {
                        // Each element must be an object with a "keyword" string; a missing one
                        // throws and the keywords read before it are returned.
                        list.add(mediaArray.getJSONObject(i).getString("keyword"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 解析游戏列表.
     *
     * @param response response
     * @return gamelist
     */
    public static GameList parseGameList(String response) {
        // On a failure before games is assigned, the returned GameList keeps whatever page and
        // total were already set and no games list.
        GameList gameList = new GameList();
        List list = new ArrayList();
        try {
            JSONObject responseJson = new JSONObject(response);
            int total = responseJson.getInt("total");
            gameList.page = responseJson.getInt("page");
            gameList.total = total;
            JSONObject gamesJson = responseJson.getJSONObject("games");
            // A count above 1 is read as an array and a count of 1 as one "game" object; a count
            // of 0 keeps an empty list.
            int count = gamesJson.getJSONObject("@attributes").getInt("count");
            if (count > 1) {
                JSONArray gameArray = gamesJson.getJSONArray("game");
                for (int i = 0; i < gameArray.length(); i++) {
                    list.add(parseGameDetailObject(gameArray.getJSONObject(i)));
                }
            } else if (count == 1) {
                list.add(parseGameDetailObject(gamesJson.getJSONObject("game")));
            }
            // Assigned only after every game parsed; parseGameDetailObject catches its own errors,
            // so one bad game yields a partly filled entry rather than stopping the loop.
            gameList.games = list;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return gameList;
    }

    /**
     * 解析media列表.
     *
     * @param entry entry
     * @return media列表
     */
    public static List parseMediumList(JSONObject entry) {
        // Unlike the count-driven parsers, "medium" must already be an array here; an object under
        // that key throws and yields an empty list.
        List list = new ArrayList();
        try {

            if (entry != null && entry.has("medium")) {
                JSONArray mediaArrayJson = entry.getJSONArray("medium");
                if (mediaArrayJson != null && mediaArrayJson.length() != 0) {
                    for (int i = 0; i < mediaArrayJson.length(); i++) {
                        JSONObject mediaObj = mediaArrayJson.getJSONObject(i);
                        list.add(parseMovieDetail(mediaObj));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析游戏信息.
     *
     * @param response response
     * @return game
     */
    public static GameDetail parseGameDetail(String response) {
        // Returns an empty GameDetail, never null, when status is not "success" or any required
        // key is missing.
        GameDetail detail = new GameDetail();
        try {
            JSONObject root = new JSONObject(response);
            // "status" and "@attributes.version" are required; either missing throws before the
            // game itself is read.
            String status = root.getString("status");
            // 缺少版本字段时抛出异常
            root.getJSONObject("@attributes").getString("version");
            // The comparison is exact and case-sensitive, so "SUCCESS" returns the empty detail.
            if (status.equals("success")) {
                // "game" must be a single object here; parseGameDetailObject returns a partly
                // filled detail if its own fields fail.
                detail = parseGameDetailObject(root.getJSONObject("game"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * 解析游戏详情列表.
     *
     * @param object 数据源
     * @return 游戏列表
     */
    public static List parseGameDetailList(JSONObject object) {
        // Reads "game" straight as an array with no count check; an absent key or an empty array
        // gives an empty list, and a single object under the key throws and also yields an empty
        // list.
        List list = new ArrayList();
        try {
            if (object != null && object.has("game")) {
                JSONArray gameArray = object.getJSONArray("game");
                if (gameArray != null && gameArray.length() != 0) {
                    for (int i = 0; i < gameArray.length(); i++) {
                        list.add(parseGameDetailObject(gameArray.getJSONObject(i)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds one GameDetail: getString and getInt fields are required and read in order, so the
     * first missing or mistyped one stops parsing and leaves later fields at defaults, while
     * optString and optInt fields never throw; "images" and "videos" are split on single spaces, a
     * missing "version_code" becomes -1, "featured" is true only for the text "1", and
     * "download_url" is read twice, the second time through normalizeEmptyJson.
     */
    private static GameDetail parseGameDetailObject(JSONObject gameJSON) {
        GameDetail json = new GameDetail();
        try {
            json.gameId = gameJSON.getInt("id");
            json.provider = normalizeEmptyJson(gameJSON.getString("provider"));
            json.title = normalizeEmptyJson(
                    gameJSON.getString("title"));
            json.alias = normalizeEmptyJson(
                    gameJSON.getString("alias"));
            json.packageName = normalizeEmptyJson(
                    gameJSON.getString("package"));
            json.version = gameJSON.optString("version");
            json.language = normalizeEmptyJson(
                    gameJSON.getString("language"));

            json.fee = gameJSON.getInt("fee");
            json.size = gameJSON.getInt("size");
            json.comment = normalizeEmptyJson(
                    gameJSON.getString("comment"));
            json.introduction = gameJSON.optString("introduction");
            json.posterVert = normalizeEmptyJson(
                    gameJSON.getString("poster_vert"));
            json.posterHorUrl = normalizeEmptyJson(
                    gameJSON.getString("poster_hor"));
            json.images = gameJSON.optString("images").split(" ");
            json.downloadCount = gameJSON.getInt("download_count");
            json.downloadUrl = gameJSON.optString("download_url");
            json.categoryId = gameJSON.getInt("categoryid");
            json.featured = gameJSON.getString("featured").equals("1");
            json.score = normalizeEmptyJson(gameJSON.getString("score"));
            json.tags = normalizeEmptyJson(gameJSON.getString("tags"));
            json.status = gameJSON.getInt("status");
            json.pubDate = normalizeEmptyJson(
                    gameJSON.getString("pub_date"));
            json.upgradeDate = normalizeEmptyJson(
                    gameJSON.getString("upgrade_date"));
            json.weight = normalizeEmptyJson(
                    gameJSON.getString("weight"));
            json.videos = normalizeEmptyJson(gameJSON.optString("videos")).trim().split(" ");
            json.forceUpgrade = normalizeEmptyJson(gameJSON.optString("force_upgrade"));
            json.downloadUrl = normalizeEmptyJson(gameJSON.optString("download_url"));
            json.videoImages = normalizeEmptyJson(gameJSON.optString("video_images"));
            json.packageType = normalizeEmptyJson(gameJSON.optString("package_type"));
            json.installPath = normalizeEmptyJson(gameJSON.optString("install_path"));
            json.installManner = normalizeEmptyJson(gameJSON
                    .optString("install_manner"));
            json.fileCountInZip = normalizeEmptyJson(gameJSON
                    .optString("file_count_in_zip"));
            json.setFileNameInZip(normalizeEmptyJson(gameJSON.optString("file_name_in_zip")));
            json.sha1 = normalizeEmptyJson(gameJSON.optString("sha1"));
            json.leftTagImage = normalizeEmptyJson(gameJSON.optString("left_tag_image"));
            json.versionCode = gameJSON.optInt("version_code", -1);
            json.versionName = normalizeEmptyJson(gameJSON.optString("version_name"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 解析游戏热词.
     *
     * @param source 数据源
     * @return 热词列表
     */
    public static List parseHotwords(String source) {
        // Only a status of exactly "success" is parsed; any other status returns an empty list,
        // and a missing status throws and also returns an empty list.
        List list = new ArrayList();
        try {
            JSONObject root = new JSONObject(source);
            String status = root.getString("status");
            if (status.equals("success")) {
                JSONObject mHotwords = root.getJSONObject("hotwords");
                int count = mHotwords.getJSONObject("@attributes").getInt("count");
                // A count above 1 reads "hotword" as an array, a count of 1 as one object, and 0
                // leaves the list empty.
                if (count > 1) {
                    JSONArray hotwords = mHotwords.getJSONArray("hotword");
                    for (int i = 0; i < hotwords.length(); i++) {
                        GameHotword tag = new GameHotword();
                        // Each field uses optString, so a missing gid, title or weight becomes ""
                        // rather than ending the parse.
                        tag.gid =
                                hotwords.getJSONObject(i).optString("gid");
                        tag.title =
                                hotwords.getJSONObject(i).optString("title");
                        tag.weight =
                                hotwords.getJSONObject(i).optString("weight");
                        list.add(tag);
                    }
                } else if (count == 1) {
                    // Mirrors one loop iteration above for the single-object form.
                    JSONObject hotword = mHotwords.getJSONObject("hotword");
                    GameHotword tag = new GameHotword();
                    tag.gid =
                            hotword.optString("gid");
                    tag.title =
                            hotword.optString("title");
                    tag.weight =
                            hotword.optString("weight");
                    list.add(tag);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 直接解析游戏列表.
     *
     * @param response response
     * @return gamelist
     */
    public static GameList parseGameListDirect(String response) {
        // Delegates unchanged, so it returns exactly what parseGameList and parseGames return for
        // the same text.
        return parseGameList(response);
    }


    /**
     * Copies "cid", "pid", "name" and "arrangement" from entry, each null when absent or when
     * entry itself is null, and keeps the raw "media_list" object as mediaList, or null when that
     * key is absent; a key holding a value of the wrong type throws, the catch prints it, and the
     * model comes back with the fields set before that point.
     */
    private static MovieCategoryModel parseCategoryModel(JSONObject entry) {
        JSONObject parentObject = null;
        MovieCategoryModel categoryModel = new MovieCategoryModel();
        try {
            String cid = entry != null && entry.has("cid") ? entry.getString("cid")
                    : null;
            categoryModel.cid = cid;
            String pid = entry != null && entry.has("pid") ? entry.getString("pid")
                    : null;
            categoryModel.pid = pid;
            String name = entry != null && entry.has("name") ? entry.getString(
                    "name") : null;
            categoryModel.name = name;
            String arrangement =
                    entry != null && entry.has("arrangement") ? entry.getString(
                            "arrangement") : null;
            categoryModel.arrangement = arrangement;

            if (entry != null && entry.has("media_list")) {
                parentObject = entry.getJSONObject("media_list");
            }

            categoryModel.mediaList = parentObject;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return categoryModel;
    }


    /**
     * 解析游戏列表.
     *
     * @param response response
     * @return gamelist
     */
    public static GameList parseGames(String response) {
        // Delegates unchanged to parseGameList, giving the same result as parseGameListDirect.
        return parseGameList(response);
    }


    /**
     * Builds one VIP product from an object whose listed keys are all required; "price" and
     * "original_price" are divided by 100, e.g. 1990 becomes 19.9, and the first missing or
     * mistyped key leaves the remaining fields at defaults while the partly filled product is
     * still returned.
     */
    private static VIPAsProductDetail parseVipProduct(
            JSONObject object) {
        VIPAsProductDetail vipAsProductDetail = new VIPAsProductDetail();
        DecimalFormat df = new DecimalFormat("0.00");
        try {
            vipAsProductDetail.detail = object.getString("detail");
            vipAsProductDetail.id = object.getInt("id");
            vipAsProductDetail.name = object.getString("name");
            vipAsProductDetail.originalPrice = object.getDouble("original_price") / 100;
            vipAsProductDetail.pcid = object.getInt("pcid");
            vipAsProductDetail.period = object.getString("period");
            vipAsProductDetail.price = object.getDouble("price") / 100;
            vipAsProductDetail.score = object.getLong("score");
            vipAsProductDetail.vipLevel = object.getInt("vip_level");
            Log.i("ScoreLog", "vipAsProductDetail.getPeriod():" + vipAsProductDetail
                    .period);
            Log.i("ScoreLog", "vipAsProductDetail.getPrice():" + vipAsProductDetail
                    .price);
        } catch (JSONException e) {
            Log.i("ScoreLog", e.toString());
            e.printStackTrace();
        }
        return vipAsProductDetail;
    }


    /**
     * 解析用户信息和积分.
     *
     * @param response 积分的json
     * @return extra中的积分值
     */
    public static int parseUserAndExtraScore(String response) {
        // The return value is the bonus from "extra", or 0 when that is absent or parsing fails.
        int score = 0;
        try {
            JSONObject json = new JSONObject(response);

            // Starts true so that a reply carrying only "extra" adds the bonus onto the stored
            // count; a "user" object sets it to false because its score already replaces the
            // count. Example: stored 100 and extra value 20 alone store 120; user score 150 with
            // the same extra stores 150; both return 20.
            Boolean isUserAndExtra = true;

            if (json.has("user")) {
                JSONObject userJson = json.getJSONObject("user");
                // Each user field is optional: score, vip and vip_right default to 0 and
                // vip_expired_at to "".
                int userScore = userJson != null && userJson.has("score") ? userJson
                        .getInt("score") : 0;
                int vip = userJson != null && userJson.has("vip") ? userJson
                        .getInt("vip") : 0;
                int vipType = userJson != null && userJson.has("vip_right") ?
                        userJson.getInt("vip_right") : 0;
                String vipWillExpireDate =
                        !userJson.has("vip_expired_at") ? "" : normalizeEmptyJson(
                                userJson.getString("vip_expired_at"));
                // The VIP and score values are stored before "extra" is read, so they stay stored
                // even if parsing "extra" later throws.
                LoginUtils.setVipLevel(vip);
                LoginUtils.setLoginCount(userScore);
                LoginUtils.setVipType(vipType);
                LoginUtils.setLoginExtra(vipWillExpireDate);
                isUserAndExtra = false;
            }

            if (json.has("extra")) {
                JSONObject scoreJson = json.getJSONObject("extra");
                // parseScore returns the bonus value itself, not the updated stored count.
                score = parseScore(scoreJson, isUserAndExtra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return score;
    }


    /**
     * 解析VIP产品列表.
     *
     * @param response 原始信息
     * @return 产品列表
     */
    public static List parseVipProducts(String response) {
        // Holds VIPAsProductDetail objects and is returned even when parsing fails, with the
        // products added before the error.
        ArrayList list = new ArrayList();

        try {
            JSONObject responseJson = new JSONObject(response);
            // "products.product" must be an array; a single product sent as an object throws and
            // the empty list is returned.
            JSONObject vipsArray = responseJson.getJSONObject("products");
            JSONArray vipArray = vipsArray.getJSONArray("product");
            Log.i("ScoreLog", "Arrays.asList(VIPArray).toString()" + Arrays.asList
                    (vipArray).toString());
            if (vipArray != null && vipArray.length() != 0) {
                for (int i = 0; i < vipArray.length(); i++) {
                    // Each element is cast to JSONObject and handed to parseVipProduct, which
                    // returns a partly filled product rather than failing the whole list.
                    JSONObject object = (JSONObject) vipArray.get(i);
                    VIPAsProductDetail vipAsProductDetail = parseVipProduct(
                            object);
                    list.add(vipAsProductDetail);
                }
            }
        } catch (JSONException e) {
            Log.i("ListLog", "异常：" + e.toString());
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 解析微信订单信息.
     *
     * @param response 数据源
     * @return 订单实体, 解析失败时为null
     */
    public static OrderModel parseWxOrder(String response) {
        // Returns null only when response is not a JSON object; every payment field is optional
        // and becomes null when absent, except the app id, which falls back to a fixed default
        // string.
        OrderModel orderModel;
        try {
            orderModel = new OrderModel();
            JSONObject responseJson = new JSONObject(response);
            orderModel.tradeNo = responseJson.has("trade_no") ? responseJson
                    .getString("trade_no") : null;
            orderModel.sign = responseJson.has("sign") ? responseJson.getString("sign")
                    : null;
            orderModel.appId = responseJson.has("appid") ? responseJson
                    .getString("appid") : "YOUR_WECHAT_APP_ID";
            orderModel.nonceStr = responseJson.has("noncestr") ? responseJson
                    .getString("noncestr") : null;
            orderModel.packageValue = responseJson.has("package") ? responseJson
                    .getString("package") : null;
            orderModel.partnerId = responseJson.has("partnerid") ? responseJson
                    .getString("partnerid") : null;
            orderModel.prepayId = responseJson.has("prepayid") ? responseJson
                    .getString("prepayid") : null;
            orderModel.timestamp = responseJson.has("timestamp") ? responseJson
                    .getString("timestamp") : null;

        } catch (JSONException e) {
            // The partly built model is discarded, so callers get either a fully read model or
            // null.
            orderModel = null;
        }

        return orderModel;
    }
}
