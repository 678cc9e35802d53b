package co.ralrelio;

/**
 * Asks WhitelistManager for its lists: TYPE_ALLOWED with the user-allowed list, TYPE_IGNORED
 * with the user-ignored list. The answer is a ResultEvent of the same type.
 */
public class QueryEvent {

    /**
     * These values equal ResultEvent's constants, so the answer can carry the query's type back
     * unchanged.
     */
    public static final int TYPE_ALLOWED = 1;
    public static final int TYPE_IGNORED = 2;

    private final int type;

    public QueryEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
