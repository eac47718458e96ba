/*
 * Defines a named option that can write itself into a cache-key digest through a pluggable
 * updater. Equality and hash use only the key, so options with the same key but different default
 * values or updaters collide as map keys. The key is encoded to bytes on first use, and the bytes
 * are cached for later digest updates. Options built with withKey or withKeyAndValue use a shared
 * updater that writes nothing.
 */
package app.cache.key;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final  class Option {
   public interface CacheKeyUpdater {
      void update(byte[] key,Object value,MessageDigest messageDigest);
      }
      private static final CacheKeyUpdater NO_OP_ENCODER=new CacheKeyUpdater() {
       @Override
       public void update(byte[] keyBytes, Object value, MessageDigest digest) {
          // no-op
       }
      };
   private final CacheKeyUpdater encoder;
   private final String key;
   /**
    * Volatile so that a byte array encoded by one thread is seen fully by others.
    */
   private volatile byte[] keyBytes;
   private final Object value;

   private Option(String key,Object value,CacheKeyUpdater encoder) {
      // An empty key is rejected here, so every Option has a usable identity for equals and
      // hashCode.
      this.key = Preconditions.checkNotEmpty(key);
      this.value = value;
      this.encoder = Preconditions.checkNotNull(encoder);
   }
   public static Option of(String key, Object value,CacheKeyUpdater encoder) {
      return new Option(key,value,encoder);
   }
   private static CacheKeyUpdater emptyEncoder(){
      return NO_OP_ENCODER;
   }
    private byte[] getKeyBytes(){
      // Not synchronized: racing threads may each encode the key, but they produce equal arrays,
      // so either result serves.
      if(this.keyBytes==null){
         this.keyBytes=key.getBytes(Key.CHARSET);
      }
        return this.keyBytes;
    }
   public static Option withKey(String key) {
      return new Option(key,null,emptyEncoder());
   }
    public static Option withKeyAndValue(String key, Object value) {
      return new Option(key,value,emptyEncoder());
    }
    public Object getValue() {
      return value;
    }
    @Override
    public boolean equals(Object obj) {
      if(obj instanceof Option){
         Option other=(Option) obj;
         return this.key.equals(other.key);
      }
        return false;
    }
    /**
     * The value comes from the caller, such as a map entry, not from the default held in this
     * option.
     */
    public void updateDigest(Object value,MessageDigest digest) {
      this.encoder.update(this.getKeyBytes(),value,digest);
    }
    @Override
    public int hashCode() {
        return this.key.hashCode();
    }
    @Override
    public String toString() {
        return "Option{key='"+key+'\''+"}";
    }
   }
