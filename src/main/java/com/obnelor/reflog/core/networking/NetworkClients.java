package com.obnelor.reflog.core.networking;

import com.obnelor.reflog.ReflogApp;

import java.io.File;

import kk.c_2;
import kk.x_2;

import session.SessionManager;

import zi.n_2;
import zi.o_2;

public final class NetworkClients {
   public static final NetworkClients INSTANCE;
   private static final n_2 cache;
   private static final n_2 client;
   private static final n_2 plainClient;
   public static final int $stable;

   private NetworkClients() {
   }

   private static final c_2 createCache() {
      File cacheDir = new File(ReflogApp.companion.getInstance().getCacheDir(), "http-cache");
      // 10485760 is 10 × 1024 × 1024.
      return new c_2(cacheDir, 10485760L);
   }

   private static final x_2 createClient() {
      x_2.a_2 builder = new x_2.a_2().g(INSTANCE.getCache());
      ReflogApp.companion.getInstance().configureHttpClient(builder);
      // Only this client gets the session authenticator; the plain client has none.
      builder.e(new SessionAuthenticator(SessionManager.companion.getInstance()));
      return builder.f();
   }

   private static final x_2 createPlainClient() {
      x_2.a_2 builder = new x_2.a_2();
      // The plain client shares the same cache and app configuration as the authenticated client.
      ReflogApp.companion.getInstance().configureHttpClient(builder).g(INSTANCE.getCache());
      return builder.f();
   }

   private final c_2 getCache() {
      return (c_2) cache.getValue();
   }

   public final void clearCache() {
      this.getCache().d();
   }

   public final x_2 getClient() {
      return (x_2) client.getValue();
   }

   public final x_2 getPlainClient() {
      return (x_2) plainClient.getValue();
   }

   static {
      // Keep this order: the client factories read the cache through INSTANCE and the cache
      // holder, so both are assigned first.
      INSTANCE = new NetworkClients();
      cache = o_2.b(() -> createCache());
      client = o_2.b(() -> createClient());
      plainClient = o_2.b(() -> createPlainClient());
      $stable = 8;
   }
}
