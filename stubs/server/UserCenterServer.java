// Stand-in replacement of the app's user-centre server (sign-in), for running and testing on this
// machine. Entry point: start/stop from a test, or main() from the command line.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user-centre server on 127.0.0.1 only: {@code POST <prefix><method>} with form fields answers
 * {@code {"ret_code":"0","ret_msg":"ok","data":{...}}} or {@code {"ret_code":code,"ret_msg":text}},
 * always with HTTP 200 except for a request that is not a POST. Port, prefix and apikey come from
 * {@code usercenter.pub} and {@code apikey} of the app's environment.properties. Accounts, codes
 * and tokens live in memory and end with the server.
 */
public final class UserCenterServer {
    private static final int MAX_BODY = 1024 * 1024;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final ServerSettings settings;
    private final UserCenterMethods methods = new UserCenterMethods();
    private final int port;
    /** The user centre started last in this process, whose accounts the main API's older account methods use. */
    private static volatile UserCenterServer running;

    private UserCenterServer(ServerSettings settings, int port) throws IOException {
        this.settings = settings;
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        this.port = http.getAddress().getPort();
        executor = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "user-center-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext(settings.prefix, this::handle);
        http.start();
        running = this;
    }

    /** Answers a user-centre method with the given fields, for the main API's older account methods. */
    static JsonObject answer(String method, Map<String, String> fields) throws UserCenterMethods.UcError {
        UserCenterServer server = running;
        if (server == null) {
            throw new UserCenterMethods.UcError(UserCenterMethods.UNKNOWN_METHOD, "no user centre running");
        }
        RequestFields request = new RequestFields();
        request.text.putAll(fields);
        synchronized (server.methods) {
            return server.methods.answer(method, request);
        }
    }

    /** Starts on the port of {@code src/main/assets/environment.properties} (working directory = project root). */
    public static UserCenterServer start() throws IOException {
        return start(Paths.get(ServerSettings.DEFAULT_FILE), -1);
    }

    /** Starts with the given setting file and port (-1 = the setting's port, 0 = any free port). */
    public static UserCenterServer start(Path environmentFile, int port) throws IOException {
        ServerSettings settings = ServerSettings.read(environmentFile, ServerSettings.USER_CENTER_KEY);
        return new UserCenterServer(settings, port < 0 ? settings.port : port);
    }

    /** Stops listening at once. */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The port actually listened on. */
    public int port() {
        return port;
    }

    /** Base URL of the methods, e.g. {@code http://127.0.0.1:18081/uc/}. */
    String apiUrl() {
        return "http://127.0.0.1:" + port + settings.prefix;
    }

    /**
     * The last SMS code issued for the phone and action ("register", "find" or "bind"), whether
     * used yet or not, or null when none was. Test use only: no request can read it.
     */
    public String lastCode(String phone, String action) {
        synchronized (methods) {
            return methods.lastCode(phone, action);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(settings.prefix.length());
        JsonObject reply;
        int httpCode = 200;
        String fieldText = "";
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                httpCode = 405;
                throw new UserCenterMethods.UcError(UserCenterMethods.NOT_POST, "only POST");
            }
            byte[] body = MainApiServer.readBody(exchange.getRequestBody(), MAX_BODY);
            RequestFields fields = RequestFields.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestURI().getRawQuery(), body);
            fieldText = fields.describe();
            if (!settings.apikey.equals(fields.get("apikey"))) {
                throw new UserCenterMethods.UcError(UserCenterMethods.BAD_APIKEY, "bad apikey");
            }
            JsonObject data;
            synchronized (methods) {
                data = methods.answer(method, fields);
            }
            reply = new JsonObject();
            reply.addProperty("ret_code", "0");
            reply.addProperty("ret_msg", "ok");
            reply.add("data", data);
        } catch (UserCenterMethods.UcError e) {
            reply = error(e.code, e.getMessage());
        } catch (IOException | RuntimeException e) {
            reply = error(UserCenterMethods.MISSING_FIELD, "bad request");
            fieldText += " [" + e + "]";
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
        String code = reply.get("ret_code").getAsString();
        String outcome = code.equals("0") ? "ok" : code + " " + reply.get("ret_msg").getAsString();
        log(exchange.getRequestMethod() + " " + method + fieldText + " -> " + outcome);
    }

    private static JsonObject error(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ret_code", code);
        o.addProperty("ret_msg", message);
        return o;
    }

    static void log(String line) {
        System.out.println("[user-center] " + line);
    }

    /** Runs until killed. Argument (optional): environment.properties path. Run from the project root. */
    public static void main(String[] args) throws IOException {
        Path environment = Paths.get(args.length > 0 ? args[0] : ServerSettings.DEFAULT_FILE);
        UserCenterServer server = start(environment, -1);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        log("listening on " + server.apiUrl());
    }
}
