// Stand-in replacement of the app's main API server, for running and testing on this machine.
// Loads and indexes the content in api-data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's content: categories, movies with their episodes, topics, games and the small
 * single-purpose sections. {@code {base}} in the file becomes the server's own
 * {@code http://127.0.0.1:<port>}; play URL objects become the JSON strings the app reads.
 * Keys the app does not read (cids, keywords, hot, episodes, mids) stay on the server side.
 */
final class ApiData {
    /** The data file, relative to the project root. */
    static final String DEFAULT_FILE = "stubs/server/api-data.json";

    private static final Set<String> SERVER_ONLY_KEYS = Set.of("cids", "keywords", "hot", "episodes", "mids");
    private static final String[] PLAY_KEYS = {"play_264_mp4", "play_265_mp4", "play_264_m3u8", "play_265_m3u8"};

    final JsonObject root;
    final List<JsonObject> topCategories = new ArrayList<>();
    final Map<String, JsonObject> categories = new LinkedHashMap<>();
    final Map<String, JsonObject> movies = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> episodes = new LinkedHashMap<>();
    final Map<String, JsonObject> topics = new LinkedHashMap<>();
    final Map<String, JsonObject> games = new LinkedHashMap<>();
    final Set<String> fileNames = new LinkedHashSet<>();
    final int defaultLimit;
    final int maxLimit;

    private ApiData(JsonObject root) {
        this.root = root;
        JsonObject settings = root.getAsJsonObject("settings");
        defaultLimit = settings.get("default_limit").getAsInt();
        maxLimit = settings.get("max_limit").getAsInt();
    }

    /** Parses the data text for a server reachable at {@code base}; fails on broken references. */
    static ApiData load(String rawText, String base) {
        String text = rawText.replace("{base}", base);
        ApiData data = new ApiData(JsonParser.parseString(text).getAsJsonObject());
        Matcher m = Pattern.compile(Pattern.quote(base + "/files/") + "([A-Za-z0-9._-]+)").matcher(text);
        while (m.find()) {
            data.fileNames.add(m.group(1));
        }
        data.index();
        return data;
    }

    private void index() {
        for (JsonElement e : root.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            topCategories.add(category);
            addCategory(category);
        }
        JsonObject defaults = root.getAsJsonObject("movie_defaults");
        for (JsonElement e : root.getAsJsonArray("movies")) {
            JsonObject movie = defaults.deepCopy();
            e.getAsJsonObject().entrySet().forEach(entry -> movie.add(entry.getKey(), entry.getValue()));
            stringifyPlayUrls(movie);
            String mid = str(movie, "mid");
            for (String cid : strings(movie, "cids")) {
                if (!categories.containsKey(cid)) {
                    throw new IllegalStateException("movie " + mid + " names unknown category " + cid);
                }
            }
            if (str(movie, "tags").isEmpty()) {
                // The older search shows a movie's type line from its tags: its categories' names.
                movie.addProperty("tags", String.join(", ", strings(movie, "cids").stream()
                        .map(cid -> str(categories.get(cid), "name")).toList()));
            }
            List<JsonObject> items = new ArrayList<>();
            if (movie.has("episodes")) {
                for (JsonElement item : movie.getAsJsonArray("episodes")) {
                    JsonObject episode = new JsonObject();
                    episode.addProperty("mid", mid);
                    item.getAsJsonObject().entrySet().forEach(entry -> episode.add(entry.getKey(), entry.getValue()));
                    episode.addProperty("source", str(movie, "source"));
                    stringifyPlayUrls(episode);
                    // The older app reads an episode's title, picture and mp4 address under these names.
                    episode.addProperty("title", str(episode, "item_title"));
                    episode.addProperty("image_link2", str(movie, "image_link2"));
                    episode.addProperty("mp4url", str(episode, "play_url"));
                    items.add(episode);
                }
            }
            movies.put(mid, movie);
            episodes.put(mid, items);
        }
        for (JsonElement e : root.getAsJsonArray("topics")) {
            JsonObject topic = e.getAsJsonObject();
            for (String mid : strings(topic, "mids")) {
                if (!movies.containsKey(mid)) {
                    throw new IllegalStateException("topic " + str(topic, "tid") + " names unknown movie " + mid);
                }
            }
            topics.put(str(topic, "tid"), topic);
        }
        JsonObject gameDefaults = root.getAsJsonObject("game_defaults");
        for (JsonElement e : root.getAsJsonArray("games")) {
            JsonObject game = gameDefaults.deepCopy();
            e.getAsJsonObject().entrySet().forEach(entry -> game.add(entry.getKey(), entry.getValue()));
            games.put(str(game, "id"), game);
        }
    }

    private void addCategory(JsonObject category) {
        categories.put(str(category, "cid"), category);
        if (category.has("sub_list")) {
            for (JsonElement sub : category.getAsJsonArray("sub_list")) {
                addCategory(sub.getAsJsonObject());
            }
        }
    }

    private static void stringifyPlayUrls(JsonObject record) {
        for (String key : PLAY_KEYS) {
            JsonElement value = record.get(key);
            if (value == null) {
                record.addProperty(key, "");
            } else if (value.isJsonObject()) {
                record.addProperty(key, value.toString());
            }
        }
    }

    /** The category and all its sub-categories, at any depth. */
    Set<String> categoryWithSubs(String cid) {
        Set<String> ids = new LinkedHashSet<>();
        JsonObject category = categories.get(cid);
        if (category != null) {
            ids.add(cid);
            if (category.has("sub_list")) {
                for (JsonElement sub : category.getAsJsonArray("sub_list")) {
                    ids.addAll(categoryWithSubs(str(sub.getAsJsonObject(), "cid")));
                }
            }
        }
        return ids;
    }

    /** Movies in the category or any of its sub-categories, in data order. */
    List<JsonObject> mediaOfCategory(String cid) {
        Set<String> ids = categoryWithSubs(cid);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject movie : movies.values()) {
            if (!Collections.disjoint(ids, strings(movie, "cids"))) {
                result.add(movie);
            }
        }
        return result;
    }

    /** A category as the app reads it: cid, name, pid, arrangement and sub_list. */
    JsonObject categoryOut(JsonObject category) {
        JsonObject out = new JsonObject();
        for (String key : new String[] {"cid", "name", "pid", "arrangement"}) {
            out.add(key, category.get(key));
        }
        JsonArray subs = new JsonArray();
        if (category.has("sub_list")) {
            for (JsonElement sub : category.getAsJsonArray("sub_list")) {
                subs.add(categoryOut(sub.getAsJsonObject()));
            }
        }
        out.add("sub_list", subs);
        return out;
    }

    /** A copy of a data record without the server-only keys. */
    static JsonObject out(JsonObject record) {
        JsonObject out = new JsonObject();
        record.entrySet().stream().filter(entry -> !SERVER_ONLY_KEYS.contains(entry.getKey()))
                .forEach(entry -> out.add(entry.getKey(), entry.getValue().deepCopy()));
        return out;
    }

    /** A featured entry; a video entry (is_video 1) carries its movie's fields under its own. */
    JsonObject featuredOut(JsonObject item) {
        JsonObject out = new JsonObject();
        JsonObject movie = movies.get(str(item, "rid"));
        if (num(item, "is_video") == 1 && movie != null) {
            out = out(movie);
        }
        for (Map.Entry<String, JsonElement> entry : item.entrySet()) {
            if (!entry.getKey().equals("ocid")) {
                out.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        return out;
    }

    /** Title and keywords of a record, lower-cased, for searching. */
    static List<String> searchTexts(JsonObject record) {
        List<String> texts = new ArrayList<>();
        texts.add(str(record, "title"));
        texts.addAll(strings(record, "keywords"));
        return texts;
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static double num(JsonObject object, String key) {
        JsonElement value = object.get(key);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<String> strings(JsonObject object, String key) {
        List<String> result = new ArrayList<>();
        if (object.has(key)) {
            for (JsonElement e : object.getAsJsonArray(key)) {
                result.add(e.getAsString());
            }
        }
        return result;
    }
}
