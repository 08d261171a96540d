/*
 * Static helpers for a video app: they format byte sizes, speeds and durations; read and write
 * files; launch the player for streamed, downloaded or local videos; record what was watched; and
 * gate members-only titles behind login and membership. No state is kept in this class. Shared
 * state is read from or written to WingApp, LoginUtils and LarkStatus. The playback path runs
 * playOrPromptVip, then playAndRecordHistory, then startPlayer, which ends in saveHistory.
 * Background work (zip extraction, SHA-1 checks and delayed status messages) reports through
 * Handler messages whose integer codes the receiving Handler must recognise.
 */
package com.quasavex.wing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.unitylib.manager.HistoryMovieDBManager;
import com.quasavex.unitylib.manager.WatchedEpisodesDao;
import com.quasavex.unitylib.web.ICallBack;
import com.quasavex.unitylib.web.VideoWebAPI;
import com.quasavex.wing.R;
import com.quasavex.wing.WingApp;
import com.quasavex.wing.lark.LarkStatus;
import com.quasavex.wing.model.MovieDetail;
import com.quasavex.wing.model.MovieDownloadDetail;
import com.quasavex.wing.model.MovieEpisodeDetail;
import com.quasavex.wing.model.MovieHistoryDetail;
import com.quasavex.wing.widget.DeleteDialog;
import com.quasavex.wing.widget.component.ToastUtils;
import com.quasavex.tools.account.PasswordHasher;
import com.wasu.common.WasuPlayUtil;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;
import net.lingala.zip4j.util.Zip4jUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

	/**
	 * Size type data 转 String 例如 1547 - > 1.51 K
	 */
	private static final long B = 1;
	/**
	 * Binary thresholds in bytes, used by formatSize to pick the unit: K is 1024, M is 1,048,576
	 * and G is 1,073,741,824.
	 */
	private static final long K = B * 1024;
	private static final long M = K * 1024;
	private static final long G = M * 1024;

	/**
	 * Float copies of the same thresholds, used as divisors so the division gives a fraction
	 * instead of being truncated the way long division would be.
	 */
	private static final float BF = 1;
	private static final float KF = BF * 1024;
	private static final float MF = KF * 1024;
	private static final float GF = MF * 1024;

	/**
	 * applyDimension scales dp by the display density, and the int cast then truncates the result.
	 * For example, 10.5 dp at density 1.5 gives 15.75, which becomes 15 px.
	 */
	public static int dpToPx(Context context, float dp) {
        Resources r = context.getResources();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

	/**
	 * Picks the largest unit that keeps the value below 1024. The MB branch divides by KF twice,
	 * which equals dividing by MF. For example, 1,572,864 is not below MF but is below GF, so it
	 * gives 1,572,864 / 1024 / 1024 = 1.5, shown as "1.50 MB/s". String.format uses the default
	 * locale, so the decimal separator can differ by device.
	 */
	public static String formatSpeed(float speed) {
		if (speed < KF) {
			return String.format("%.2f B/s", speed);
		}
		if (speed < MF) {
			return String.format("%.2f KB/s", speed / KF);
		}
		if (speed < GF) {
			return String.format("%.2f MB/s", speed / KF / KF);
		}
		return String.format("%.2f GB/s", speed / KF / KF / KF);
	}

	/**
	 * Pads single digits only: 7 gives "07" and 42 gives "42". Values of 100 or more keep all
	 * their digits, so formatDuration can produce three-digit minutes.
	 */
	public static String padTwoDigits(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	/**
	 * Values below 1 K are printed as whole bytes; larger ones get two decimals. For example,
	 * 5,242,880 is not below M but is below G, so it gives 5,242,880 / MF = 5.00, shown as "5.00
	 * M".
	 */
	public static String formatSize(long si) {
		if (si < K) {
			return String.format("%d B", si);
		}
		if (si < M) {
			return String.format("%.2f K", si / KF);
		}
		if (si < G) {
			return String.format("%.2f M", si / MF);
		}
		return String.format("%.2f G", si / GF);
	}

	public static String readPackagePreference(Context context, String pkgName, String name, String key) {

		// Reads a string from another package's shared preferences. The fallback "0" is returned
		// when the context is null, when the package is not installed, or when the key is absent.
		Context c = null;
		if (context != null) {
			try {
				// CONTEXT_RESTRICTED gives a context for the other package without loading its
				// code; only its data files are reached through it.
				c = context.createPackageContext(pkgName, Context.CONTEXT_RESTRICTED);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (c == null) {
			return "0";
		}
		// MODE_MULTI_PROCESS asks the platform to reload the file from disk, so values written by
		// the other package's process are seen instead of a stale cached copy.
		String value = c.getSharedPreferences(name, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).getString(key, "0");
		return value;
	}

	public static String generateRandomString(Constant.TYPE type) {

		// Builds a character pool from the Constant arrays chosen by type, then draws 32 entries
		// from it uniformly and with replacement. A type not listed here (or null) leaves the pool
		// empty, and Random.nextInt(0) then throws IllegalArgumentException.
		List<String> list = new ArrayList<String>();
		StringBuffer sb = new StringBuffer();
		if (type == Constant.TYPE.LETTER) {
			list.addAll(Arrays.asList(Constant.LETTERS));
		} else if (type == Constant.TYPE.CAPITAL) {
			list.addAll(Arrays.asList(Constant.CAPITALS));
		} else if (type == Constant.TYPE.NUMBER) {
			list.addAll(Arrays.asList(Constant.NUMBERS));
		} else if (type == Constant.TYPE.SIGN) {
			list.addAll(Arrays.asList(Constant.SIGNS));
		} else if (type == Constant.TYPE.LETTER_CAPITAL) {
			list.addAll(Arrays.asList(Constant.LETTERS));
			list.addAll(Arrays.asList(Constant.CAPITALS));
		} else if (type == Constant.TYPE.LETTER_NUMBER) {
			list.addAll(Arrays.asList(Constant.LETTERS));
			list.addAll(Arrays.asList(Constant.NUMBERS));
		} else if (type == Constant.TYPE.LETTER_CAPITAL_NUMBER) {
			list.addAll(Arrays.asList(Constant.LETTERS));
			list.addAll(Arrays.asList(Constant.CAPITALS));
			list.addAll(Arrays.asList(Constant.NUMBERS));
		} else if (type == Constant.TYPE.LETTER_CAPITAL_NUMBER_SIGN) {
			list.addAll(Arrays.asList(Constant.LETTERS));
			list.addAll(Arrays.asList(Constant.CAPITALS));
			list.addAll(Arrays.asList(Constant.NUMBERS));
			list.addAll(Arrays.asList(Constant.SIGNS));
		}

		Random random = new Random();
		// The length is fixed at 32 draws. Each draw appends one array element, so if an element
		// is longer than one character, the result is longer than 32 characters.
		for (int i = 0; i < 32; i++) {
			int number = random.nextInt(list.size());
			sb.append(list.get(number));
		}
		return sb.toString();
	}

	/**
	 * Decodes the stream as UTF-8 line by line. Each line is re-terminated with "\n", so CRLF
	 * endings become LF and any non-empty result ends with a newline. An empty stream gives "".
	 */
	public static String readStream(InputStream is) {
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String str = null;
		StringBuffer buffer = new StringBuffer("");

		try {
			// If an IOException occurs mid-read, it is only logged, and the text read up to that
			// point is still returned.
			while ((str = br.readLine()) != null) {
				buffer.append(str);
				buffer.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// The caller's stream is closed here, so it cannot be reused after this call.
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}

	public static String readFileToString(String filePath) {

		// Returns null when the file is missing or unreadable, or when any exception occurs while
		// reading. Otherwise it returns the whole file decoded as UTF-8.
		String resultString = null;
		BufferedInputStream bufferedInputStream = null;

		try {
			File file = new File(filePath);
			if (file.exists() && file.canRead()) {
				bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
				byte[] buffer = new byte[512];
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				int length;
				// Reads in 512-byte chunks into a byte buffer and decodes only once at the end.
				// This way a multi-byte UTF-8 character that straddles a chunk boundary is not
				// split into invalid halves.
				while ((length = bufferedInputStream.read(buffer, 0, 512)) != -1) {
					byteStream.write(buffer, 0, length);
				}
				resultString = new String(byteStream.toByteArray(), "UTF-8");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return resultString;
	}

	/**
	 * 
	 * @param duration
	 *            vip有效期 例如 1m 1y
	 * @param ctx
	 * @return 对应的有效期描述，无法识别时为 null
	 */
	public static String getValidityPeriodText(String duration, Context ctx) {

		Log.i("mira", "validityPeriod" + duration);
		// Lower-casing lets "1M" and "1Y" match too. Only "1m" through "12m" and "1y" are
		// recognised; any other value returns null, and a null duration throws on toLowerCase.
		duration = duration.toLowerCase();

		String DurationText = null;
		if (duration.equals("1m")) {
			DurationText = ctx.getResources().getString(R.string.vip_one_month);
		} else if (duration.equals("2m")) {
			DurationText = ctx.getResources().getString(R.string.vip_two_month);
		} else if (duration.equals("3m")) {
			DurationText = ctx.getResources().getString(R.string.vip_three_month);
		} else if (duration.equals("4m")) {
			DurationText = ctx.getResources().getString(R.string.vip_four_month);
		} else if (duration.equals("5m")) {
			DurationText = ctx.getResources().getString(R.string.vip_five_month);
		} else if (duration.equals("6m")) {
			DurationText = ctx.getResources().getString(R.string.vip_six_month);
		} else if (duration.equals("7m")) {
			DurationText = ctx.getResources().getString(R.string.vip_seven_month);
		} else if (duration.equals("8m")) {
			DurationText = ctx.getResources().getString(R.string.vip_eight_month);
		} else if (duration.equals("9m")) {
			DurationText = ctx.getResources().getString(R.string.vip_nine_month);
		} else if (duration.equals("10m")) {
			DurationText = ctx.getResources().getString(R.string.vip_ten_month);
		} else if (duration.equals("11m")) {
			DurationText = ctx.getResources().getString(R.string.vip_eleven_month);
		} else if (duration.equals("1y") || duration.equals("12m")) {
			DurationText = ctx.getResources().getString(R.string.vip_one_year);
		}

		return DurationText;

	}

	public static String generateSign(SortedMap params) {

		// The SortedMap makes entries come out in ascending key order, so the same parameters
		// always produce the same string to hash. For example, {b=2, a=1, sign=x} becomes
		// "a=1&b=2&" before the key pair is appended.
		StringBuffer sb = new StringBuffer();

		Set es = params.entrySet();
		Iterator it = es.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			String k = (String) entry.getKey();

			Object v = entry.getValue();
			// Null and empty values are dropped, and so are the "sign" and "key" entries. This
			// means a map that already contains its own signature can be re-signed without feeding
			// the old signature into the hash.
			if (null != v && !"".equals(v) && !"sign".equals(k) && !"key".equals(k)) {
				sb.append(k + "=" + v + "&");
			}
		}

		sb.append("key=YOUR_SIGN_KEY");
		// The final string is hashed and upper-cased, and that value is what the method returns.
		String sign = PasswordHasher.hash(sb.toString()).toUpperCase();
		String sign1 = PasswordHasher.hash(sb.toString()).toUpperCase();
		Log.i("tko", "sign : " + sign);
		Log.i("tko", "sign1 : " + sign1);
		return sign;
	}

	/**
	 * @param delayTime
	 *            延迟时间
	 * @param mHandler
	 *            接收消息的 Handler
	 */
	public static void sendDelayedMessage(long delayTime, Handler mHandler) {
		// Message.obtain reuses a pooled Message. The receiving Handler must treat what == 500 as
		// this status message.
		Message msg = Message.obtain();
		msg.what = 500;
		// arg1 captures LarkStatus.currentStatus at the moment of sending, not at delivery. A
		// status change during the delay is therefore not reflected in the message.
		msg.arg1 = LarkStatus.currentStatus;
		Log.i("miramess", "msg.arg1:" + msg.arg1);
		mHandler.sendMessageDelayed(msg, delayTime);
	}

	public static void startPlayer(Activity activity, MovieDetail movieDetail, MovieEpisodeDetail movieEpisodeDetail) {
		// Resolves a playable URL, builds an Intent for the player that matches the video's
		// format, launches it within this app's package, and then stores a history row. The
		// network check covers only immersive and 3D titles. When it fails, a toast is shown and
		// the method returns before launching or saving history.
		String VideoType = "unknown";
		String playUrl = null;
		String playUriType = "unknown";

		// For the provider matched first, the stored URL is played directly, and an episode's URL
		// wins over the title's. Every other provider goes through the conversion call below.
		if ("pico".equals(movieDetail.provider)) {
			playUriType = "picoServer";
			playUrl = movieEpisodeDetail == null ? movieDetail.playUrl : movieEpisodeDetail.playUrl;

		} else {
			playUriType = "wasuServer";
			String mp4url = null;
			if (movieEpisodeDetail == null) {
				mp4url = movieDetail.mp4Url;
			} else {
				mp4url = movieEpisodeDetail.playUrl;
			}

			// For other providers, getRealPlayUrl receives the title's mid and title together with
			// the episode URL or the title's mp4Url, and its result replaces playUrl.
			System.out.println("mp4Url--->" + mp4url);
			// 通过 WasuPlayUtil 获取视频真实播放地址
			playUrl = WasuPlayUtil.getInstance(activity).getRealPlayUrl(null, movieDetail.mid, movieDetail.title, mp4url);
			System.out.println("playableUrl--->" + playUrl);
		}

		System.out.println("playableUrl--->" + playUrl);
		Intent intent = new Intent();

		String playAction = "";
		// Immersive is checked before 3D, so a title flagged as both opens the 360 player.
		// playAction is only logged and never set on the Intent.
		if (movieDetail.immersive) {
			playAction = "quasavex.intent.action.video360player";
			if (isNetworkAvailable(activity)) {
				intent.setAction("quasavex.intent.action.video360player");
			} else {
				ToastUtils.showToast(activity, activity.getString(R.string.no_net_title));
				return;
			}
		} else {
			playAction = "quasavex.intent.action.videoplayer";
			if (movieDetail.is3d) {
				VideoType = "3DVideo";

				if (isNetworkAvailable(activity)) {
					intent.setAction("quasavex.intent.action.videoplayer");
				} else {
					ToastUtils.showToast(activity, activity.getString(R.string.no_net_title));
					return;
				}
			} else {
				VideoType = "2DVideo";
				intent.setAction("com.quasavex.wing.player.PicoPlayer");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				Uri contentUrl = Uri.parse(playUrl);
				intent.setDataAndType(contentUrl, "video/*");
				intent.putExtra("FromDetail", true);
				Bundle bundle = new Bundle();
				// The episode is bundled only when present; the title itself is bundled in both
				// cases.
				if (movieEpisodeDetail != null) {
					bundle.putParcelable("MovieDetail", movieDetail);
					bundle.putParcelable("MovieEpisodeDetail", movieEpisodeDetail);
				} else {
					bundle.putParcelable("MovieDetail", movieDetail);
				}
				intent.putExtras(bundle);

			}

		}

		Log.i("dragon", "playAction:" + playAction);

		// Uri.parse followed by toString keeps the text of playUrl; the player reads it from the
		// "uri" extra.
		intent.putExtra("uri", Uri.parse(playUrl).toString());
		intent.putExtra("PlayUriType", playUriType);
		intent.putExtra("VideoType", VideoType);
		intent.putExtra("Videowidth", movieDetail.width);
		intent.putExtra("VideoHeigth", movieDetail.height);
		intent.putExtra("Mediumid", movieDetail.mid);
		// A whole title starts from its own playTime and gets an empty Mediumitemid.
		if (movieEpisodeDetail == null) {
			intent.putExtra("PlayVideName", movieDetail.title);
			intent.putExtra("Mediumitemid", "");
			intent.putExtra("PlayTime", movieDetail.playTime);
		} else {
			intent.putExtra("PlayVideName", movieEpisodeDetail.title);
			intent.putExtra("Mediumitemid", movieEpisodeDetail.itemId);

			// Logged-in users resume from the episode's playTime. Logged-out users resume from the
			// first locally saved row for this itemId, if one exists, and fall back to the
			// episode's own playTime otherwise.
			if (LoginUtils.isLoggedIn()) {
				intent.putExtra("PlayTime", movieEpisodeDetail.playTime);
			} else {
				WatchedEpisodesDao dao = new WatchedEpisodesDao(activity);
				List<MovieEpisodeDetail> listMovieEpisodeDetail = dao.getWatchedEpisodes(movieEpisodeDetail.itemId, 1);
				if (listMovieEpisodeDetail != null && listMovieEpisodeDetail.size() > 0) {
					MovieEpisodeDetail movieEpisodeDetaila = listMovieEpisodeDetail.get(0);
					if (movieEpisodeDetaila != null) {
						intent.putExtra("PlayTime", movieEpisodeDetaila.playTime);
					} else {
						intent.putExtra("PlayTime", movieEpisodeDetail.playTime);
					}
				} else {
					intent.putExtra("PlayTime", movieEpisodeDetail.playTime);
				}

			}
		}

		// The array's index order fixes which value goes into each extra. Index 2 holds
		// getUserEmail and is sent under the "PhoneNumber" key.
		String[] userInfo = { LoginUtils.isLoggedIn() ? "login" : "logout", LoginUtils.getUserNickname(), LoginUtils.getUserEmail(),
				LoginUtils.getUserId(), LoginUtils.getToken() };
		intent.putExtra("LoginStatus", userInfo[0]);
		intent.putExtra("UserName", userInfo[1]);
		intent.putExtra("PhoneNumber", userInfo[2]);
		intent.putExtra("UserId", userInfo[3]);
		intent.putExtra("Token", userInfo[4]);
		// setPackage limits resolution to this app's own activities, so the custom actions cannot
		// be handled by another installed app.
		intent.setPackage(activity.getPackageName());

		activity.startActivity(intent);

		// History is saved after startActivity returns, that is, once the launch request has been
		// handed to the system.
		saveHistory(activity, movieDetail, movieEpisodeDetail);
	}

	private static void playAndRecordHistory(Activity activity, MovieDetail movieDetail, MovieEpisodeDetail movieEpisodeDetail,
			MovieEpisodeDetail movieEpisodeDetailHistroy, WatchedEpisodesDao watchedEpisodesDao) {

		// Plays the resume episode when one is given; otherwise it plays the chosen episode, or
		// the whole title when both are null. For an episode, it also records the play locally and
		// on the server.
		VideoWebAPI api = new VideoWebAPI();

		// The resume episode takes priority over the episode the user picked.
		if (movieEpisodeDetailHistroy == null) {

			if (movieEpisodeDetail != null) {
				startPlayer(activity, movieDetail, movieEpisodeDetail);

				// startPlayer returns nothing, so this local save and the server call below run
				// whether or not a player was launched.
				watchedEpisodesDao.saveWatchedEpisode(movieEpisodeDetail);

				String token = LoginUtils.getToken();
				// The server history call is fire-and-forget: its callback ignores the result, so
				// a failure leaves no trace here.
				api.addMediumHistory(movieEpisodeDetail.mid, movieEpisodeDetail.itemId, "addMediumHistory", new ICallBack() {

					@Override
					public void onResult(final String webType, final boolean isSuccess, final int statusCode, final String response) {

					}
				});
			} else {
				startPlayer(activity, movieDetail, null);
			}

		} else {

			// Same recording path as above, applied to the resume episode.
			startPlayer(activity, movieDetail, movieEpisodeDetailHistroy);

			watchedEpisodesDao.saveWatchedEpisode(movieEpisodeDetailHistroy);

			String token = LoginUtils.getToken();
			api.addMediumHistory(movieEpisodeDetailHistroy.mid, movieEpisodeDetailHistroy.itemId, "addMediumHistory", new ICallBack() {

				@Override
				public void onResult(final String webType, final boolean isSuccess, final int statusCode, final String response) {

				}
			});

		}

	}

	/**
	 * 
	 * @param activity
	 * @param movieDetail
	 * @param deleteTipsDialog
	 * @param movieEpisodeDetail
	 *            电影没有 movieEpisodeDetail 应为 null
	 * @param movieEpisodeDetailHistroy
	 *            从最后一集开始播放 没有 为 null
	 */
	public static void playOrPromptVip(Activity activity, MovieDetail movieDetail, DeleteDialog deleteTipsDialog, MovieEpisodeDetail movieEpisodeDetail,
			MovieEpisodeDetail movieEpisodeDetailHistroy) {

		// Titles labelled "2" or "8" require a logged-in member. Any other title plays for
		// everyone. For a logged-out user the play is recorded only in the local table, with no
		// server call.
		WatchedEpisodesDao watchedEpisodesDao = new WatchedEpisodesDao(activity);

		// 会员标示 2、8 需要登录且为会员才能播放
		if ("2".equals(movieDetail.logoLabel) || "8".equals(movieDetail.logoLabel)) {

			// Membership means getVipType() returns a value above 0. If this check fails, the
			// caller's dialog is shown and nothing plays.
			if (LoginUtils.isLoggedIn() && LoginUtils.getVipType() > 0) {
				playAndRecordHistory(activity, movieDetail, movieEpisodeDetail, movieEpisodeDetailHistroy, watchedEpisodesDao);
			} else {
				deleteTipsDialog.show();
			}

		} else {

			if (LoginUtils.isLoggedIn()) {
				playAndRecordHistory(activity, movieDetail, movieEpisodeDetail, movieEpisodeDetailHistroy, watchedEpisodesDao);

			} else {

				// Same episode choice as playAndRecordHistory: resume episode first, then the
				// picked episode, then the whole title.
				if (movieEpisodeDetailHistroy == null) {

					if (movieEpisodeDetail != null) {
						startPlayer(activity, movieDetail, movieEpisodeDetail);
						watchedEpisodesDao.saveWatchedEpisode(movieEpisodeDetail);
					} else {
						startPlayer(activity, movieDetail, null);
					}

				} else {
					startPlayer(activity, movieDetail, movieEpisodeDetailHistroy);
					watchedEpisodesDao.saveWatchedEpisode(movieEpisodeDetailHistroy);
				}

			}

		}

	}

	public static void startDownloadPlayer(Activity activity, MovieDownloadDetail movieDetail) {

		// Launches the player for a downloaded entry using its stored URL. It mirrors startPlayer,
		// but reads the int flags is3d and immersive, where 1 means set, and it saves no history.
		String playUrl = "";
		String PlayUriType = "";

		if ("pico".equals(movieDetail.provider)) {
			PlayUriType = "picoServer";
			playUrl = movieDetail.playUrl;

		} else {
			PlayUriType = "wasuServer";
			String rnx = "";
			// For other providers, media types "1", "2" and "5" pass itemid to the URL conversion,
			// and every other type passes mid. A null mediaType throws here.
			if (movieDetail.mediaType.equals("1") || movieDetail.mediaType.equals("2") || movieDetail.mediaType.equals("5")) {
				rnx = movieDetail.itemid;
			} else {
				rnx = movieDetail.mid;
			}
			playUrl = WasuPlayUtil.getInstance(activity).getRealPlayUrl(null, rnx, movieDetail.title, movieDetail.playUrl);

		}

		Intent intent = new Intent();
		intent.putExtra("uri", Uri.parse(playUrl).toString());
		String VideoType = "";
		// As in startPlayer, immersive wins over 3D, and only these two formats need a network
		// connection. Here, however, VideoType is reported as "unknown" for immersive titles.
		if (movieDetail.immersive == 1) {
			// 沉浸
			VideoType = "unknown";
			if (isNetworkAvailable(activity)) {
				intent.setAction("quasavex.intent.action.video360player");
			} else {
				ToastUtils.showToast(activity, activity.getString(R.string.no_net_title));
				return;
			}

		} else if (movieDetail.is3d == 1) {

			// 3d
			VideoType = "3DVideo";
			if (isNetworkAvailable(activity)) {
				intent.setAction("quasavex.intent.action.videoplayer");
			} else {
				ToastUtils.showToast(activity, activity.getString(R.string.no_net_title));
				return;
			}

		} else {
			// 2d
			VideoType = "2DVideo";
			// The 2D player receives the whole download entry plus a flag marking the download
			// screen as the caller.
			intent.setAction("com.quasavex.wing.player.PicoPlayer");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			Uri contentUrl = Uri.parse(playUrl);
			intent.setDataAndType(contentUrl, "video/*");
			intent.putExtra("FromDownloadActivity", true);
			intent.putExtra("MovieDownloadDetail", movieDetail);
		}

		// These extras are added for every format; only the action and the 2D-specific data differ
		// between branches.
		intent.putExtra("PlayUriType", PlayUriType);
		intent.putExtra("VideoType", VideoType);
		intent.putExtra("Videowidth", movieDetail.width);
		intent.putExtra("VideoHeigth", movieDetail.height);
		intent.putExtra("PlayVideName", movieDetail.title);
		intent.putExtra("Mediumid", movieDetail.mid);
		intent.putExtra("Mediumitemid", movieDetail.itemid);
		intent.putExtra("PlayTime", movieDetail.playTime);

		String[] userInfo = { LoginUtils.isLoggedIn() ? "login" : "logout", LoginUtils.getUserNickname(), LoginUtils.getUserEmail(),
				LoginUtils.getUserId(), LoginUtils.getToken() };
		intent.putExtra("LoginStatus", userInfo[0]);
		intent.putExtra("UserName", userInfo[1]);
		intent.putExtra("PhoneNumber", userInfo[2]);
		intent.putExtra("UserId", userInfo[3]);
		intent.putExtra("Token", userInfo[4]);
		intent.setPackage(activity.getPackageName());

		activity.startActivity(intent);
	}

	public static void startLocalPlayer(Activity activity, MovieDownloadDetail movieDetail, String playUrl) {
		// Plays an on-disk file. If the path is not an existing regular file, the method does
		// nothing and gives no feedback.
		File file = new File(playUrl);
		if (file.isFile() && file.exists()) {
			Intent intent = new Intent();
			intent.putExtra("uri", Uri.fromFile(file).toString());
			// The action follows immersive == 1, then is3d == 1, then is3d == 0. Any other is3d
			// value leaves the Intent without an action.
			if (movieDetail.immersive == 1) {
				// 沉浸
				intent.setAction("quasavex.intent.action.video360player");
			} else if (movieDetail.is3d == 1) {
				// 3d
				intent.setAction("quasavex.intent.action.videoplayer");
			} else if (movieDetail.is3d == 0) {
				// 2d
				intent.setAction("com.quasavex.wing.player.PicoPlayer");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				Uri contentUrl = Uri.parse(Uri.fromFile(file).toString());
				intent.setDataAndType(contentUrl, "video/*");
				intent.putExtra("FromDownloadActivity", true);
				intent.putExtra("MovieDownloadDetail", movieDetail);
			}

			// Local playback reports the "local" type and leaves VideoType, width and height as
			// empty strings. No network check is made because the file is on the device.
			intent.putExtra("PlayUriType", "local");
			intent.putExtra("VideoType", "");
			intent.putExtra("Videowidth", "");
			intent.putExtra("VideoHeigth", "");
			intent.putExtra("PlayVideName", movieDetail.title);
			intent.putExtra("Mediumid", movieDetail.mid);
			intent.putExtra("Mediumitemid", movieDetail.itemid);
			intent.putExtra("PlayTime", movieDetail.playTime);

			String[] userInfo = { LoginUtils.isLoggedIn() ? "login" : "logout", LoginUtils.getUserNickname(), LoginUtils.getUserEmail(),
					LoginUtils.getUserId(), LoginUtils.getToken() };
			intent.putExtra("LoginStatus", userInfo[0]);
			intent.putExtra("UserName", userInfo[1]);
			intent.putExtra("PhoneNumber", userInfo[2]);
			intent.putExtra("UserId", userInfo[3]);
			intent.putExtra("Token", userInfo[4]);
			intent.setPackage(activity.getPackageName());

			activity.startActivity(intent);
		}
	}

	public static void markFirstClickDone(Context context) {

		SharedPreferences sharedPreferences = context.getSharedPreferences("isFirstClickVR", Context.MODE_PRIVATE);
		// A missing key reads as true, so the first call writes false and later calls find false
		// and skip the write. commit writes synchronously.
		boolean isFirst = sharedPreferences.getBoolean("isFirst", true);
		if (isFirst) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isFirst", false);
			editor.commit();
		}

	}

	public static void showIntegralToast(Context context, int num) {
		// A positive count shows the "added" message; zero or a negative count shows the "reduced"
		// message. Math.abs passes the magnitude, so -5 is shown as 5.
		if (num > 0) {
			ToastUtils.showToast(context, String.format(context.getResources().getString(R.string.integral_add), Math.abs(num)), R.drawable.point_bg);
		} else {
			ToastUtils.showToast(context, String.format(context.getResources().getString(R.string.integral_reduce), Math.abs(num)), R.drawable.point_bg);
		}
	}

	/**
	 * 动态设置GridView 的高度，最多按两行计算
	 */

	public static void setGridViewHeightBasedOnChildren(GridView gridView) {
		try {

			// 获取GridView对应的Adapter
			BaseAdapter listAdapter = (BaseAdapter) gridView.getAdapter();
			if (listAdapter == null) {
				return;
			}

			int totalHeight = 0;

			// Position 0 must exist. With an empty adapter this call fails, and the catch below
			// handles it.
			View listItem = listAdapter.getView(0, null, gridView);
			if (listItem == null) {
				return;
			}
			// measure(0, 0) passes UNSPECIFIED specs with size 0, so the item reports its natural,
			// unconstrained size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			// More than two items means two rows; one or two items means one row. For example, an
			// item 200 px high with 5 items gives 400, plus one vertical spacing below.
			totalHeight = listItem.getMeasuredHeight() * (listAdapter.getCount() > 2 ? 2 : 1); // 最多两行的高度

			// 获取GridView的布局参数
			ViewGroup.LayoutParams params = gridView.getLayoutParams();

			// 设置高度：行高之和+一个竖直间距
			params.height = totalHeight + gridView.getVerticalSpacing();

			// 设置GridView的布局参数
			gridView.setLayoutParams(params);
		} catch (Exception e) {
			Log.d("tko", "we get setGridViewHeightBasedOnChildren err " + e.toString());
		}
	}

	/**
	 * 根据 MovieDetail 设置标签图片
	 * 
	 */
	public static void setLabelImage(ImageView imageView, MovieDetail movieDetail) {
		// Values "1" through "8" each map to one badge drawable. Anything else, including null,
		// hides the view with GONE, so it takes no layout space.
		String uLable = movieDetail.logoLabel;

		if ("1".equals(uLable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_activities);
		} else if ("2".equals(uLable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_fee);
		} else if ("3".equals(uLable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_newest);
		} else if ("4".equals(uLable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_plan);
		} else if ("5".equals(uLable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_popular);
		} else if ("6".equals(uLable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_special);
		} else if ("7".equals(uLable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_spread);
		} else if ("8".equals(uLable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_vip);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据标签值设置标签图片
	 * 
	 */
	public static void setLabelImage(ImageView imageView, String ULable) {

		// Same mapping as the MovieDetail overload, but for callers holding only the raw label
		// string. The two must be kept in sync.
		if ("1".equals(ULable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_activities);
		} else if ("2".equals(ULable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_fee);
		} else if ("3".equals(ULable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_newest);
		} else if ("4".equals(ULable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_plan);
		} else if ("5".equals(ULable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_popular);
		} else if ("6".equals(ULable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_special);
		} else if ("7".equals(ULable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_spread);
		} else if ("8".equals(ULable)) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.lable_vip);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * @param movieGrades
	 *            评星 分数
	 * @param selectRes
	 *            黄色星星
	 * @param normalRes
	 *            灰色星星
	 * @param context
	 */
	public static void setRatingStars(LinearLayout movieratingLayout, int movieGrades, int selectRes, int normalRes, Context context) {

		// Removes old stars first so repeated calls do not pile up, then always adds exactly five.
		if (movieratingLayout != null) {
			movieratingLayout.removeAllViews();
		}

		for (int i = 0; i < 5; i++) {// 循环5次动态设置五个星星
			ImageView image = new ImageView(context);
			// Sizes are raw pixels, not dp: 36 by 32.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30 + 6, 28 + 4);// 设置宽高
			image.setLayoutParams(params);
			// The first movieGrades stars use the selected drawable. For example, 3 gives three
			// selected and two normal stars; values above 5 fill all five, and values of 0 or
			// below fill none.
			if (i < movieGrades) {// 根据分数动态设置评分星
				image.setBackgroundResource(selectRes);
			} else {
				image.setBackgroundResource(normalRes);
			}
			movieratingLayout.addView(image);
		}
	}

	/**
	 * 
	 * 海报图片分页图标组
	 */
	public static void setupPageDots(final LinearLayout dotsLayout, final List dataList, final Context context, ViewPager viewPager) {

		// Builds one gray dot per data item and turns the dot of the selected page white. Until
		// the first page change, every dot stays gray.
		if (dotsLayout != null) {

			dotsLayout.removeAllViews();
			final ImageView[] tips = new ImageView[dataList.size()];
			for (int i = 0; i < dataList.size(); i++) {
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(23, 23);
				// Only inner gaps get margins (4 px on each side of a gap), so the row has no
				// outer padding. A single item takes the first branch.
				if (i == 0) {
					params.setMargins(0, 0, 4, 0);
				} else if (i == dataList.size() - 1) {
					params.setMargins(4, 0, 0, 0);
				} else {
					params.setMargins(4, 0, 4, 0);
				}

				img.setLayoutParams(params);
				img.setImageResource(R.drawable.img_dot_gray);
				tips[i] = img;
				dotsLayout.addView(img);
			}

			// Each call adds another listener to the pager; listeners added earlier keep their own
			// dot arrays.
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {

					for (int i = 0; i < tips.length; i++) {

						// The modulo maps pager positions beyond the list back to a dot. For
						// example, with 3 items, position 7 lights dot 1. With an empty list the
						// loop body never runs, so the modulo is never evaluated.
						if (i == position % dataList.size()) {
							tips[i].setImageResource(R.drawable.img_dot_white);
						} else {
							tips[i].setImageResource(R.drawable.img_dot_gray);
						}
					}
				}

			});

		}
	}

	public static void setDimensionLabel(TextView tvLable, MovieDetail movieDetail) {

		// "1" shows the 360 label, "2" the 2D label and "3" the 3D label; anything else hides the
		// text with GONE.
		String wLable = movieDetail.dimensionLabel;

		if ("1".equals(wLable)) {
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(R.string.movies_lable_360);
		} else if ("2".equals(wLable)) {
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(R.string.movies_lable_2d);
		} else if ("3".equals(wLable)) {
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(R.string.movies_lable_3d);
		} else {
			tvLable.setVisibility(View.GONE);
		}

	}

	/**
	 * zip解压
	 * 
	 * @param zipFile
	 *            要解压的目标文件
	 * @param mExtractPath
	 *            解压文件存放路径
	 * @param password
	 *            加密压缩包的密码
	 * @param charset
	 *            解压编码格式
	 * @param handler
	 * @param unzipId
	 */
	public static void unzipFile(final File zipFile, String mExtractPath, String password, String charset, final Handler handler,
			final String unzipId) throws ZipException {

		// Uses zip4j to extract every entry into mExtractPath on a background thread. A second
		// thread polls progress and reports through the Handler: 12 when polling starts, and 11
		// with an "UnzipId" string in the Bundle after a successful finish. Validation failures
		// are thrown to the caller before any work starts.
		final ZipFile zFile = new ZipFile(zipFile);
		if (TextUtils.isEmpty(charset)) {
			charset = "UTF-8";
		}

		if (!Zip4jUtil.isStringNotNullAndNotEmpty(charset)) {
			throw new ZipException("null or empty charset name");
		}

		if (!Zip4jUtil.isSupportedCharset(charset)) {
			throw new ZipException("unsupported charset: " + charset);
		}

		// The charset must be set before isValidZipFile and extractAll read the entry headers,
		// because entry names are decoded with it.
		zFile.setFileNameCharset(charset);

		if (!zFile.isValidZipFile()) {
			throw new ZipException("Compressed files are not illegal, may be damaged.");
		}
		// if file name given does not exist, create new directory
		File destPath = new File(mExtractPath);
		// mkdir creates only the last path level, so the parent directory must already exist.
		if (!destPath.exists()) {
			destPath.mkdir();
		}
		// The password is applied only to encrypted archives. An encrypted archive with a null
		// password throws here.
		if (zFile.isEncrypted()) {
			zFile.setPassword(password.toCharArray());
		}

		final ProgressMonitor progressMonitor = zFile.getProgressMonitor();

		// true:解压结束删除原文件
		final boolean deleteWhenDone = false;
		// 以下按 ZipFile 解压全部文件的流程进行，解压在后台线程中执行
		zFile.setRunInThread(true);
		// With setRunInThread(true), extractAll returns at once while zip4j extracts in its own
		// thread. The monitor read below is the only way to learn when it ends.
		zFile.extractAll(mExtractPath);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Without a Handler, the polling thread exits at once: extraction still runs,
					// but no one is notified.
					if (handler == null) {
						return;
					}
					handler.sendEmptyMessage(12);
					while (true) {
						// Polls once per second, so the completion message arrives up to about a
						// second after extraction ends.
						Thread.sleep(1000);
						int percentDone = progressMonitor.getPercentDone();
						Log.i("kvn", "percentDone = " + percentDone);
						// The monitor leaves the busy state when the extraction ends, with or without success.
						if (percentDone >= 100 || progressMonitor.getState() != ProgressMonitor.STATE_BUSY) {
							break;
						}
					}
					// A failed extraction sends no further message, so the receiver sees 12
					// without a following 11.
					if (progressMonitor.getResult() == ProgressMonitor.RESULT_ERROR) {
						return;
					}
					Message msg = new Message();
					msg.what = 11;
					Log.i("kvn", "util_GAME_UNZIP_COMPLETED");
					Bundle bundle = new Bundle();
					bundle.putString("UnzipId", unzipId);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// deleteWhenDone is the constant false, so the archive is kept.
					if (deleteWhenDone) {
						zipFile.deleteOnExit();
					}
				}
			}
		}).start();
	}

	/**
	 * 将内容写入到文件中替换原有内容
	 * 
	 * @param filePath
	 * @param content
	 */
	public static void writeStringToFile(String filePath, String content) {
		// Writes the content as UTF-8 and replaces whatever was in the file. Every failure,
		// including a missing parent directory, is swallowed, and the caller gets no signal.
		try {
			byte[] buff = content.getBytes("UTF-8");

			File file = new File(filePath);
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			FileOutputStream fos = null;
			try {
				// The false append flag truncates the existing file before writing.
				fos = new FileOutputStream(file, false);
				fos.write(buff, 0, buff.length);

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e1) {
		}
	}

	public static boolean showNetworkError(int errorCode, Context context) {
		// 4000 and 4002 share the generic network message, and 4001 shows the timeout message. The
		// method returns true only when a toast was shown, so the caller can fall back to its own
		// handling.
		switch (errorCode) {
		case 4000:
			ToastUtils.showToast(context, R.string.error_code_net_error, R.drawable.point_bg);
			break;
		case 4001:
			ToastUtils.showToast(context, R.string.error_code_net_time_out, R.drawable.point_bg);
			break;
		case 4002:
			ToastUtils.showToast(context, R.string.error_code_net_error, R.drawable.point_bg);
			break;
		default:
			return false;
		}
		return true;
	}

	/**
	 * 效验文件sha1值
	 * 
	 * @param path
	 *            文件路径
	 * @param sha1
	 *            文件原始sha1值
	 * @param updateThreadHandler
	 *            消息传递对象
	 * @param gameId
	 *            标识要下载的文件的ID
	 * @return
	 */
	public static boolean verifyFileSha1(String path, String sha1, Handler updateThreadHandler, String gameId) {
		FileInputStream fis = null;
		// Hashes the file with SHA-1 and compares the result with the expected value, ignoring
		// case. The outcome goes to the Handler as 13 on a match and 14 on a mismatch or any
		// exception, with the gameid in the Bundle, and is also returned.
		try {
			MessageDigest md = null;
			md = MessageDigest.getInstance("SHA-1");
			byte[] buffer = new byte[1024];
			int length = -1;
			fis = new FileInputStream(new File(path));
			// Reads 1 KB at a time and feeds only the bytes actually read into the digest.
			while ((length = fis.read(buffer)) > 0) {
				md.update(buffer, 0, length);
			}
			// The signum of 1 keeps the number non-negative. "%040x" left-pads to 40 hex digits,
			// so a digest that starts with zero bytes still compares correctly; for example, a
			// leading 0x00 byte keeps its "00".
			BigInteger bigInt = new BigInteger(1, md.digest());
			String outSha1 = String.format("%040x", bigInt);
			fis.close();
			// The expected value is lower-cased too, so upper-case hex input matches. A null sha1
			// throws and ends up in the catch below as a failure.
			if (outSha1.toLowerCase().equals(sha1.toLowerCase())) {
				Message msg = new Message();
				msg.what = 13;
				Bundle bundle = new Bundle();
				bundle.putString("gameid", gameId);
				msg.setData(bundle);
				updateThreadHandler.sendMessage(msg);
				return true;
			} else {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = 14;
				Bundle bundle = new Bundle();
				bundle.putString("gameid", gameId);
				msg.setData(bundle);
				updateThreadHandler.sendMessage(msg);
				return false;
			}
		} catch (Exception e) {
			// A missing file, a read error or a null argument are all reported with the same 14
			// code as a hash mismatch.
			Message msg = new Message();
			msg.what = 14;
			Bundle bundle = new Bundle();
			bundle.putString("gameid", gameId);
			msg.setData(bundle);
			updateThreadHandler.sendMessage(msg);
			e.printStackTrace();
			return false;

		} finally {
			// FileInputStream.close has no effect on an already-closed stream, so closing it again
			// here is harmless.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	public static boolean copyFileByShell(String src, String destPath, String destFile) {
		// Copies src to destFile with the system cp command and returns true only if cp exits with
		// 0. destPath is used only to create the target directory tree beforehand.
		File file = new File(src);
		file.exists();
		File pathFile = new File(destPath);
		// mkdirs creates every missing level, so a deep target path works.
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		boolean copied = false;
		try {
			try {
				Runtime runtime = Runtime.getRuntime();
				// 参数逐个传入，避免路径中的空格被拆成额外参数
				String[] cmd = { "cp", src, destFile };
				// exec with an argument array starts cp directly, without a shell, so paths are
				// not subject to shell parsing. waitFor blocks the calling thread until the copy
				// ends.
				Process exec = runtime.exec(cmd);
				copied = exec.waitFor() == 0;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (Throwable t) {
			throw t;
		}
		return copied;
	}

	public static void saveHistory(Activity activity, MovieDetail movieDetail, MovieEpisodeDetail movieEpisodeDetail) {

		// Builds one history row from the episode when present, otherwise from the title, and
		// stores it through the history manager. Fields that describe the whole title always come
		// from movieDetail.
		MovieHistoryDetail movieHistoryDetail = new MovieHistoryDetail();

		String itemid = "";
		String name = "";
		int duration = 0;
		String playUrl = "";
		String picUrl = "";

		// Episode plays store the episode's itemId, title, duration, URL, image, resume time and
		// sequence number.
		if (movieEpisodeDetail != null) {

			itemid = movieEpisodeDetail.itemId;
			name = movieEpisodeDetail.title;
			duration = movieEpisodeDetail.duration;
			playUrl = movieEpisodeDetail.playUrl;
			picUrl = movieEpisodeDetail.imageLink;
			movieHistoryDetail.playTime = movieEpisodeDetail.playTime;
			movieHistoryDetail.seq = movieEpisodeDetail.seq;
		} else {
			name = movieDetail.title;
			movieHistoryDetail.playTime = movieDetail.playTime;
			duration = movieDetail.duration;
			picUrl = movieDetail.imageUrl;

			// Whole-title plays keep an empty itemId and store the same URL that startPlayer
			// started from: playUrl for the first provider, mp4Url for any other.
			if (movieDetail.provider.equals("pico")) {

				playUrl = movieDetail.playUrl;
			} else {
				playUrl = movieDetail.mp4Url;
			}
		}

		movieHistoryDetail.mid = movieDetail.mid;
		movieHistoryDetail.itemId = itemid;
		movieHistoryDetail.title = name;
		movieHistoryDetail.provider = movieDetail.provider;
		movieHistoryDetail.playUrl = playUrl;
		movieHistoryDetail.duration = duration;
		// The history table stores 1 and 0 where MovieDetail holds booleans.
		movieHistoryDetail.is3d = movieDetail.is3d ? 1 : 0;
		movieHistoryDetail.immersive = movieDetail.immersive ? 1 : 0;
		movieHistoryDetail.imageLink = picUrl;
		movieHistoryDetail.logoImg = movieDetail.logoLabel;
		movieHistoryDetail.resolutionImg = movieDetail.resolutionLabel;
		movieHistoryDetail.is360Img = movieDetail.dimensionLabel;

		// The manager is obtained via getInstance, so every call goes through the same accessor.
		HistoryMovieDBManager dm = HistoryMovieDBManager.getInstance(activity);
		dm.saveDetail(movieHistoryDetail);

	}

	public static void setDefinitionLabel(TextView tvLable, MovieDetail movieDetail) {

		// Each resolution value "1" to "3" sets both a label and a matching background colour; any
		// other value hides the view.
		String vLabel = movieDetail.resolutionLabel;
		if ("1".equals(vLabel)) {
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(R.string.movies_lable_nd);
			tvLable.setBackgroundResource(R.color.definition_nd);
		} else if ("2".equals(vLabel)) {
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(R.string.movies_lable_sd);
			tvLable.setBackgroundResource(R.color.definition_sd);
		} else if ("3".equals(vLabel)) {
			tvLable.setVisibility(View.VISIBLE);
			tvLable.setText(R.string.movies_lable_hd);
			tvLable.setBackgroundResource(R.color.definition_hd);
		} else {
			tvLable.setVisibility(View.GONE);
		}

	}

	/**
	 * Api网络错误处理
	 * 
	 */

	public static boolean showApiErrorToast(int errorCode) {

		// Uses the application context, so it can be called without an Activity. It returns true
		// when the code is known, even if no toast is shown.
		Context ctx = WingApp.getContext();
		switch (errorCode) {

		case 404:
			ToastUtils.showToast(ctx, R.string.error_code_user_error, R.drawable.point_bg);
			break;
		// 409 and 429 are treated as handled but stay silent.
		case 409:
		case 429:
			break;
		case 410:
			ToastUtils.showToast(ctx, R.string.input_phone_text, R.drawable.point_bg);
			break;
		case 411:
			ToastUtils.showToast(ctx, R.string.input_email_text, R.drawable.point_bg);
			break;
		case 412:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_missing_code, R.drawable.point_bg);
			break;
		case 413:
			ToastUtils.showToast(ctx, R.string.password_error, R.drawable.point_bg);
			break;
		case 430:
			ToastUtils.showToast(ctx, R.string.input_phone_text, R.drawable.point_bg);
			break;
		case 431:
			ToastUtils.showToast(ctx, R.string.input_email_text, R.drawable.point_bg);
			break;
		case 432:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_invalid_code, R.drawable.point_bg);
			break;
		case 433:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_pwd_too_short, R.drawable.point_bg);
			break;
		case 434:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_pwd_too_long, R.drawable.point_bg);
			break;
		case 435:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_user_name_too_short, R.drawable.point_bg);
			break;
		case 436:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_user_name_too_long, R.drawable.point_bg);
			break;
		case 437:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_code_expired, R.drawable.point_bg);
			break;
		case 438:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_password_error, R.drawable.point_bg);
			break;
		case 440:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_user_exists, R.drawable.point_bg);
			break;
		case 441:
			ToastUtils.showToast(ctx, R.string.error_code_parameter_user_inactivated, R.drawable.point_bg);
			break;
		case 442:
			ToastUtils.showToast(ctx, R.string.error_code_not_enough_score, R.drawable.point_bg);
			break;
		case 443:
			ToastUtils.showToast(ctx, R.string.error_code_user_name_be_token, R.drawable.point_bg);
			break;
		case 450:
			ToastUtils.showToast(ctx, R.string.error_code_security_code_not_send, R.drawable.point_bg);
			break;
		case 510:
			ToastUtils.showToast(ctx, R.string.error_code_email_send_faild, R.drawable.point_bg);
			break;
		// 511 and 512 use the toast overload without the point_bg drawable.
		case 511:
			ToastUtils.showToast(ctx, R.string.error_code_auth_code_send_fail);
			break;
		case 512:
			ToastUtils.showToast(ctx, R.string.error_code_auth_code_send_too_fast);
			break;

		/********* 网络异常 **********/

		case 4000:
			ToastUtils.showToast(ctx, R.string.error_code_net_error, R.drawable.point_bg);
			break;
		case 4001:
			ToastUtils.showToast(ctx, R.string.error_code_net_time_out, R.drawable.point_bg);
			break;
		case 4002:
			ToastUtils.showToast(ctx, R.string.error_code_net_error, R.drawable.point_bg);
			break;
		default:
			return false;
		}
		return true;
	}

	public static boolean isNetworkAvailable(Context context) {
		// Returns true only when there is an active network and it reports connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isConnected();
		}
		return false;
	}

	public static boolean checkMobileDataPermission(Context contect, int errorFlag) {

		// Only 0 and 1 are accepted; any other flag throws, which the caller must avoid.
		if (errorFlag != 1 && errorFlag != 0) {
			throw new RuntimeException("the error flag,must 1 or 0");
		}

		boolean isCurrentSucess = true;
		int netType = Utils.getNetworkType(contect);
		// Off mobile data, including with no network at all (type -1), the result is true and
		// nothing is shown.
		if (netType == ConnectivityManager.TYPE_MOBILE) {
			if (errorFlag == 1) {
				// Each flag has its own gate field on WingApp. While a gate is on, the stored
				// preference decides the result. Once the preference allows mobile use, the gate
				// turns off and later calls for that flag return true without reading it or
				// showing a toast.
				if (WingApp.getInstance().mobilePromptForFlagOn) {
					SharedPreferences preferencse = contect.getSharedPreferences("allowplayordownload", Context.MODE_PRIVATE);
					// The preference defaults to false, so a user who never set it is refused and
					// prompted on every call while the gate stays on.
					if (preferencse.getBoolean("allowplayordownload", false)) {

						WingApp.getInstance().mobilePromptForFlagOn = false;
						ToastUtils.showToast(contect, contect.getString(R.string.title_allow_type_mobile));

					} else {
						WingApp.getInstance().mobilePromptForFlagOn = true;
						ToastUtils.showToast(contect, contect.getString(R.string.title_no_allow_type_mobile));
						isCurrentSucess = false;
					}

				}
			} else if (errorFlag == 0) {

				if (WingApp.getInstance().mobilePromptForFlagOff) {

					SharedPreferences preferencse = contect.getSharedPreferences("allowplayordownload", Context.MODE_PRIVATE);
					if (preferencse.getBoolean("allowplayordownload", false)) {

						WingApp.getInstance().mobilePromptForFlagOff = false;
						ToastUtils.showToast(contect, contect.getString(R.string.title_allow_type_mobile));

					} else {
						WingApp.getInstance().mobilePromptForFlagOff = true;
						ToastUtils.showToast(contect, contect.getString(R.string.title_no_allow_type_mobile));
						isCurrentSucess = false;
					}

				}

			}
		}

		return isCurrentSucess;
	}

	/** 检查是否只包含数字 **/
	public static boolean isDigitsOnly(String str) {
		// The pattern allows zero digits, so "" returns true. Only ASCII 0-9 count, and null
		// throws in matcher.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (isNum.matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * get the network type
	 * 
	 * @param context
	 * @return the type of the active network, or -1 if there is none
	 */
	public static int getNetworkType(Context context) {
		// Returns a ConnectivityManager TYPE_* constant such as TYPE_MOBILE, or -1 when no network
		// is active.
		int netType = -1;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			return netType;
		}
		netType = ni.getType();
		return netType;
	}

	/**
	 * 
	 * 效验Email 邮箱格式
	 */
	public static Boolean isValidEmail(String email) {

		Boolean bl = false;

		String regex = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

		if (email.matches(regex)) {
			bl = true;
		}

		return bl;
	}

	/**
	 * 
	 * 总时长分秒
	 */
	public static String formatDuration(int seconds) {
		// Under a minute the result has the form "00:ss". Minutes are not wrapped into hours: 3725
		// seconds gives 62 minutes and 5 seconds, shown as "62:05".
		if (seconds < 60) {
			return "00:" + padTwoDigits(seconds);
		}

		int minutes = seconds / 60;
		seconds %= 60;

		return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
	}

	public static int getVersionCode(Context context) {
		// Returns 0 if this app's own package cannot be found.
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		int versionCode = 0;

		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionCode;
	}

	public static boolean hasInvalidCharacters(String value) {

		/**
		 * 检验中文
		 */
		String regex = "[\u4e00-\u9fa5]";

		// The range U+4E00 to U+9FA5 covers the common CJK unified ideographs, and find() succeeds
		// on the first one anywhere in the value.
		Matcher matcher = Pattern.compile(regex).matcher(value);
		/** true 为存在 false为不存在 */
		boolean isChinese = matcher.find();

		/**
		 * 空格
		 */
		boolean containInvitedChar = value.contains(" ");

		boolean validXmlText = isValidXmlText(value);

		// Any one of three findings makes the value invalid: a CJK character, a space, or a
		// character that isValidXmlText reports as disallowed. For example, "ab c" returns true
		// and "abc" returns false.
		if ((validXmlText || containInvitedChar || isChinese)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * @return true 表示存在 XML 文本中不允许的字符
	 */
	public static boolean isValidXmlText(String text) {

		// Returns true on the first character outside the allowed XML character ranges, and false
		// when none is found, including for "".
		boolean isInvidedCha = true;

		int length = text.length();
		for (int index = 0; index < length; index++) {
			char chars = text.charAt(index);

			// charAt yields UTF-16 code units, which never exceed 0xFFFF, so the range from
			// 0x10000 up never matches. A character outside the Basic Multilingual Plane appears
			// as a surrogate in 0xD800 to 0xDFFF and is therefore reported as disallowed.
			if (!((chars == 0x9) || (chars == 0xA) || (chars == 0xD) || ((chars >= 0x20) && (chars <= 0xD7FF))
					|| ((chars >= 0xE000) && (chars <= 0xFFFD)) || ((chars >= 0x10000) && (chars <= 0x10FFFF)))) {
				return isInvidedCha;
			}

		}

		isInvidedCha = false;
		return isInvidedCha;

	}

	/**
	 * @param context
	 * @return 程序的名字
	 */

	public static String getAppName(Context context) {
		// Returns this app's label as set in its manifest. The cast assumes getApplicationLabel
		// returns a String.
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		return applicationName;
	}

	public static String getAppLanguage(Context context) {

		// Configuration.locale gives the primary locale's language code, for example "zh" or "en".
		String languageStr = context.getResources().getConfiguration().locale.getLanguage();

		// This stores the raw code on WingApp before it is mapped, so other code can read the
		// device language through WingApp.
		WingApp.getInstance().language = languageStr;

		// Codes ending in "zh" become "cn"; every other language becomes "en". For example, "fr"
		// maps to "en".
		if (languageStr.endsWith("zh")) {
			languageStr = "cn";

		} else {

			languageStr = "en";
		}

		return languageStr;
	}

}
