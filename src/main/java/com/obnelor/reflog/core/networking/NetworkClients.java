/*
 * Holds process-wide OkHttp clients that are built on first use. One client gets the app's HTTP
 * setup plus a TokenAuthenticator tied to the session; the plain one gets no authenticator. Both
 * take the same lazily created disk cache, so clearCache empties responses stored by either. Each
 * Lazy uses Kotlin's default lazy, which builds its value once even when several threads reach it
 * first.
 */
package com.obnelor.reflog.core.networking;

import com.obnelor.reflog.ReflogApp;

import java.io.File;
import java.io.IOException;

import kotlin.Lazy;
import kotlin.LazyKt;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import session.SessionManager;

public final class NetworkClients {
   public static final NetworkClients INSTANCE;
   private static final Lazy cache;
   private static final Lazy client;
   private static final Lazy plainClient;
   public static final int $stable;

   private NetworkClients() {
   }

   private static final Cache createCache() {
      File cacheDir = new File(ReflogApp.ServiceAccessor.getInstance().getCacheDir(), "http-cache");
      // The cache lives under the app cache directory and is capped at 10485760 bytes, which is 10
      // × 1024 × 1024.
      return new Cache(cacheDir, 10485760L);
   }

   private static final OkHttpClient createClient() {
      OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(INSTANCE.getCache());
      ReflogApp.ServiceAccessor.getInstance().configureHttpClient(builder);
      // Only this client gets the authenticator, which OkHttp consults on authentication
      // challenges.
      builder.authenticator(new TokenAuthenticator(SessionManager.Companion.getInstance()));
      return builder.build();
   }

   private static final OkHttpClient createPlainClient() {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      ReflogApp.ServiceAccessor.getInstance().configureHttpClient(builder).cache(INSTANCE.getCache());
      return builder.build();
   }

   private final Cache getCache() {
      return (Cache) cache.getValue();
   }

   public final void clearCache() throws IOException {
      this.getCache().evictAll();
   }

   public final OkHttpClient getClient() {
      return (OkHttpClient) client.getValue();
   }

   public final OkHttpClient getPlainClient() {
      return (OkHttpClient) plainClient.getValue();
   }

   static {
      INSTANCE = new NetworkClients();
      cache = LazyKt.lazy(() -> createCache());
      client = LazyKt.lazy(() -> createClient());
      plainClient = LazyKt.lazy(() -> createPlainClient());
      $stable = 8;
   }
}
