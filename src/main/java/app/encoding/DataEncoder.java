/*
 * Encodes objects with encoders chosen by their class. The Builder collects them, either directly
 * or through modules that call back into it, and build copies the maps. Each encode call then
 * creates a new StreamEncoder over the target stream that uses those copied maps.
 */
package app.encoding;

import com.google.firebase.encoders.EncodingException;

import com.google.firebase.encoders.ObjectEncoder;

import com.google.firebase.encoders.config.EncoderConfig;

import com.google.firebase.encoders.config.Configurator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DataEncoder {
   private final Map objectEncoders;
   private final Map valueEncoders;
   private final ObjectEncoder fallbackEncoder;

   DataEncoder(Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder) {
      this.objectEncoders = objectEncoders;
      this.valueEncoders = valueEncoders;
      this.fallbackEncoder = fallbackEncoder;
   }

   /**
    * A new StreamEncoder is made for every call, so no encoding state carries over between calls.
    */
   public void encode(Object value, OutputStream outputStream) throws IOException {
      new StreamEncoder(
            outputStream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder
         )
         .encode(value);
   }

   public byte[] encodeToBytes(Object value) {
      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

      try {
         this.encode(value, outputStream);
      } catch (IOException e) {
         // On an IOException the bytes written before the failure are returned rather than an
         // error.
         return outputStream.toByteArray();
      }

      return outputStream.toByteArray();
   }

   public static DataEncoder.Builder newBuilder() {
      return new DataEncoder.Builder();
   }

   public static final class Builder implements EncoderConfig {
      /**
       * Used when no encoder matches; it throws an EncodingException that names the value's class.
       */
      private static final ObjectEncoder DEFAULT_FALLBACK_ENCODER = (o, encoderContext) -> {
         throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
      };
      private final Map encoders;
      private final Map wrappedEncoders;
      private ObjectEncoder fallbackEncoder;

      public Builder() {
         this.encoders = new HashMap();
         this.wrappedEncoders = new HashMap();
         this.fallbackEncoder = DEFAULT_FALLBACK_ENCODER;
      }

      @Override
      public Builder registerEncoder(Class type, ObjectEncoder encoder) {
         this.encoders.put(type, encoder);
         // Registering a type drops any wrapped entry for the same class, so one type never sits
         // in both maps.
         this.wrappedEncoders.remove(type);
         return this;
      }

      public Builder registerModule(Configurator module) {
         // The module registers its encoders by calling back into this builder.
         module.configure(this);
         return this;
      }

      public DataEncoder build() {
         // The maps are copied, so registrations made after build do not change an encoder that is
         // already built.
         return new DataEncoder(new HashMap(this.encoders), new HashMap(this.wrappedEncoders), this.fallbackEncoder);
      }
   }
}
