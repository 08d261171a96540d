package com.quasavex.network.api.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quasavex.network.api.common.client.ErrorMessageHelper;
import com.quasavex.network.api.env.EnvironmentConfig;
import com.quasavex.network.api.usercenter.response.BaseEntity;
import com.quasavex.network.api.usercenter.response.BaseResponse;
import com.quasavex.network.api.usercenter.response.LoginResponse;
import com.quasavex.tools.account.PasswordHasher;
import com.quasavex.wing.pvrauth2.credentials.Credentials;
import com.quasavex.wing.pvrauth2.verification.VerificationCodeSender;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.UserCenterServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private static final String PHONE = "13800000001";

    private UserCenterServer server;
    private Context context;

    @Before
    public void startServer() throws Exception {
        server = UserCenterServer.start();
        context = RuntimeEnvironment.getApplication();
        com.quasavex.network.api.common.client.ApiClient.getInstance(context);
        ApiClient.getInstance().setEnvironment(new EnvironmentConfig(context).getUserCenterEnvironment());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static Map<String, String> phone(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", PHONE);
        if (code != null) {
            params.put("code", code);
        }
        return params;
    }

    @Test
    public void registerWithTheSentCodeThenLogIn() throws Exception {
        VerificationCodeSender.sendVerificationCode(
                Credentials.newBuilder().setAccountType("register").setPhone(PHONE).build());
        String code = null;
        for (int i = 0; i < 200 && code == null; i++) {
            Thread.sleep(25);
            code = server.lastCode(PHONE, "register");
        }
        assertNotNull("no code was sent", code);

        String hash = PasswordHasher.hash("secret123");
        assertTrue(ApiClient.createService().registerUser(hash, phone(code)).toBlocking().single().isOk());

        BaseEntity<LoginResponse> wrong = ApiClient.createService()
                .loginUser(PasswordHasher.hash("other"), phone(null)).toBlocking().single();
        assertFalse(wrong.isOk());
        BaseEntity<LoginResponse> login = ApiClient.createService()
                .loginUser(hash, phone(null)).toBlocking().single();
        assertTrue(login.isOk());
        String token = login.getData().getToken();
        assertTrue(ApiClient.createService().getUser(token).toBlocking().single().isOk());
    }

    @Test
    public void aWrongCodeFailsWithItsMessage() {
        ApiClient.createService().sendCode(PHONE, "register", new HashMap<>()).toBlocking().single();
        AtomicReference<Exception> failure = new AtomicReference<>();
        ApiClient.createService().registerUser(PasswordHasher.hash("secret123"), phone("000000"))
                .subscribe(new ResponseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                    }

                    @Override
                    public void onFailure(Exception e) {
                        failure.set(e);
                    }
                });
        assertTrue(failure.get() instanceof ApiException);
        assertEquals(context.getString(com.quasavex.wing.R.string.error_code_parameter_invalid_code),
                ErrorMessageHelper.getInstance(context).getErrorMessage(failure.get()));
    }
}
