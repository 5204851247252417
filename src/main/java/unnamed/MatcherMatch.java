/*
 * Carries the Matcher that MatchGroups reads group by group; groupValues starts null until
 * something assigns it.
 */
package unnamed;

import java.util.List;
import java.util.regex.Matcher;

/** One match of a regular expression in its input; groupValues is set on first use. */
public final class MatcherMatch {
    public final Matcher matcher;
    public List<String> groupValues;

    public MatcherMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
    }
}
