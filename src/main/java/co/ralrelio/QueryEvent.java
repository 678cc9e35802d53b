package co.ralrelio;

/**
 * Asks WhitelistManager for its lists: TYPE_1 with the user-allowed list, TYPE_2 with the
 * user-ignored list. The answer is a ResultEvent of the same type.
 */
public class QueryEvent {

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    private final int type;

    public QueryEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
