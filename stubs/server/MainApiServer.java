// Stand-in replacement of the app's main API server, for running and testing on this machine.
// Entry point: start/stop from a test, or main() from the command line.
package server;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The main API server on 127.0.0.1 only: {@code POST <prefix><method>} with form fields answers
 * JSON envelopes, {@code GET /files/<name>} serves generated downloads. Port, prefix and apikey
 * come from the app's environment.properties, content from api-data.json. All state lives in
 * memory and ends with the server.
 */
public final class MainApiServer {
    /** Feedback received through userFeedback. */
    public record Feedback(String issue, String contact, int imageCount, String token, String culture) {
    }

    /** An order made by unifiedOrder; no order ever becomes paid. */
    public record Order(String tradeNo, String token, String productId, String priceCents, boolean paid) {
    }

    private static final int MAX_BODY = 32 * 1024 * 1024;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final ServerSettings settings;
    private final ServerState state;
    private final ApiMethods methods;
    private final GeneratedFiles files;
    private final int port;
    private final int vipDays;

    private MainApiServer(ServerSettings settings, String dataText, int port) throws IOException {
        this.settings = settings;
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        this.port = http.getAddress().getPort();
        ApiData data = ApiData.load(dataText, baseUrl());
        JsonObject dataSettings = data.root.getAsJsonObject("settings");
        state = new ServerState(dataSettings.get("new_user_score").getAsInt());
        vipDays = dataSettings.get("vip_days").getAsInt();
        methods = new ApiMethods(data, state);
        files = new GeneratedFiles(data.fileNames);
        for (JsonObject game : data.games.values()) {
            String url = ApiData.str(game, "download_url");
            String name = url.substring(url.lastIndexOf('/') + 1);
            byte[] zip = GeneratedFiles.gameZip(name, ApiData.str(game, "file_name_in_zip"),
                    ApiData.str(game, "title"), ApiData.str(game, "version_name"));
            files.put(name, zip);
            // The app shows the size in MB.
            game.addProperty("size", (zip.length + (1 << 20) - 1) >> 20);
            game.addProperty("sha1", Hashing.sha1().hashBytes(zip).toString());
        }
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "main-api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext(settings.prefix, this::handleApi);
        http.createContext("/files/", exchange -> {
            try {
                files.serve(exchange, exchange.getRequestURI().getPath().substring("/files/".length()));
            } finally {
                exchange.close();
            }
        });
        http.start();
    }

    /** Starts on the port of {@code src/main/assets/environment.properties} (working directory = project root). */
    public static MainApiServer start() throws IOException {
        return start(Paths.get(ServerSettings.DEFAULT_FILE));
    }

    /** Starts with another environment.properties. */
    public static MainApiServer start(Path environmentFile) throws IOException {
        return start(environmentFile, null, -1);
    }

    /**
     * Starts with the given setting file, data file (null = {@code stubs/server/api-data.json},
     * else the copy on the class path) and port (-1 = the setting's port, 0 = any free port).
     */
    public static MainApiServer start(Path environmentFile, Path dataFile, int port) throws IOException {
        ServerSettings settings = ServerSettings.read(environmentFile);
        return new MainApiServer(settings, readData(dataFile), port < 0 ? settings.port : port);
    }

    private static String readData(Path dataFile) throws IOException {
        Path file = dataFile != null ? dataFile : Paths.get(ApiData.DEFAULT_FILE);
        if (dataFile != null || Files.exists(file)) {
            return Files.readString(file, StandardCharsets.UTF_8);
        }
        try (InputStream in = MainApiServer.class.getResourceAsStream("api-data.json")) {
            if (in == null) {
                throw new IOException("data file not found: " + file.toAbsolutePath());
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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

    /** {@code http://127.0.0.1:<port>}, the value of {base} in the data. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /** Base URL of the API, e.g. {@code http://127.0.0.1:18080/api/}. */
    public String apiUrl() {
        return baseUrl() + settings.prefix;
    }

    /**
     * Makes the token's account VIP level 1 for the data's vip_days. Test use only: no request
     * can do this.
     */
    public void grantVip(String token) {
        grantVip(token, 1, vipDays);
    }

    /** Makes the token's account VIP at the level (1..3) for the given days from now. */
    public void grantVip(String token, int level, int days) {
        synchronized (state) {
            ServerState.Account account = state.account(token);
            account.vipLevel = level;
            account.vipUntilMillis = System.currentTimeMillis() + days * 24L * 3600 * 1000;
        }
    }

    /** The last feedback received, or null. */
    public Feedback lastFeedback() {
        synchronized (state) {
            return state.feedback.isEmpty() ? null : state.feedback.get(state.feedback.size() - 1);
        }
    }

    /** Orders made so far, oldest first. */
    public List<Order> orders() {
        synchronized (state) {
            return new ArrayList<>(state.orders.values());
        }
    }

    /** The push id last reported with the token ("" = without token), or null. */
    public String reportedCid(String token) {
        synchronized (state) {
            return state.pushIds.get(token == null ? "" : token);
        }
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestURI().getPath().substring(settings.prefix.length());
        JsonObject reply;
        int httpCode = 200;
        String fieldText = "";
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                httpCode = 405;
                throw new ApiMethods.ApiError(405, "only POST");
            }
            byte[] body = readBody(exchange.getRequestBody(), MAX_BODY);
            RequestFields fields = RequestFields.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestURI().getRawQuery(), body);
            fieldText = fields.describe();
            if (!settings.apikey.equals(fields.get("apikey"))) {
                throw new ApiMethods.ApiError(ApiMethods.BAD_APIKEY, "bad apikey");
            }
            synchronized (state) {
                reply = methods.answer(method, fields);
            }
        } catch (ApiMethods.ApiError e) {
            reply = error(e.code);
            fieldText += " [" + e.getMessage() + "]";
        } catch (IOException | RuntimeException e) {
            reply = error(ApiMethods.BAD_FIELD);
            fieldText += " [" + e + "]";
        }
        byte[] bytes = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpCode, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
        String outcome = reply.has("errorCode") ? "error " + reply.get("errorCode") : "success";
        log(exchange.getRequestMethod() + " " + method + fieldText + " -> " + outcome);
    }

    private static JsonObject error(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("errorCode", code);
        return o;
    }

    static byte[] readBody(InputStream in, int limit) throws IOException {
        byte[] body = in.readNBytes(limit + 1);
        if (body.length > limit) {
            throw new IOException("request body too large");
        }
        return body;
    }

    static void log(String line) {
        System.out.println("[main-api] " + line);
    }

    /**
     * Runs this server, the stand-in user-centre server ({@link UserCenterServer}) and the stand-in
     * telemetry server ({@link TelemetryServer}) until killed.
     * Arguments (optional): environment.properties path, data file path. Run from the project root.
     */
    public static void main(String[] args) throws IOException {
        Path environment = Paths.get(args.length > 0 ? args[0] : ServerSettings.DEFAULT_FILE);
        Path data = args.length > 1 ? Paths.get(args[1]) : null;
        MainApiServer server = start(environment, data, -1);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        log("listening on " + server.apiUrl() + " (files under " + server.baseUrl() + "/files/)");
        UserCenterServer userCenter = UserCenterServer.start(environment, -1);
        Runtime.getRuntime().addShutdownHook(new Thread(userCenter::stop));
        UserCenterServer.log("listening on " + userCenter.apiUrl());
        TelemetryServer telemetry = TelemetryServer.start();
        Runtime.getRuntime().addShutdownHook(new Thread(telemetry::stop));
        TelemetryServer.log("listening on 127.0.0.1:" + telemetry.port());
    }
}
