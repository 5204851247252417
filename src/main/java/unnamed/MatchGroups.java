/*
 * Read-only list view over one regex match. Every get and size asks the shared Matcher directly,
 * so nothing is copied. Values follow whatever state that Matcher is in when the list is read.
 */
package unnamed;

import java.util.AbstractList;

/** The group values of a match: the whole match at 0, then each group, "" for one that matched nothing. */
public final class MatchGroups extends AbstractList<String> {
    private final MatcherMatch match;

    public MatchGroups(MatcherMatch match) {
        this.match = match;
    }

    @Override
    public String get(int index) {
        String group = match.matcher.group(index);
        return group != null ? group : "";
    }

    @Override
    public int size() {
        // groupCount leaves out group 0, so one is added; a pattern with two groups gives a size
        // of 3.
        return match.matcher.groupCount() + 1;
    }
}
