/*
 * Holds one process-wide set of HTTP objects: a disk response cache and two OkHttpClient instances
 * that share it. All three are lazy, so nothing is built and the app cache directory is not read
 * until a client is requested or clearCache runs. The main client adds a MinimalSubscriptionItem
 * built from the shared preferences provider. The offline client gets only the app's common
 * configuration and the cache.
 */
package com.obnelor.reflog.core.networking;

import b7.PreferencesProvider;

import com.obnelor.reflog.ReflogApp;

import java.io.File;

import mi.Lazy;
import mi.LazyKt;

import xj.Cache;
import xj.OkHttpClient;

public final class HttpClientProvider {
    private static final Lazy cache;
    private static final Lazy client;
    private static final Lazy offlineClient;
    public static final HttpClientProvider INSTANCE = new HttpClientProvider();
    public static final int MAX_CONCURRENT_REQUESTS = 8;

    // 10 MB response cache in the app's cache directory
    private static final Cache cache_delegate$lambda$2$lambda$1() {
        File cacheDir = ReflogApp.ServiceAccessor.getInstance().getCacheDir();
        return new Cache(new File(cacheDir, "http-cache"), 10485760L);
    }

    private static final OkHttpClient client_delegate$lambda$5$lambda$4() {
        // The cache is set before the app configuration runs, so configureHttpClient sees a
        // builder that already has it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(INSTANCE.getCache());
        ReflogApp.ServiceAccessor.getInstance().configureHttpClient(builder);
        builder.e(new MinimalSubscriptionItem(PreferencesProvider.Companion.getInstance()));
        return builder.f();
    }

    private static final OkHttpClient offlineClient_delegate$lambda$8$lambda$7() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Here the cache is applied to whatever configureHttpClient returns, after the app
        // configuration rather than before it.
        ReflogApp.ServiceAccessor.getInstance().configureHttpClient(builder).cache(INSTANCE.getCache());
        return builder.f();
    }

    private HttpClientProvider() {
    }

    static {
        // Both client lazies read this cache lazy through getCache, so a single Cache object is
        // created once and shared by both clients.
        cache = LazyKt.lazy(() -> {
            return cache_delegate$lambda$2$lambda$1();
        });
        client = LazyKt.lazy(() -> {
            return client_delegate$lambda$5$lambda$4();
        });
        offlineClient = LazyKt.lazy(() -> {
            return offlineClient_delegate$lambda$8$lambda$7();
        });
    }

    private final Cache getCache() {
        return (Cache) cache.getValue();
    }

    /**
     * Goes through getCache, so clearing before any client was built still creates the cache
     * object first.
     */
    public final void clearCache() {
        getCache().d();
    }

    public final OkHttpClient getClient() {
        return (OkHttpClient) client.getValue();
    }

    public final OkHttpClient getOfflineClient() {
        return (OkHttpClient) offlineClient.getValue();
    }
}
