/*
 * Turns a JSON report string into Thrift structures and sends them over a framed binary socket to
 * port 9801 of the given host. The server's ResInfo reply is then reduced to a small JSON string
 * with code 1 when resCode is "Success" and -4 otherwise. sendReport delegates to
 * sendReportWithTimeout, which fills the base, app and device records itself and uses private
 * helpers for the user, event, session and error arrays. sendRawReport sends the string unparsed
 * through getAppDataSendInterval, and parseResult reads the code and msg JSON back into an
 * AppUtils. The static requestCounter is shared by every call and thread, and each send closes its
 * transport in finally once it is open.
 */
package com.quasavex.nest.util;

import android.util.Log;

import com.quasavex.nest.NestAgent;
import com.quasavex.nest.appinfo.AppInfo;
import com.quasavex.nest.appinfo.BaseInfo;
import com.quasavex.nest.appinfo.DataEntryInfo;
import com.quasavex.nest.appinfo.DevInfo;
import com.quasavex.nest.appinfo.ErrorInfo;
import com.quasavex.nest.appinfo.EventInfo;
import com.quasavex.nest.appinfo.LocationInfo;
import com.quasavex.nest.appinfo.LogServiceClient;
import com.quasavex.nest.appinfo.PageInfo;
import com.quasavex.nest.appinfo.ResInfo;
import com.quasavex.nest.appinfo.ResolutionInfo;
import com.quasavex.nest.appinfo.SessionInfo;
import com.quasavex.nest.appinfo.UserInfo;
import com.quasavex.nest.telemetry.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSocket;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkUtil {
    /**
     * Shared by all sends so concurrent calls get distinct serial numbers; it starts at 0, so the
     * first serial is "1".
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(0);

    /**
     * Returns null for null input, text that is not JSON, or a missing "code" or "msg", because
     * getInt and getString throw JSONException; for example {"code":1,"msg":"ok"} gives code 1 and
     * message "ok".
     */
    public static AppUtils parseResult(String result){
        AppUtils stats = null;

        if (result!=null) {
            JSONObject json;

            try {
                json = new JSONObject(result);
                AppUtils parsed = new AppUtils();
                parsed.setCode(json.getInt("code"));
                parsed.setMessage(json.getString("msg"));
                // Assigned only after both setters succeed, so a half-filled object is never
                // returned.
                stats = parsed;
            } catch (JSONException e) {
                Logger.logException("NetworkUtil",e);
            }
        }


        return stats;
    }

    public static String sendReport(String ip, String data) {
        // The -1 timeout is simply passed through.
        return sendReportWithTimeout(ip, data, -1);
    }


    // timeout is not applied; the socket always uses 5000 ms
    public static String sendReportWithTimeout(String ip, String data, int timeout) {
       // Stays null when data is empty or any exception occurs, so callers can tell that apart
       // from a JSON reply.
       String result = null;
       TFramedTransport transport = null;
        try {
            // 5000 ms is the socket timeout and 9801 the fixed server port.
            TSocket socket = new TSocket(ip, 9801, 5000);
            transport = new TFramedTransport(socket);
            LogServiceClient client = new LogServiceClient(new TBinaryProtocol(transport));
            // Null or empty data skips opening the socket entirely and returns null.
            if (data != null && data.length() > 0) {

                // The socket is opened before parsing, so a malformed JSON string still reaches
                // finally and gets closed.
                transport.open();
                JSONObject jsonObject = new JSONObject(data);
                BaseInfo baseInfo = new BaseInfo();
                JSONObject baseObj = jsonObject.optJSONObject("baseInfo");
                // Without a "baseInfo" object the BaseInfo keeps its defaults and the counter is
                // not advanced.
                if (baseObj != null) {
                    // optString yields "" for a missing key, so absent fields arrive as empty
                    // strings.
                    baseInfo.ts = baseObj.optString("ts");
                    baseInfo.version = baseObj.optString("version");
                    baseInfo.appkey = baseObj.optString("appkey");
                    // The serial comes from the shared counter, not from the incoming JSON, and is
                    // sent as a decimal string.
                    baseInfo.serialNum = requestCounter.incrementAndGet()+"";
                    baseInfo.devidmd5 = baseObj.optString("idmd5");
                    // A fresh random guid is generated for each send, even when the same data is
                    // resent.
                    baseInfo.guid = UUID.randomUUID().toString();
                }

                DataEntryInfo dataEntryInfo = new DataEntryInfo();

                JSONObject appObj = jsonObject.optJSONObject("appInfo");
                AppInfo appInfo = new AppInfo();
                if (appObj != null) {
                    appInfo.appKey = appObj.optString("appkey");
                    appInfo.channel = appObj.optString("channel");
                    appInfo.appVersion = appObj.optString("app_version");
                    appInfo.displayName = appObj.optString("display_name");
                    appInfo.versionCode = appObj.optString("version_code");
                    appInfo.sdkType = appObj.optString("sdk_type");
                    appInfo.sdkVersion = appObj.optString("sdk_version");
                    appInfo.etype = appObj.optString("etype");
                    appInfo.debug=appObj.optString("debug");
                    appInfo.packageName = appObj.optString("package_name");
                }

                JSONObject devObj = jsonObject.optJSONObject("deviceInfo");
                DevInfo devInfo = new DevInfo();
                if (devObj != null) {
                    devInfo.imei = devObj.optString("imei");
                    devInfo.model = devObj.optString("model");
                    // A missing "re" gives "", which splits into [""], so width and height both
                    // end up "".
                    String re = devObj.optString("re");
                    Log.i("NetworkUtil", "屏幕分辨率："+re);
                    // Expects two comma-separated parts, e.g. "1920,1080" gives "1920" and "1080".
                    // With no comma, the height is left empty.
                    String[] rels_arr = re.split(",");
                    ResolutionInfo resolutionInfo = new ResolutionInfo();
                    resolutionInfo.width = rels_arr [0];
                    resolutionInfo.height = rels_arr.length > 1 ? rels_arr[1] : "";
                    devInfo.resolution = resolutionInfo;
                    devInfo.osVersion = devObj.optString("os_version");
                    devInfo.mac = devObj.optString("mac");
                    devInfo.language = devObj.optString("language");
                    devInfo.platform = devObj.optString("platform");
                    devInfo.deviceId = devObj.optString("deviceid");
                    devInfo.fingerprint = devObj.optString("fingerprint");
                    // The IP address is taken from NestAgent rather than from the report JSON.
                    devInfo.ip = NestAgent.getIP();
                }


                dataEntryInfo.appInfo = appInfo;
                dataEntryInfo.devInfo = devInfo;

                // Each helper returns an empty list rather than null when its array is absent.
                List<UserInfo> userInfos = parseUsers(jsonObject.optJSONArray("userInfo"));
                List<Map<String, List<EventInfo>>> eventInfos = parseEvents(jsonObject.optJSONArray("eventInfo"));
                List<SessionInfo> sessionInfos = parseSessions(jsonObject.optJSONArray("sessionInfo"));
                List<ErrorInfo> errorInfos = parseErrors(jsonObject.optJSONArray("errorInfo"));

                dataEntryInfo.userList = userInfos;
                dataEntryInfo.eventList = eventInfos;
                dataEntryInfo.sessionList = sessionInfos;
                dataEntryInfo.errorList = errorInfos;
                Logger.logInfo("NetworkUtil",baseInfo.toString());
                Logger.logInfo("NetworkUtil",dataEntryInfo.toString());
                // Blocking RPC; a transport or protocol failure jumps to the catch and leaves
                // result null.
                ResInfo resInfo = client.sendAppLogs(baseInfo, dataEntryInfo);
                Logger.logDebug("NetworkUtil", "The response : code = " + resInfo.resCode + ",msg = " + resInfo.resMsg);

                JSONObject new_json_obj = new JSONObject();
                // Comparing from the literal side sends a null resCode down the failure branch
                // instead of throwing.
                if ("Success".equals(resInfo.resCode)) {
                    //SUCCESS
                    new_json_obj.put("code", 1);
                    new_json_obj.put("msg", resInfo.resMsg);
                } else {
                    //FAIL
                    new_json_obj.put("code", -4);
                    new_json_obj.put("msg", resInfo.resMsg);
                    Logger.logError("NetworkUtil",resInfo.resMsg);
                }


                // Set as the last step, so the returned string is either this complete reply or
                // null.
                result = new_json_obj.toString();
            }else {
                Log.d("NetworkUtil", "report data is null or not uesd");
            }
        } catch (Exception e) {
            // The exception is only printed; the caller sees the null result.
            e.printStackTrace();
        } finally {
            // The isOpen check covers the paths where open was never reached or itself threw.
            if(transport!=null && transport.isOpen()){
                transport.close();
            }
        }
        return result;
    }

    /**
     * Builds one SessionInfo per array element, with its optional location and page list.
     */
    private static List<SessionInfo> parseSessions(JSONArray sessionInfoArray) {
        List<SessionInfo> list = new ArrayList<>();
        if (sessionInfoArray != null) {
            int size = sessionInfoArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject sessionJson = sessionInfoArray.optJSONObject(i);
                SessionInfo sessionInfo = new SessionInfo();
                sessionInfo.sessionId = sessionJson.optString("session_id");
                sessionInfo.startTime = sessionJson.optString("start");
                sessionInfo.endTime = sessionJson.optString("end");
                // optLong reads 0 for a missing duration, and the value is narrowed to int.
                sessionInfo.setDuration((int) sessionJson.optLong("duration"));
                JSONObject location=sessionJson.optJSONObject("locations");
                // The location is attached only when a "locations" object exists; otherwise the
                // field is left unset.
                if(location!=null){
                    LocationInfo locationInfo=new LocationInfo();
                    locationInfo.latitude=location.optString("latitude");
                    locationInfo.longitude=location.optString("longitude");
                    locationInfo.ts=location.optString("ts");
                    sessionInfo.location=locationInfo;
                }

                JSONArray pageInfoArray = sessionJson.optJSONArray("pages");
                // Pages are set only for a non-empty array, so an empty "pages" leaves the field
                // unset rather than holding an empty list.
                if (pageInfoArray != null && pageInfoArray.length() > 0) {
                    List<PageInfo> pageInfoList = new ArrayList<>();
                    for (int j = 0; j < pageInfoArray.length(); j++) {
                        JSONObject pageJson = pageInfoArray.optJSONObject(j);
                        PageInfo pageInfo = new PageInfo();
                        // Every page gets the same fixed type string regardless of the JSON.
                        pageInfo.pageType = "Activity/Fragment";
                        pageInfo.pageFrom=pageJson.optString("fromPage");
                        pageInfo.startTime = pageJson.optString("start");
                        pageInfo.endTime = pageJson.optString("end");
                        pageInfo.setDuration((int) pageJson.optLong("duration"));
                        pageInfo.pageName = pageJson.optString("currentPageName");
                        pageInfoList.add(pageInfo);
                    }
                    sessionInfo.pages = pageInfoList;
                }
                list.add(sessionInfo);
            }
        }
        return list;
    }


    /**
     * Uses the same connection setup and code 1 / -4 mapping as sendReportWithTimeout but forwards
     * the data string unchanged, with no JSON parsing.
     */
    public static String sendRawReport(String ip, String data){
        String result = null;
       TFramedTransport transport = null;
        try {
            TSocket socket = new TSocket(ip, 9801, 5000);
            transport = new TFramedTransport(socket);
            LogServiceClient client = new LogServiceClient(new TBinaryProtocol(transport));
            if (data != null && data.length() > 0) {
                transport.open();
                ResInfo resInfo = client.getAppDataSendInterval(data);
                Logger.logDebug("NetworkUtil", "The response : code = " + resInfo.resCode + ",msg = " + resInfo.resMsg);
                JSONObject new_json_obj = new JSONObject();
                if ("Success".equals(resInfo.resCode)) {
                    //SUCCESS
                    new_json_obj.put("code", 1);
                    new_json_obj.put("msg", resInfo.resMsg);
                } else {
                    //FAIL
                    new_json_obj.put("code", -4);
                    new_json_obj.put("msg", resInfo.resMsg);
                    Logger.logError("NetworkUtil",resInfo.resMsg);
                }
                result = new_json_obj.toString();
            }else {
                Log.d("NetworkUtil", "report data is null or not uesd");
            }
        } catch (Exception e) {
            // Any failure, including a refused connection, is logged and leaves result null.
            Log.e("NetworkUtil", "network exception");
            e.printStackTrace();
        } finally {
            if(transport!=null && transport.isOpen()){
                transport.close();
            }
        }


        return result;
    }

    /**
     * Groups events by session id into a single map, wrapped in a one-element list; events for
     * sessions "a", "b", "a" give {a:[e1,e3], b:[e2]}, with order kept within each session but not
     * across keys.
     */
    private static List<Map<String, List<EventInfo>>> parseEvents(JSONArray eventInfoArray) {
        List<Map<String, List<EventInfo>>> list = new ArrayList<>();
        // One map is shared by all events so that events from the same session collect under a
        // single key.
        Map<String, List<EventInfo>> sessionEventMap = new HashMap<>();

        if (eventInfoArray != null) {
            int size = eventInfoArray.length();
            for (int i = 0; i < size; i++) {
                // A new params map per event keeps events from sharing parameter entries.
                Map<String, String> mutiMap = new HashMap<String, String>();
                JSONObject json = eventInfoArray.optJSONObject(i);
                // A missing "session" reads as "", so all such events collect under the empty key.
                String sessionId = json.optString("session");
                String eventTime = json.optString("ts");
                String eventId = json.optString("event_id");
                String value=json.optString("value");
                int duration = json.optInt("duration");
                JSONObject mutiJson = json.optJSONObject("map_ekv");
                if(null!=mutiJson){
                    Iterator<String> iterator = mutiJson.keys();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        mutiMap.put(key, mutiJson.optString(key));
                        // Each parameter key and value is written at error level whenever
                        // debugging is enabled.
                        Logger.logError("NetworkUtil","key= "+key+" ,value= "+mutiJson.optString(key));
                    }
                }

                // The first event of a session creates its list; later events append to it, and
                // both branches build the EventInfo the same way.
                if (!sessionEventMap.containsKey(sessionId)) {
                    List<EventInfo> eventInfoList = new ArrayList<>();
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.ts = eventTime;
                    eventInfo.eventId = eventId;
                    eventInfo.setDuration(duration);
                     // A missing or empty value leaves the field unset instead of sending "".
                     if(!"".equals(value)) {
                          eventInfo.value=value;
                    }
                    // Params are attached only when map_ekv had at least one key.
                    if(mutiMap.size()>0){
                        eventInfo.params = mutiMap;
                    }
                    eventInfoList.add(eventInfo);
                    sessionEventMap.put(sessionId, eventInfoList);
                } else {
                    List<EventInfo> eventInfoList = sessionEventMap.get(sessionId);
                    EventInfo eventInfo = new EventInfo();
                    eventInfo.ts = eventTime;
                    eventInfo.eventId = eventId;
                    eventInfo.setDuration(duration);
                    if(!"".equals(value)) {
                        eventInfo.value=value;
                    }
                    if(mutiMap.size()>0){
                        eventInfo.params = mutiMap;
                    }
                    eventInfoList.add(eventInfo);
                }
            }
            // Added even for an empty array, giving a list with one empty map; only a null array
            // yields an empty list.
            list.add(sessionEventMap);
        }
        return list;
    }

    /**
     * One ErrorInfo per element, keeping array order.
     */
    private static List<ErrorInfo> parseErrors(JSONArray errorInfoArray) {
        List<ErrorInfo> list = new ArrayList<>();
        if (errorInfoArray != null) {
            int size = errorInfoArray.length();
            for (int i = 0; i < size; i++) {
                ErrorInfo errorInfo = new ErrorInfo();
                JSONObject json = errorInfoArray.optJSONObject(i);
                errorInfo.ts = json.optString("ts");
                // The key here is "sessionid", unlike "session_id" read for sessions and users.
                errorInfo.sessionId = json.optString("sessionid");
                errorInfo.stackTrace = json.optString("stacktrace");
                list.add(errorInfo);
            }
        }
        return list;
    }

    /**
     * One UserInfo per element, keeping array order; a null array gives an empty list.
     */
    private static List<UserInfo> parseUsers(JSONArray userInfoArray) {
        List<UserInfo> list = new ArrayList<>();
        if (userInfoArray != null) {
            int size = userInfoArray.length();
            for (int i = 0; i < size; i++) {
                UserInfo userInfo = new UserInfo();
                JSONObject json = userInfoArray.optJSONObject(i);
                userInfo.userId = json.optString("userid");
                userInfo.userName = json.optString("userName");
                userInfo.provider = json.optString("provider");
                userInfo.sessionId = json.optString("session_id");
                // The start time is read from "start_time", unlike the "start" key used for
                // sessions and pages.
                userInfo.startTime = json.optString("start_time");
                list.add(userInfo);
            }
        }
        return list;
    }
}
