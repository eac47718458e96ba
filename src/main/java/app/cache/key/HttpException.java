/*
 * An IOException for a failed HTTP request that keeps its status code and appends it to the
 * message.
 */
package app.cache.key;

import java.io.IOException;

public final class HttpException extends IOException {
   private final int statusCode;
   public HttpException(int statusCode) {
      this("Http request failed", statusCode);
   }

   public HttpException(String message, int statusCode) {
      this(message, statusCode, null);
   }

   public HttpException(String message, int statusCode, Throwable cause) {
      // The shorter constructors both land here, so the message always ends with ", status code:
      // N".
      super(message + ", status code: " + statusCode, cause);
      this.statusCode = statusCode;
   }
   }
