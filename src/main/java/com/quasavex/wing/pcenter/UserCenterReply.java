package com.quasavex.wing.pcenter;

import org.json.JSONObject;

/**
 * Reads the answers the account screens get: the main API's {"status":"success",...} and the user
 * centre's {"ret_code":"0","ret_msg":...,"data":{...}}.
 */
final class UserCenterReply {

    private UserCenterReply() {
    }

    /** The answer as JSON, null when there is none or it is no JSON object. */
    static JSONObject parse(String response) {
        if (response == null) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isOk(JSONObject reply) {
        return reply != null && ("success".equals(reply.optString("status"))
                || "0".equals(reply.optString("ret_code")));
    }

    static boolean isOk(String response) {
        return isOk(parse(response));
    }
}
