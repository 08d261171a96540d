// Stand-in replacement of the app's main API server (and of its user-centre server), for running
// and testing on this machine. Reads where a server listens from the setting file the app ships.
package server;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Port, API path prefix and apikey of a stand-in server, taken from its server key ({@code main.pub},
 * for example {@code http://127.0.0.1:18080/api/}, or {@code usercenter.pub}) and {@code apikey} of
 * the app's {@code environment.properties}.
 */
final class ServerSettings {
    /** The shipped setting file, relative to the project root. */
    static final String DEFAULT_FILE = "src/main/assets/environment.properties";

    final int port;
    final String prefix;
    final String apikey;

    private ServerSettings(int port, String prefix, String apikey) {
        this.port = port;
        this.prefix = prefix;
        this.apikey = apikey;
    }

    /** Server key of the main API server. */
    static final String MAIN_KEY = "main.pub";
    /** Server key of the user-centre server. */
    static final String USER_CENTER_KEY = "usercenter.pub";

    /** Reads the file; fails when {@code main.pub} or {@code apikey} is missing or unusable. */
    static ServerSettings read(Path file) throws IOException {
        return read(file, MAIN_KEY);
    }

    /** Reads the file for the server key; fails when it or {@code apikey} is missing or unusable. */
    static ServerSettings read(Path file, String key) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        String url = properties.getProperty(key, "").trim();
        String apikey = properties.getProperty("apikey", "").trim();
        if (url.isEmpty() || apikey.isEmpty()) {
            throw new IOException(key + " or apikey missing in " + file);
        }
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException e) {
            throw new IOException(key + " is not a URL: " + url, e);
        }
        int port = uri.getPort() != -1 ? uri.getPort() : 80;
        String prefix = uri.getPath() == null || uri.getPath().isEmpty() ? "/" : uri.getPath();
        if (!prefix.startsWith("/")) {
            prefix = "/" + prefix;
        }
        if (!prefix.endsWith("/")) {
            prefix = prefix + "/";
        }
        return new ServerSettings(port, prefix, apikey);
    }
}
