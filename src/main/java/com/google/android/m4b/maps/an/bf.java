package com.google.android.m4b.maps.an;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Associates a collection of {@link bb}s to {@link ba}s. Each rule is mapped
 * using the rule's {@link bb}.
 */
public final class bf implements Comparable {

  private final Map<bb, ba> a;

  /**
   * Constructs a new empty style map.
   */
  public bf() {
    this.a = new HashMap<bb, ba>();
  }

  /**
   * Constructs a style map with the same contents as {@code other}.
   * 
   * @param other another {@link bf} prototype
   */
  public bf(final bf other) {
    // A new map is built, so later puts on either map do not affect the other. The rule objects
    // themselves are shared.
    this.a = new HashMap<bb, ba>(other.a);
  }

  /**
   * Gets a rule with a particular key from a potentially null {@link bf}.
   * 
   * @param styleMap a potentially null {@link bf}
   * @param key a {@link bb}
   * @return the associated {@link ba}
   */
  public static ba a(final bf styleMap, final bb key) {
    return styleMap == null ? null : styleMap.a(key);
  }

  /**
   * Compares two {@link bf}s; returns 0 for equality, negative values
   * if this map is considered to be "less than" {@code other} and positive
   * values if it is more.
   * @param other {@link bf} to compare with
   * @return the result of the comparison
   */
  public final int a(final bf other) {
    // Keys are visited in bb.values() order, so the result does not depend on HashMap iteration
    // order.
    for (bb key : bb.values()) {
      ba lhs = a(key);
      ba rhs = other.a(key);
      // A key missing on this side while present on the other side sorts this map first.
      if (lhs == null) {
        if (rhs != null) {
          return -1;
        }
      } else {
        int result = lhs.compareTo(rhs);
        if (result != 0) {
          return result;
        }
      }
    }
    return 0;
  }

  @Override
  public final int compareTo(final Object other) {
    return a((bf) other);
  }

  /**
   * Gets the rule with a given {@link bb}.
   * 
   * @param key the {@link bb}
   * @return can return null if this rule key is not found
   */
  public final ba a(final bb key) {
    return a.get(key);
  }

  /**
   * Filters the style map using a {@link bh}. Each rule is filtered and
   * a new {@code bf} is created comprising all the allowed rules.
   * 
   * @param f the filter being applied
   * @return the new {@link bf}
   */
  public final bf a(final bh f) {
    bf res = new bf();
    // HashMap iteration order is unspecified. The result is keyed by rule, so the order does not
    // matter here.
    for (ba sr : a.values()) {
      if (sr.a(f)) {
        res.a(sr);
      }
    }
    return res;
  }

  /**
   * Gets all the {@link bb}s in this map.
   * 
   * @return a set of rule keys, as a {@link Set}
   */
  public final Set<bb> a() {
    return a.keySet();
  }

  /**
   * Adds {@code rule} to the map. Any previous rule with the same key is
   * overwritten.
   * 
   * @param rule the rule to add
   */
  public final void a(final ba rule) {
    // Each rule is stored under its own key, and a later rule with the same key replaces the
    // earlier one.
    a.put(rule.a(), rule);
  }

  /**
   * Applies the rules allowed by {@code f} to {@code lsb}.
   * 
   * @param f the {@link bh} being applied
   * @param lsb the builder the rules are applied to
   */
  public final void a(final bh f,
      final com.google.android.m4b.maps.proto.TileProtos.LayerSpec.LayerSpecBuilder lsb) {
    // Rules are applied to the builder in unspecified order.
    for (ba sr : a.values()) {
      if (sr.a(f)) {
        sr.a(lsb);
      }
    }
  }

  /**
   * Returns true if there are no rules in this map.
   * 
   * @return true if no rules in this map
   */
  public final boolean b() {
    return a.isEmpty();
  }

  @Override
  public final boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    // A null argument equals an empty map, matching ax treating a null style as empty.
    if (obj == null) {
      return a.isEmpty();
    }
    if (bf.class != obj.getClass()) {
      return false;
    }
    bf other = (bf) obj;
    return a.equals(other.a);
  }
  
  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    // a is never null. Every empty map hashes to 31.
    result =
        prime * result + ((a == null || a.isEmpty()) ? 0 : a.hashCode());
    return result;
  }

  @Override
  public final String toString() {
    // An empty map prints as "", so ax.toString shows "[z,x,y,]".
    if (a.isEmpty()) {
      return "";
    }
    return a.toString();
  }
}
