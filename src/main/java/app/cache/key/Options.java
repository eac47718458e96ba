/*
 * Implements a Glide Key as a map from Option to value. put and putAll fill the map. get falls
 * back to the option's default when the option is absent. updateDiskCacheKey walks the entries in
 * the map's index order and lets each option's updater write its key bytes and stored value into
 * the digest.
 */
package app.cache.key;

import androidx.collection.ArrayMap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

public final class Options implements Key {
   private final ArrayMap values = new CachedHashCodeArrayMap();
    private static void updateFromOption(Option option,Object value,MessageDigest digest) {
        option.updateDigest(value,digest);
    }
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
       for (int i=0;i<this.values.size();i++){
           //noinspection unchecked
           updateFromOption((Option) this.values.keyAt(i),this.values.valueAt(i),messageDigest);
       }
    }
    public Object get(Option option) {
    // containsKey is checked first so that a null that was stored on purpose is returned rather
    // than replaced by the default.
    if(this.values.containsKey(option)){
        return this.values.get(option);

    }
        return option.getValue();
    }
    public void putAll(Options other) {
    // Entries from other override existing entries with equal option keys.
    this.values.putAll((androidx.collection.SimpleArrayMap) other.values);
    }
    public Options put(Option option,Object value) {
    this.values.put(option,value);
        return this;
    }
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Options){
            Options that=(Options) obj;
            return this.values.equals(that.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }
    @Override
    public String toString() {
        return "Options{values="+this.values+'}';
    }
}
