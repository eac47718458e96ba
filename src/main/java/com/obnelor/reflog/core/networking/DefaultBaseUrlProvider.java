package com.obnelor.reflog.core.networking;

public final class DefaultBaseUrlProvider implements BaseUrlProvider {
    @Override
    public String getBaseUrl() {
        // The system property "reflog.baseUrl" points runs and tests at another server.
        return System.getProperty("reflog.baseUrl", "https://api.service.example");
    }
}
