// Stand-in replacement of the app's main API server, for running and testing on this machine.
// Holds what the server remembers between requests, in memory only.
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Per-user accounts (points, VIP, favourites, watch history), orders, received feedback and
 * reported push ids. Any non-empty token names an account, made on first use. Callers
 * synchronize on this object.
 */
final class ServerState {
    /** One watch-history entry: the last position reported for a movie. */
    record Watch(String mid, String itemId, int playTime, long seconds) {
    }

    /** One signed-in user, known by the user centre's user of its tokens. */
    static final class Account {
        final String token;
        final String uid;
        int score;
        int vipLevel;
        long vipUntilMillis;
        /** mid in the order added, oldest first. */
        final LinkedHashMap<String, Long> favourites = new LinkedHashMap<>();
        /** mid in the order last watched, oldest first. */
        final LinkedHashMap<String, Watch> history = new LinkedHashMap<>();
        /** mid to the item ids of its episodes watched, in the order first watched. */
        final HashMap<String, LinkedHashSet<String>> watchedItems = new HashMap<>();

        Account(String token, String uid, int score) {
            this.token = token;
            this.uid = uid;
            this.score = score;
        }

        boolean isVip(long now) {
            return vipLevel > 0 && vipUntilMillis > now;
        }
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final int newUserScore;
    final Map<String, MainApiServer.Order> orders = new LinkedHashMap<>();
    final List<MainApiServer.Feedback> feedback = new ArrayList<>();
    final Map<String, String> pushIds = new HashMap<>();
    private int orderCount;

    ServerState(int newUserScore) {
        this.newUserScore = newUserScore;
    }

    /** The account of the user centre's user the token belongs to; a token it does not know names its own. */
    Account account(String token) {
        String key = token;
        try {
            key = "uc:" + UserCenterServer.answer("getUser", Map.of("token", token)).get("uid").getAsString();
        } catch (UserCenterMethods.UcError e) {
            // not a user centre's token
        }
        return accounts.computeIfAbsent(key,
                k -> new Account(token, Integer.toString(10001 + accounts.size()), newUserScore));
    }

    int nextOrderNumber() {
        return ++orderCount;
    }
}
