package co.ralrelio;

import java.util.List;
import java.util.Set;

/**
 * WhitelistManager's answer to a QueryEvent: the whole whitelist, the extra packages and the
 * user list the query type asked for.
 */
public class ResultEvent {

    /**
     * These must stay equal to QueryEvent's constants, because the result's type repeats the
     * query's type.
     */
    public static final int TYPE_ALLOWED = 1;
    public static final int TYPE_IGNORED = 2;

    private final List<String> all;
    private final Set<String> extra;
    private final List<String> user;
    private final int type;

    /**
     * The collections are stored as passed, not copied, so later changes by the sender show
     * through the getters.
     */
    public ResultEvent(List<String> all, Set<String> extra, List<String> user, int type) {
        this.all = all;
        this.extra = extra;
        this.user = user;
        this.type = type;
    }

    public List<String> getAll() {
        return all;
    }

    public Set<String> getExtra() {
        return extra;
    }

    public List<String> getUser() {
        return user;
    }

    public int getType() {
        return type;
    }
}
