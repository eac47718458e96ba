package com.obnelor.reflog.core.networking;

/**
 * Source of the base URL; DefaultBaseUrlProvider returns a fixed string.
 */
public interface BaseUrlProvider {
    String getBaseUrl();
}
