package com.obnelor.reflog.core.networking;

/**
 * Source of the base URL; DefaultBaseUrlProvider returns the given one unless a setting overrides it.
 */
public interface BaseUrlProvider {
    String getBaseUrl();
}
