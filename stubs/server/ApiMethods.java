// Stand-in replacement of the app's main API server, for running and testing on this machine.
// Answers each API method from the data and the in-memory state.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import static server.ApiData.num;
import static server.ApiData.out;
import static server.ApiData.str;

/**
 * The API methods by name. Each one reads its fields, works on the data and the state, and
 * returns the success payload or throws {@link ApiError} for the error envelope.
 */
final class ApiMethods {
    static final int BAD_FIELD = 400;
    static final int BAD_APIKEY = 401;
    static final int NOT_ALLOWED = 403;
    static final int NOT_FOUND = 404;
    static final int UNKNOWN_METHOD = 501;
    static final int ALREADY_FAVOURITE = 1201;

    private static final long DAY_MILLIS = 24L * 3600 * 1000;
    private static final String PAY_APP_ID = "wx00standin00001";
    private static final String PAY_PARTNER_ID = "1000000001";

    /** A refusal; becomes {@code {"status":"error","errorCode":code}}. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** One method's answer. */
    private interface Method {
        JsonObject answer(Call call) throws ApiError;
    }

    /** The fields of one request and the account its token names. */
    private final class Call {
        final RequestFields fields;

        Call(RequestFields fields) {
            this.fields = fields;
        }

        String require(String name) throws ApiError {
            String value = fields.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(BAD_FIELD, "missing field " + name);
            }
            return value.trim();
        }

        String optional(String name) {
            String value = fields.get(name);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        }

