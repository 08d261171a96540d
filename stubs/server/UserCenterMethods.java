// Stand-in replacement of the app's user-centre server, for running and testing on this machine.
// Answers each sign-in method from accounts, codes and tokens kept in memory.
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The user-centre methods by name. Sign-in is plain: passwords are compared as sent, third-party
 * tokens are not verified, SMS codes and reset mails are only logged. Each method returns the
 * success data or throws {@link UcError} for the failure envelope. Callers synchronize on this
 * object.
 */
final class UserCenterMethods {
    static final String MISSING_FIELD = "400";
    static final String BAD_APIKEY = "401";
    static final String BAD_TOKEN = "403";
    static final String NO_USER = "404";
    static final String NOT_POST = "405";
    static final String NO_CODE_GIVEN = "412";
    static final String WRONG_CODE = "432";
    static final String EMPTY_PASSWORD = "433";
    static final String CODE_EXPIRED = "437";
    static final String WRONG_PASSWORD = "438";
    static final String USER_EXISTS = "440";
    static final String NO_CODE_SENT = "450";
    static final String UNKNOWN_METHOD = "501";
    static final String CODE_TOO_SOON = "512";

    static final long CODE_LIFE_MILLIS = 10 * 60 * 1000L;
    static final long CODE_INTERVAL_MILLIS = 60 * 1000L;
    private static final int FIRST_UID = 20001;
    private static final Set<String> ACTIONS = Set.of("register", "find", "bind");

