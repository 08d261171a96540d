package com.quasavex.network.api.usercenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavex.network.api.http.ApiClientProvider;
import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.network.api.usercenter.response.LoginResponse;
import com.quasavex.network.api.usercenter.response.RefreshResponse;
import com.quasavex.network.api.usercenter.response.UserResponse;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * The user centre's calls. Each is a POST of a form to the base URL plus the call's name, run when
 * the returned Observable is subscribed to; the reply arrives as a BaseEntity whose data has the
 * call's type. A failed transfer ends the Observable with its IOException.
 */
public class UserCenterService {
    private static final Gson GSON = new Gson();

    private final String baseUrl;

    UserCenterService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** action is "register", "find" or "bind". */
    public Observable<BaseEntity<BaseResponse>> sendCode(String phone, String action, Map<String, String> extra) {
        return call("sendCode", BaseResponse.class, extra, "phone", phone, "action", action);
    }

    /** params carries the phone and the code it was sent. */
    public Observable<BaseEntity<BaseResponse>> registerUser(String passwordHash, Map<String, String> params) {
        return call("registerUser", BaseResponse.class, params, "password", passwordHash);
    }

    /** account carries the phone or the e-mail address. */
    public Observable<BaseEntity<LoginResponse>> loginUser(String passwordHash, Map<String, String> account) {
        return call("loginUser", LoginResponse.class, account, "password", passwordHash);
    }

    public Observable<BaseEntity<LoginResponse>> login3p(String ssoId, String ssoToken, int ssoProvider,
                                                         Map<String, String> extra) {
        return call("login3p", LoginResponse.class, extra, "sso_id", ssoId, "sso_token", ssoToken,
                "sso_provider", String.valueOf(ssoProvider));
    }

    public Observable<BaseEntity<BaseResponse>> logoutUser(String token) {
        return call("logoutUser", BaseResponse.class, null, "token", token);
    }

    public Observable<BaseEntity<UserResponse>> getUser(String token) {
        return call("getUser", UserResponse.class, null, "token", token);
    }

    public Observable<BaseEntity<BaseResponse>> editUser(String token, Map<String, String> profile) {
        return call("editUser", BaseResponse.class, profile, "token", token);
    }

    public Observable<BaseEntity<RefreshResponse>> refreshToken(String token, String refreshToken) {
        return call("refreshToken", RefreshResponse.class, null, "token", token, "refresh_token", refreshToken);
    }

    public Observable<BaseEntity<BaseResponse>> bindPhone(String bindToken, String code, Map<String, String> extra) {
        return call("bindPhone", BaseResponse.class, extra, "bind_token", bindToken, "code", code);
    }

    /** account carries the phone or the e-mail address. */
    public Observable<BaseEntity<BaseResponse>> checkUserExistByPhoneOrEmail(Map<String, String> account) {
        return call("checkUserExistByPhoneOrEmail", BaseResponse.class, account);
    }

    /** Asks for a reset mail. */
    public Observable<BaseEntity<BaseResponse>> resetPassword(String email) {
        return call("resetPassword", BaseResponse.class, null, "email", email);
    }

    /** Sets a new password, encrypted by the app, with the "find" code sent to the phone. */
    public Observable<BaseEntity<BaseResponse>> resetPassword(String phone, String code, String password,
                                                              Map<String, String> extra) {
        return call("resetPassword", BaseResponse.class, extra, "phone", phone, "code", code, "password", password);
    }

    /** pairs are field names and values; extra fields follow them. */
    private <T> Observable<BaseEntity<T>> call(final String method, final Class<T> dataType,
                                               final Map<String, String> extra, final String... pairs) {
        return Observable.fromCallable(() -> {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("apikey", String.valueOf(
                    com.quasavex.network.api.common.client.ApiClient.getInstance(null).getApiKey()));
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                fields.put(pairs[i], pairs[i + 1]);
            }
            if (extra != null) {
                fields.putAll(extra);
            }
            FormBody.Builder body = new FormBody.Builder();
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getValue() != null) {
                    body.add(field.getKey(), field.getValue());
                }
            }
            Request request = new Request.Builder().url(baseUrl + method).post(body.build()).build();
            try (Response response = ApiClientProvider.getClient().newCall(request).execute()) {
                String text = response.body().string();
                return GSON.<BaseEntity<T>>fromJson(text,
                        TypeToken.getParameterized(BaseEntity.class, dataType).getType());
            }
        });
    }
}