        int number(String name, int fallback) throws ApiError {
            String value = optional(name);
            try {
                return value == null ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_FIELD, "field " + name + " is not a number");
            }
        }

        ServerState.Account account() throws ApiError {
            String token = optional("token");
            if (token == null) {
                throw new ApiError(NOT_ALLOWED, "sign-in token required");
            }
            return state.account(token);
        }

        /** The page of a list given by limit (default from the data) and page (from 1; 0 is 1). */
        <T> JsonObject page(JsonObject reply, String container, String element, List<T> all,
                Function<T, JsonObject> toJson) throws ApiError {
            int limit = number("limit", data.defaultLimit);
            if (limit <= 0) {
                limit = data.defaultLimit;
            }
            limit = Math.min(limit, data.maxLimit);
            int page = Math.max(1, number("page", 1));
            JsonArray items = new JsonArray();
            long from = (long) (page - 1) * limit;
            for (long i = from; i < Math.min(all.size(), from + limit); i++) {
                items.add(toJson.apply(all.get((int) i)));
            }
            reply.addProperty("total", all.size());
            reply.addProperty("page", page);
            reply.addProperty("limit", limit);
            return list(reply, container, element, items);
        }
    }

    private final ApiData data;
    private final ServerState state;
    private final Map<String, Method> methods = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final String signKey;

    ApiMethods(ApiData data, ServerState state) {
        this.data = data;
        this.state = state;
        this.signKey = hex(16);
        registerContent();
        registerGames();
        registerUser();
        registerMisc();
    }

    /** Answers a method; the caller holds the state lock. */
    JsonObject answer(String method, RequestFields fields) throws ApiError {
        Method m = methods.get(method);
        if (m == null) {
            throw new ApiError(UNKNOWN_METHOD, "unknown method " + method);
        }
        return m.answer(new Call(fields));
    }

    private void registerContent() {
        methods.put("getAllCategories", c -> {
            JsonArray categories = new JsonArray();
            data.topCategories.forEach(category -> categories.add(data.categoryOut(category)));
            return list(success(), "categories", "category", categories);
        });
        methods.put("getCategoryMedia", c -> {
            String cid = c.require("categoryid");
            if (!data.categories.containsKey(cid)) {
                throw new ApiError(NOT_FOUND, "unknown category " + cid);
            }
            return c.page(success(), "media", "medium", data.mediaOfCategory(cid), ApiData::out);
        });
        methods.put("getMedium", c -> success("medium", out(movie(c.require("mediumid")))));
        methods.put("getMediaItems", c -> {
            String mid = c.require("mediumid");
            movie(mid);
            return c.page(success(), "media", "medium", data.episodes.get(mid), ApiData::out);
        });
        methods.put("getThemeMedia", c -> {
            String tid = c.require("tid");
            JsonObject topic = data.topics.get(tid);
            if (topic == null) {
                throw new ApiError(NOT_FOUND, "unknown theme " + tid);
            }
            List<JsonObject> media = new ArrayList<>();
            ApiData.strings(topic, "mids").forEach(mid -> media.add(data.movies.get(mid)));
            return c.page(success("theme", out(topic)), "media", "medium", media, ApiData::out);
        });
        methods.put("searchMedia", c -> c.page(success(), "media", "medium",
                matching(data.movies.values(), c.require("keyword")), ApiData::out));
        methods.put("mediaKeywordMuch", c -> c.page(success(), "keywords", "list",
                suggestions(data.movies.values(), c.require("keyword")), ApiMethods::keyword));
        // The older app's names: its search marks the caller's favourites and carries a series'
        // episodes, its suggestions come under "keyword".
        methods.put("search", c -> {
            Set<String> favourites = c.optional("token") == null ? Set.of() : c.account().favourites.keySet();
            return c.page(success(), "media", "medium", matching(data.movies.values(), c.require("keyword")), m -> {
                JsonObject o = out(m);
                o.addProperty("favorated", favourites.contains(str(m, "mid")) ? 1 : 0);
                // A series carries its episodes, which the older search shows as a grid.
                JsonArray items = new JsonArray();
                data.episodes.get(str(m, "mid")).forEach(e -> items.add(out(e)));
                if (!items.isEmpty()) {
                    o.add("item_list", items);
                }
                return o;
            });
        });
        methods.put("keywordMuch", c -> c.page(success(), "keyword", "list",
                suggestions(data.movies.values(), c.require("keyword")), ApiMethods::keyword));
        methods.put("getHotSearchMedia", c -> {
            List<JsonObject> media = new ArrayList<>(data.movies.values());
            media.sort(Comparator.comparingDouble((JsonObject m) -> -num(m, "hot")));
            return c.page(success(), "media", "medium", media, ApiData::out);
        });
        methods.put("getGuessLikeMedia", c -> {
            // Movies sharing a category with the caller's favourites and history come first,
            // then the rest; within each group the better score first.
            Set<String> liked = new HashSet<>();
            if (c.optional("token") != null) {
                ServerState.Account account = c.account();
                Set<String> seen = new LinkedHashSet<>(account.favourites.keySet());
                seen.addAll(account.history.keySet());
                seen.forEach(mid -> liked.addAll(ApiData.strings(data.movies.get(mid), "cids")));
            }
            List<JsonObject> media = new ArrayList<>(data.movies.values());
            media.sort(Comparator.comparingInt((JsonObject m) -> sharesCategory(m, liked) ? 0 : 1)
                    .thenComparingDouble(m -> -num(m, "score")));
            return c.page(success(), "media", "medium", media, ApiData::out);
        });
        methods.put("getViewHomePage2D", c -> {
            JsonObject reply = success();
            JsonArray themes = new JsonArray();
            data.topics.values().forEach(topic -> themes.add(out(topic)));
            list(reply, "themes", "theme", themes);
            list(reply, "categories", "category", homeCategories("media", "medium"));
            JsonArray games = new JsonArray();
            data.games.values().forEach(game -> games.add(out(game)));
            list(reply, "games", "game", games);
            JsonArray featured = new JsonArray();
            data.root.getAsJsonArray("home_featured").forEach(f -> featured.add(data.featuredOut(f.getAsJsonObject())));
            return list(reply, "featured", "list", featured);
        });
        // The older home page: its feature pager (a film's id as the title, which it opens),
        // the games and each top category with its films. Its parsers read plain arrays here.
        methods.put("getViewHomePage", c -> {
            JsonObject reply = success();
            JsonArray features = new JsonArray();
            for (JsonElement f : data.root.getAsJsonArray("home_featured")) {
                JsonObject item = f.getAsJsonObject();
                if (num(item, "is_video") == 1) {
                    JsonObject feature = new JsonObject();
                    feature.addProperty("title", str(item, "rid"));
                    feature.add("content", item.get("content"));
                    feature.add("img2", item.get("img2"));
                    features.add(feature);
                }
            }
            JsonObject featureList = new JsonObject();
            featureList.add("list", features);
            reply.add("media_game", featureList);
            JsonArray games = new JsonArray();
            data.games.values().forEach(game -> games.add(out(game)));
            JsonObject gameList = new JsonObject();
            gameList.add("game", games);
            reply.add("games", gameList);
            JsonObject categoryList = new JsonObject();
            categoryList.add("category", homeCategories("media_list", "media"));
            reply.add("categories_list", categoryList);
            return reply;
        });
    }

    private void registerGames() {
        methods.put("getGame", c -> {
            String id = c.require("gameid");
            JsonObject game = data.games.get(id);
            if (game == null) {
                throw new ApiError(NOT_FOUND, "unknown game " + id);
            }
            return success("game", out(game));
        });
        methods.put("getCategoryGame", c -> {
            String category = c.optional("categoryid");
            // Category 0 is the game page's featured tab: every game.
            if ("0".equals(category)) {
                category = null;
            }
            if (category != null && !category.matches("[1-6]")) {
                throw new ApiError(NOT_FOUND, "unknown game category " + category);
            }
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject game : data.games.values()) {
                if (category == null || category.equals(str(game, "categoryid"))) {
                    games.add(game);
                }
            }
            return c.page(success(), "games", "game", games, ApiData::out);
        });
        methods.put("getOperationGame", c -> {
            String ocid = c.optional("ocid");
            List<JsonObject> games = new ArrayList<>();
            data.games.values().stream().filter(g -> ocid == null || ocid.equals(str(g, "ocid"))).forEach(games::add);
            JsonArray featured = new JsonArray();
            for (JsonElement f : data.root.getAsJsonArray("game_featured")) {
                if (ocid == null || ocid.equals(str(f.getAsJsonObject(), "ocid"))) {
                    featured.add(data.featuredOut(f.getAsJsonObject()));
                }
            }
            return c.page(list(success(), "featured", "list", featured), "games", "game", games, ApiData::out);
        });
        methods.put("getGuessLikeGame", c -> {
            List<JsonObject> games = new ArrayList<>(data.games.values());
            games.sort(Comparator.comparingDouble((JsonObject g) -> -num(g, "download_count")));
            return c.page(success(), "games", "game", games, ApiData::out);
        });
        methods.put("searchGame", c -> c.page(success(), "games", "game",
                matching(data.games.values(), c.require("keyword")), ApiData::out));
        methods.put("gameKeywordMuch", c -> {
            // The older app reads the same list under "keyword".
            JsonObject reply = c.page(success(), "keywords", "list",
                    suggestions(data.games.values(), c.require("keyword")), ApiMethods::keyword);
            reply.add("keyword", reply.get("keywords").deepCopy());
            return reply;
        });
        methods.put("getGameHotword", c -> {
            JsonArray words = data.root.getAsJsonArray("game_hotwords").deepCopy();
            return list(success(), "hotwords", "hotword", words);
        });
        methods.put("getAdaptationInfo", c -> success("adaptation_info", data.root.get("adaptation_info").deepCopy()));
    }

    private void registerUser() {
        methods.put("loginUserWithToken", c -> success("user", user(c.account())));
        // The older app's sign-in and registration: the user centre's accounts, each sign-in
        // answered as the older app reads it (the token, and the user with its profile).
        methods.put("registerUser", c -> {
            userCentre("registerUser", c.fields.text);
            return c.optional("phone") == null ? success()
                    : signedIn("loginUser", Map.of("phone", c.require("phone"), "password", c.require("password")));
        });
        methods.put("loginByAccount", c -> signedIn("loginUser", Map.of(
                c.require("account").contains("@") ? "email" : "phone", c.require("account"),
                "password", c.require("password"))));
        methods.put("loginByThirdParty", c -> signedIn("login3p", Map.of("sso_id", c.require("third_party_id"),
                "sso_token", c.require("access_token"), "sso_provider", c.require("source"))));
        methods.put("getUserByToken", c -> success("user", userWithCentre(c.account(), c.require("token"))));
        methods.put("scoreToVipByProductId", c -> {
            c.account();
            c.require("pid");
            throw new ApiError(NOT_ALLOWED, "points cannot buy VIP on this server");
        });
        methods.put("activateVipByCode", c -> {
            c.account();
            c.require("code");
            throw new ApiError(NOT_ALLOWED, "activation codes are not accepted on this server");
        });
        methods.put("addMediumFavorite", c -> {
            ServerState.Account account = c.account();
            String mid = c.require("mediumid");
            movie(mid);
            if (account.favourites.containsKey(mid)) {
                throw new ApiError(ALREADY_FAVOURITE, "already a favourite");
            }
            account.favourites.put(mid, System.currentTimeMillis());
            return success();
        });
        methods.put("deleteMediumFavorite", c -> {
            ServerState.Account account = c.account();
            ids(c.require("mediumid")).forEach(account.favourites::remove);
            return success();
        });
        methods.put("getUserFavoriteMedia", c -> {
            List<String> mids = new ArrayList<>(c.account().favourites.keySet());
            java.util.Collections.reverse(mids);
            return c.page(success(), "media", "medium", mids, mid -> out(data.movies.get(mid)));
        });
        methods.put("addMediumHistoryPack", c -> {
            ServerState.Account account = c.account();
            for (ServerState.Watch watch : parsePack(c.require("pack"))) {
                if (!watch.itemId().isEmpty()) {
                    account.watchedItems.computeIfAbsent(watch.mid(), k -> new LinkedHashSet<>()).add(watch.itemId());
                }
                ServerState.Watch old = account.history.get(watch.mid());
                if (old == null || old.seconds() <= watch.seconds()) {
                    account.history.remove(watch.mid());
                    account.history.put(watch.mid(), watch);
                }
            }
            return success();
        });
        // The older player's single report, stored as a pack of one entry.
        methods.put("addMediumHistory", c -> {
            String item = c.optional("mediumitemid");
            c.fields.text.put("pack", c.require("mediumid") + "_" + (item == null ? "" : item) + "_"
                    + c.number("playtime", 0) + "_");
            return methods.get("addMediumHistoryPack").answer(c);
        });
        methods.put("deleteMediumHistory", c -> {
            ServerState.Account account = c.account();
            String mids = c.require("mediumid");
            if (mids.equals("0")) {
                account.history.clear();
                account.watchedItems.clear();
            } else {
                ids(mids).forEach(account.history::remove);
                ids(mids).forEach(account.watchedItems::remove);
            }
            return success();
        });
        methods.put("getUserHistoryMedia", c -> {
            List<ServerState.Watch> watches = new ArrayList<>(c.account().history.values());
            watches.sort(Comparator.comparingLong((ServerState.Watch w) -> -w.seconds()));
            return c.page(success(), "media", "medium", watches, this::historyOut);
        });
        methods.put("getUserMediaInformation", c -> {
            ServerState.Account account = c.account();
            String mid = c.require("mediumid");
            movie(mid);
            ServerState.Watch watch = account.history.get(mid);
            JsonObject info = new JsonObject();
            info.addProperty("mid", mid);
            info.addProperty("uid", account.uid);
            info.addProperty("favorated", account.favourites.containsKey(mid) ? "1" : "0");
            info.addProperty("timestamp", watch == null ? 0 : watch.seconds());
            info.addProperty("item_id", watch == null ? "" : watch.itemId());
            info.addProperty("history_play_time", watch == null ? 0 : watch.playTime());
            // The item ids watched, as a comma list.
            info.addProperty("is_looked", String.join(",", account.watchedItems.getOrDefault(mid, new LinkedHashSet<>())));
            return success("user_information", info);
        });
        methods.put("getProductList", c -> {
            String pcid = c.optional("pcid");
            JsonArray products = new JsonArray();
            for (JsonElement p : data.root.getAsJsonArray("products")) {
                if (pcid == null || pcid.equals(str(p.getAsJsonObject(), "pcid"))) {
                    products.add(p.deepCopy());
                }
            }
            return list(success(), "products", "product", products);
        });
        methods.put("unifiedOrder", c -> {
            ServerState.Account account = c.account();
            String pid = c.require("pid");
            JsonObject product = null;
            for (JsonElement p : data.root.getAsJsonArray("products")) {
                if (pid.equals(str(p.getAsJsonObject(), "id"))) {
                    product = p.getAsJsonObject();
                }
            }
            if (product == null) {
                throw new ApiError(NOT_FOUND, "unknown product " + pid);
            }
            return order(account, product);
        });
    }

    private void registerMisc() {
        methods.put("checkUpdate", c -> update(c, data.root.getAsJsonObject("updates").getAsJsonObject("app")));
        methods.put("checkHbUpdate", c -> update(c, data.root.getAsJsonObject("updates").getAsJsonObject("hb")));
        methods.put("checkBluetoothUpdate", c -> {
            JsonObject kinds = data.root.getAsJsonObject("updates").getAsJsonObject("bluetooth");
            String device = c.optional("deviceType");
            JsonObject info = device != null && kinds.has(device) ? kinds.getAsJsonObject(device)
                    : kinds.getAsJsonObject("default");
            return update(c, info);
        });
        methods.put("getPlaybackCapability", c -> {
            JsonObject capability = data.root.getAsJsonObject("capability");
            String chip = c.optional("chip");
            JsonObject chips = capability.getAsJsonObject("chips");
            JsonObject chosen = chip != null && chips.has(chip) ? chips.getAsJsonObject(chip)
                    : capability.getAsJsonObject("default");
            return success("capability", chosen.deepCopy());
        });
        methods.put("getContactInfo", c -> success("contact_info", data.root.get("contact_info").deepCopy()));
        methods.put("getImageAtBoot", c -> {
            JsonObject best = null;
            for (JsonElement e : data.root.getAsJsonArray("boot_images")) {
                if (best == null || num(e.getAsJsonObject(), "weight") > num(best, "weight")) {
                    best = e.getAsJsonObject();
                }
            }
            if (best == null) {
                throw new ApiError(NOT_FOUND, "no boot image");
            }
            JsonObject images = new JsonObject();
            images.add("image", best.deepCopy());
            return success("images", images);
        });
        methods.put("userFeedback", c -> {
            String issue = c.require("issue");
            int images = 0;
            for (String name : c.fields.files.keySet()) {
                if (name.matches("image[1-5]")) {
                    images++;
                }
            }
            state.feedback.add(new MainApiServer.Feedback(issue, c.optional("contact") == null ? "" : c.optional("contact"),
                    images, c.optional("token"), c.optional("culture")));
            return success();
        });
        methods.put("reportGetuiCid", c -> {
            String cid = c.require("cid");
            state.pushIds.put(c.optional("token") == null ? "" : c.optional("token"), cid);
            return success();
        });
    }

    private JsonObject movie(String mid) throws ApiError {
        JsonObject movie = data.movies.get(mid);
        if (movie == null) {
            throw new ApiError(NOT_FOUND, "unknown medium " + mid);
        }
        return movie;
    }

    /** The home page's top categories, each with its first films listed under the names given. */
    private JsonArray homeCategories(String container, String element) {
        int perCategory = data.root.getAsJsonObject("settings").get("home_media_per_category").getAsInt();
        JsonArray categories = new JsonArray();
        for (JsonObject category : data.topCategories) {
            JsonArray media = new JsonArray();
            data.mediaOfCategory(str(category, "cid")).stream().limit(perCategory).forEach(m -> media.add(out(m)));
            categories.add(list(data.categoryOut(category), container, element, media));
        }
        return categories;
    }

    private static boolean sharesCategory(JsonObject movie, Set<String> cids) {
        return ApiData.strings(movie, "cids").stream().anyMatch(cids::contains);
    }

    /** Records whose title or a keyword contains the text, ignoring case. */
    private static List<JsonObject> matching(Iterable<JsonObject> records, String keyword) {
        String needle = keyword.toLowerCase(Locale.ROOT);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject record : records) {
            if (ApiData.searchTexts(record).stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(needle))) {
                result.add(record);
            }
        }
        return result;
    }

    /** Distinct titles and keywords containing the text, ignoring case, in data order. */
    private static List<String> suggestions(Iterable<JsonObject> records, String keyword) {
        String needle = keyword.toLowerCase(Locale.ROOT);
        Set<String> result = new LinkedHashSet<>();
        for (JsonObject record : records) {
            for (String text : ApiData.searchTexts(record)) {
                if (text.toLowerCase(Locale.ROOT).contains(needle)) {
                    result.add(text);
                }
            }
        }
        return new ArrayList<>(result);
    }

    private static JsonObject keyword(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("keyword", text);
        return o;
    }

    private static List<String> ids(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /**
     * Entries {@code mid_itemId_playTime_tsSeconds} joined by commas; an empty item id or
     * timestamp is allowed (now is used). Entries for movies this server does not know (local
     * files) are skipped; a malformed entry refuses the whole pack.
     */
    private List<ServerState.Watch> parsePack(String pack) throws ApiError {
        List<ServerState.Watch> watches = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (String entry : pack.split(",")) {
            if (entry.trim().isEmpty()) {
                continue;
            }
            String[] parts = entry.trim().split("_", -1);
            if (parts.length < 4 || parts[0].isEmpty()) {
                throw new ApiError(BAD_FIELD, "bad pack entry " + entry);
            }
            String itemId = String.join("_", Arrays.copyOfRange(parts, 1, parts.length - 2));
            String play = parts[parts.length - 2];
            String ts = parts[parts.length - 1];
            try {
                int playTime = play.isEmpty() ? 0 : Integer.parseInt(play);
                long seconds = ts.isEmpty() ? now : ts.contains(" ") ? dateSeconds(ts) : Long.parseLong(ts);
                if (data.movies.containsKey(parts[0])) {
                    watches.add(new ServerState.Watch(parts[0], itemId, playTime, seconds));
                }
            } catch (NumberFormatException e) {
                throw new ApiError(BAD_FIELD, "bad pack entry " + entry);
            }
        }
        return watches;
    }

    /** A time as dateText writes it (the older app's history pack sends it so), in seconds. */
    static long dateSeconds(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).parse(text).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new NumberFormatException(text);
        }
    }

    private JsonObject historyOut(ServerState.Watch watch) {
        JsonObject o = out(data.movies.get(watch.mid()));
        String itemTitle = "";
        for (JsonObject episode : data.episodes.get(watch.mid())) {
            if (str(episode, "item_id").equals(watch.itemId())) {
                itemTitle = str(episode, "item_title");
                // The watched episode as the older history replays it (item_id, mp4url, duration,
                // image_link2), under the medium's title: the row shows the episode's below it.
                JsonObject item = episode.deepCopy();
                item.addProperty("title", str(o, "title"));
                o.add("item", item);
            }
        }
        o.addProperty("item_id", watch.itemId());
        o.addProperty("item_title", itemTitle);
        o.addProperty("history_item_msg", itemTitle);
        o.addProperty("history_play_time", watch.playTime());
        o.addProperty("timestamp", watch.seconds());
        o.addProperty("history_date", dateText(watch.seconds() * 1000));
        return o;
    }

    private JsonObject signedIn(String method, Map<String, String> fields) throws ApiError {
        String token = str(userCentre(method, fields), "token");
        JsonObject user = userWithCentre(state.account(token), token);
        user.addProperty("token", token);
        user.addProperty("status", 1);
        JsonObject reply = success("user", user);
        reply.addProperty("token", token);
        return reply;
    }

    /** The account's user, with the user centre's fields (name, avatar, ...) of the same token. */
    private JsonObject userWithCentre(ServerState.Account account, String token) throws ApiError {
        JsonObject user = user(account);
        userCentre("getUser", Map.of("token", token)).entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
        return user;
    }

    /** A user-centre method's answer; its refusal becomes this server's error with the same code. */
    private static JsonObject userCentre(String method, Map<String, String> fields) throws ApiError {
        try {
            return UserCenterServer.answer(method, fields);
        } catch (UserCenterMethods.UcError e) {
            throw new ApiError(Integer.parseInt(e.code), e.getMessage());
        }
    }

    JsonObject user(ServerState.Account account) {
        long now = System.currentTimeMillis();
        boolean vip = account.isVip(now);
        JsonObject user = new JsonObject();
        user.addProperty("uid", account.uid);
        user.addProperty("score", account.score);
        user.addProperty("vip", vip ? Integer.toString(account.vipLevel) : "0");
        user.addProperty("vip_right", vip ? "1" : "0");
        user.addProperty("vip_expired_at", vip ? dateText(account.vipUntilMillis) : "");
        user.addProperty("vip_expire_remind", vip && account.vipUntilMillis - now < 7 * DAY_MILLIS ? "1" : "0");
        return user;
    }

    /**
     * The newer version when the sent versionCode is lower; otherwise "no update": the sent
     * versionCode echoed, forceUpdate "0", empty releaseNote and url.
     */
    private JsonObject update(Call c, JsonObject latest) throws ApiError {
        String sent = c.require("versionCode");
        JsonObject info;
        int order = compareVersions(str(latest, "versionCode"), sent);
        if (order > 0) {
            info = latest.deepCopy();
        } else {
            info = new JsonObject();
            info.addProperty("forceUpdate", "0");
            info.addProperty("versionCode", sent);
            info.addProperty("versionName", order == 0 ? str(latest, "versionName") : "");
            info.addProperty("releaseNote", "");
            info.addProperty("url", "");
        }
        return success("updateInfo", info);
    }

    private static int compareVersions(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return Integer.signum(a.compareTo(b));
        }
    }

    /** An order that stays unpaid, with WeChat-style pay fields made up for it. */
    private JsonObject order(ServerState.Account account, JsonObject product) {
        long seconds = System.currentTimeMillis() / 1000;
        String tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date(seconds * 1000))
                + String.format(Locale.ROOT, "%06d", state.nextOrderNumber());
        TreeMap<String, String> pay = new TreeMap<>();
        pay.put("appid", PAY_APP_ID);
        pay.put("partnerid", PAY_PARTNER_ID);
        pay.put("prepayid", "wx" + hex(14));
        pay.put("package", "Sign=WXPay");
        pay.put("noncestr", hex(16));
        pay.put("timestamp", Long.toString(seconds));
        StringBuilder signed = new StringBuilder();
        pay.forEach((k, v) -> signed.append(k).append('=').append(v).append('&'));
        signed.append("key=").append(signKey);
        JsonObject reply = success();
        reply.addProperty("trade_no", tradeNo);
        pay.forEach(reply::addProperty);
        reply.addProperty("sign", md5(signed.toString()));
        reply.addProperty("pid", str(product, "id"));
        reply.addProperty("total_fee", str(product, "price"));
        state.orders.put(tradeNo, new MainApiServer.Order(tradeNo, account.token, str(product, "id"),
                str(product, "price"), false));
        return reply;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                sb.append(String.format("%02X", x));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String dateText(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** The success envelope; the older app also reads the API version under "@attributes". */
    static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        JsonObject attributes = new JsonObject();
        attributes.addProperty("version", "1.0");
        o.add("@attributes", attributes);
        return o;
    }

    private static JsonObject success(String key, JsonElement value) {
        JsonObject o = success();
        o.add(key, value);
        return o;
    }

    /**
     * Adds {@code container: {element: items}}, the nesting the app's list parsers read, as the API
     * writes it: the count under "@attributes", one element as an object, several as an array.
     */
    private static JsonObject list(JsonObject target, String container, String element, JsonArray items) {
        JsonObject inner = new JsonObject();
        JsonObject attributes = new JsonObject();
        attributes.addProperty("count", items.size());
        inner.add("@attributes", attributes);
        inner.add(element, items.size() == 1 ? items.get(0) : items);
        target.add(container, inner);
        return target;
    }
}
