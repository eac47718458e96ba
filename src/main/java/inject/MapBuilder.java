/*
 * Collects key-value pairs through chained put calls and hands them out as a read-only map, or the
 * shared empty map when nothing was put.
 */
package inject;

import java.util.Collections;
import java.util.Map;

/** A fluent builder of an immutable map. */
public final class MapBuilder {

  private final Map map;

  private MapBuilder(int size) {
    this.map = new java.util.LinkedHashMap(size);
  }

  public static MapBuilder create(int size) {
    return new MapBuilder(size);
  }

  public Map build() {
    return map.isEmpty() ? Collections.EMPTY_MAP : Collections.unmodifiableMap(map);
  }

  public MapBuilder put(Object k, Object v) {
    map.put(k, v);
    return this;
  }
}
