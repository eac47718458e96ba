/*
 * Declares a source that derives a title, a subtitle, a keyword set and a suggestion list from a
 * given Period2.
 */
package search;

import billing3.Period2;

import java.util.List;
import java.util.Set;

public interface SuggestionSource {

    String getTitle(Period2 period);

    Set<String> getKeywords(Period2 period);

    List<String> getSuggestions(Period2 period);

    String getSubtitle(Period2 period);

}
