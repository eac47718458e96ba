package search;

import app.billing2.BillingPeriod;

import java.util.List;
import java.util.Set;

/**
 * Every text and list depends on the billing period passed in.
 */
public interface SuggestionSource {

    String getTitle(BillingPeriod period);

    Set<String> getKeywords(BillingPeriod period);

    List<String> getSuggestions(BillingPeriod period);

    String getSubtitle(BillingPeriod period);

}
