package com.obnelor.reflog.core.networking;

public final class DefaultBaseUrlProvider implements BaseUrlProvider {
    @Override
    public String getBaseUrl() {
        return "https://api.service.example";
    }
}
