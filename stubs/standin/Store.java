package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The lunch/shop stand-in's in-memory state, shared by both hosts. */
public class Store {
    public static class User {
        public String userId;
        public String sessionId;
    }

    public static final Map<String, User> users = new ConcurrentHashMap<>();
}