    /** A refusal; becomes {@code {"ret_code":code,"ret_msg":reason}}. */
    static final class UcError extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        UcError(String code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** One account. Empty strings stand for values never set. */
    private static final class Account {
        final String uid;
        String username;
        String phone = "";
        String email = "";
        /** The password value as last sent (a hash, or the reset's encrypted text); "" = none. */
        String password = "";
        String avatar = "";
        String gender = "male";
        String birthday = "";
        String aboutme = "";

        Account(String uid, String username) {
            this.uid = uid;
            this.username = username;
        }
    }

    /** One issued SMS code for a (phone, action). */
    private static final class Code {
        final String value;
        final long issuedMillis;
        boolean used;

        Code(String value, long issuedMillis) {
            this.value = value;
            this.issuedMillis = issuedMillis;
        }
    }

    /** One signed-in session, known by its token. */
    private record Session(Account account, String refreshToken) {
    }

    private interface Method {
        JsonObject answer(RequestFields fields) throws UcError;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Method> methods = new HashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Key "provider:sso_id" to its account. */
    private final Map<String, Account> thirdParty = new HashMap<>();
    /** Key "phone|action" to the last code issued for it. */
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private int nextUid = FIRST_UID;

    UserCenterMethods() {
        methods.put("sendCode", this::sendCode);
        methods.put("registerUser", this::registerUser);
        methods.put("loginUser", this::loginUser);
        methods.put("login3p", this::login3p);
        methods.put("logoutUser", this::logoutUser);
        methods.put("getUser", this::getUser);
        methods.put("editUser", this::editUser);
        methods.put("refreshToken", this::refreshToken);
        methods.put("bindPhone", this::bindPhone);
        methods.put("checkUserExistByPhoneOrEmail", this::checkUserExist);
        methods.put("resetPassword", this::resetPassword);
    }

    /** The success data of the method, or a refusal. */
    JsonObject answer(String name, RequestFields fields) throws UcError {
        Method method = methods.get(name);
        if (method == null) {
            throw new UcError(UNKNOWN_METHOD, "no such method " + name);
        }
        return method.answer(fields);
    }

    /** The last code issued for the phone and action, used or not, or null. */
    String lastCode(String phone, String action) {
        Code code = codes.get(phone + "|" + action);
        return code == null ? null : code.value;
    }

    // ---- methods ----

    private JsonObject sendCode(RequestFields f) throws UcError {
        String phone = require(f, "phone");
        String action = require(f, "action");
        if (!ACTIONS.contains(action)) {
            throw new UcError(MISSING_FIELD, "unknown action " + action);
        }
        if (action.equals("register") && byPhone(phone) != null) {
            throw new UcError(USER_EXISTS, "phone already registered");
        }
        if (action.equals("find") && byPhone(phone) == null) {
            throw new UcError(NO_USER, "no account with this phone");
        }
        long now = System.currentTimeMillis();
        Code last = codes.get(phone + "|" + action);
        if (last != null && now - last.issuedMillis < CODE_INTERVAL_MILLIS) {
            throw new UcError(CODE_TOO_SOON, "code asked again within 60 seconds");
        }
        String value = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(phone + "|" + action, new Code(value, now));
        UserCenterServer.log("SMS to " + phone + " (" + action + "): " + value);
        return new JsonObject();
    }

    private JsonObject registerUser(RequestFields f) throws UcError {
        String password = require(f, "password");
        String email = trimmed(f.get("email"));
        if (trimmed(f.get("phone")).isEmpty() && !email.isEmpty()) {
            // The older app registers by e-mail, without a code; the activation mail is only logged.
            if (byEmail(email) != null) {
                throw new UcError(USER_EXISTS, "email already registered");
            }
            Account account = newAccount(null);
            account.email = email;
            account.password = password;
            if (!trimmed(f.get("username")).isEmpty()) {
                account.username = trimmed(f.get("username"));
            }
            UserCenterServer.log("activation mail to " + email);
            return new JsonObject();
        }
        String phone = require(f, "phone");
        String code = requireCode(f);
        if (byPhone(phone) != null) {
            throw new UcError(USER_EXISTS, "phone already registered");
        }
        useCode(phone, "register", code);
        Account account = newAccount(phone);
        account.phone = phone;
        account.password = password;
        return new JsonObject();
    }

    private JsonObject loginUser(RequestFields f) throws UcError {
        String password = require(f, "password");
        Account account = byPhoneOrEmail(f);
        if (account.password.isEmpty() || !account.password.equals(password)) {
            throw new UcError(WRONG_PASSWORD, "wrong password");
        }
        return newSession(account);
    }

    private JsonObject login3p(RequestFields f) throws UcError {
        String ssoId = require(f, "sso_id");
        require(f, "sso_token");
        String provider = require(f, "sso_provider");
        try {
            provider = Integer.toString(Integer.parseInt(provider));
        } catch (NumberFormatException e) {
            throw new UcError(MISSING_FIELD, "sso_provider is not a number");
        }
        Account account = thirdParty.get(provider + ":" + ssoId);
        if (account == null) {
            account = newAccount(null);
            thirdParty.put(provider + ":" + ssoId, account);
        }
        return newSession(account);
    }

    private JsonObject logoutUser(RequestFields f) throws UcError {
        String token = f.get("token");
        session(token);
        sessions.remove(token);
        return new JsonObject();
    }

    private JsonObject getUser(RequestFields f) throws UcError {
        Account a = session(f.get("token")).account();
        JsonObject data = new JsonObject();
        data.addProperty("uid", a.uid);
        data.addProperty("username", a.username);
        data.addProperty("phone", a.phone);
        data.addProperty("email", a.email);
        data.addProperty("avatar", a.avatar);
        data.addProperty("gender", a.gender);
        data.addProperty("birthday", a.birthday);
        data.addProperty("aboutme", a.aboutme);
        return data;
    }

    private JsonObject editUser(RequestFields f) throws UcError {
        Account a = session(f.get("token")).account();
        String username = require(f, "username");
        // The older app sends only the fields it has a value for; one left out keeps its value.
        String aboutme = present(f, "aboutme", a.aboutme);
        String gender = present(f, "gender", a.gender);
        String birthday = present(f, "birthday", a.birthday);
        String email = trimmed(f.get("email"));
        if (!email.isEmpty()) {
            Account holder = byEmail(email);
            if (holder != null && holder != a) {
                throw new UcError(USER_EXISTS, "email belongs to another account");
            }
            a.email = email;
        }
        a.username = username;
        a.aboutme = aboutme;
        a.gender = gender;
        a.birthday = birthday;
        if (f.get("avatar") != null) {
            a.avatar = f.get("avatar").trim();
        }
        return new JsonObject();
    }

    private JsonObject refreshToken(RequestFields f) throws UcError {
        String token = f.get("token");
        Session session = session(token);
        String refresh = trimmed(f.get("refresh_token"));
        if (!session.refreshToken().equals(refresh)) {
            throw new UcError(BAD_TOKEN, "refresh_token does not match the token");
        }
        sessions.remove(token);
        return newSession(session.account());
    }

    private JsonObject bindPhone(RequestFields f) throws UcError {
        Account a = session(f.get("bind_token")).account();
        String phone = require(f, "phone");
        String code = requireCode(f);
        Account holder = byPhone(phone);
        if (holder != null && holder != a) {
            throw new UcError(USER_EXISTS, "phone belongs to another account");
        }
        useCode(phone, "bind", code);
        a.phone = phone;
        return new JsonObject();
    }

    private JsonObject checkUserExist(RequestFields f) throws UcError {
        byPhoneOrEmail(f);
        return new JsonObject();
    }

    private JsonObject resetPassword(RequestFields f) throws UcError {
        String phone = trimmed(f.get("phone"));
        String email = trimmed(f.get("email"));
        if (phone.isEmpty() && !email.isEmpty()) {
            if (byEmail(email) == null) {
                throw new UcError(NO_USER, "no account with this email");
            }
            UserCenterServer.log("reset mail to " + email);
            return new JsonObject();
        }
        phone = require(f, "phone");
        String code = requireCode(f);
        String password = trimmed(f.get("password"));
        if (password.isEmpty()) {
            throw new UcError(EMPTY_PASSWORD, "password empty");
        }
        Account account = byPhone(phone);
        if (account == null) {
            throw new UcError(NO_USER, "no account with this phone");
        }
        useCode(phone, "find", code);
        account.password = password;
        return new JsonObject();
    }

    // ---- helpers ----

    private static String trimmed(String value) {
        return value == null ? "" : value.trim();
    }

    /** A field that must be sent and not empty. */
    private static String require(RequestFields f, String name) throws UcError {
        String value = trimmed(f.get(name));
        if (value.isEmpty()) {
            throw new UcError(MISSING_FIELD, "missing field " + name);
        }
        return value;
    }

    /** A field that may be empty; one not sent keeps the current value. */
    private static String present(RequestFields f, String name, String current) {
        String value = f.get(name);
        return value == null ? current : value.trim();
    }

    private static String requireCode(RequestFields f) throws UcError {
        String code = trimmed(f.get("code"));
        if (code.isEmpty()) {
            throw new UcError(NO_CODE_GIVEN, "missing code");
        }
        return code;
    }

    /** Checks the code for the phone and action and spends it. */
    private void useCode(String phone, String action, String given) throws UcError {
        Code code = codes.get(phone + "|" + action);
        if (code == null || code.used) {
            throw new UcError(NO_CODE_SENT, "no " + action + " code sent to " + phone);
        }
        if (System.currentTimeMillis() - code.issuedMillis > CODE_LIFE_MILLIS) {
            throw new UcError(CODE_EXPIRED, "code expired");
        }
        if (!code.value.equals(given)) {
            throw new UcError(WRONG_CODE, "wrong code");
        }
        code.used = true;
    }

    private Session session(String token) throws UcError {
        Session session = token == null ? null : sessions.get(token.trim());
        if (session == null) {
            throw new UcError(BAD_TOKEN, "bad or expired token");
        }
        return session;
    }

    private JsonObject newSession(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(account, refresh));
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("refresh_token", refresh);
        return data;
    }

    /** A new account; the username defaults to the phone, else "user" + uid. */
    private Account newAccount(String phone) {
        String uid = Integer.toString(nextUid++);
        Account account = new Account(uid, phone != null ? phone : "user" + uid);
        accounts.put(uid, account);
        return account;
    }

    /** The account named by the phone field, else the email field; 400 when neither is sent. */
    private Account byPhoneOrEmail(RequestFields f) throws UcError {
        String phone = trimmed(f.get("phone"));
        String email = trimmed(f.get("email"));
        if (phone.isEmpty() && email.isEmpty()) {
            throw new UcError(MISSING_FIELD, "missing field phone or email");
        }
        Account account = !phone.isEmpty() ? byPhone(phone) : byEmail(email);
        if (account == null) {
            throw new UcError(NO_USER, "no such user");
        }
        return account;
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equalsIgnoreCase(email)) {
                return a;
            }
        }
        return null;
    }
}
