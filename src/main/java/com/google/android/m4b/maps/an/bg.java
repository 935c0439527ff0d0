package com.google.android.m4b.maps.an;

/**
 * A thread safe store of {@link ba}s. All access to the stored rules is
 * synchronized on this instance.
 */
public class bg {
  // Guarded by this.
  private final bf a = new bf();

  /**
   * Return a snapshot of all rules in the store.
   */
  public bf a() {
    bf res = null;
    synchronized (this) {
      // The copy is taken under the lock, so callers can read it without holding the lock. Rules
      // added later do not appear in it.
      res = new bf(a);
    }
    return res;
  }

  /**
   * Try to add a rule to the store.
   *
   * @param rule to add to the store
   * @return true if rule was added, false if it is null or equal to the
   *     stored rule with the same key.
   */
  public boolean a(ba rule) {
    if (rule == null) {
      return false;
    }
    synchronized (this) {
      bb ruleKey = rule.a();
      ba existing = a.a(ruleKey);
      // The stored rule is replaced only when z.p.a(existing, rule) is false; otherwise the store
      // is left unchanged.
      if (!com.google.android.m4b.maps.z.p.a(existing, rule)) {
        a.a(rule);
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Checks whether every rule in the given map is allowed. A null map is
   * treated as empty. Nothing is added to the store.
   *
   * @param ruleSet the rules to check.
   * @return true if all rules are allowed, false otherwise.
   */
  public boolean a(bf ruleSet) {
    // A null map is treated as empty and so returns true.
    if (ruleSet == null) {
      ruleSet = new bf();
    }
    for (bb ruleKey: ruleSet.a()) {
      boolean wouldAdd = a(ruleSet, ruleKey);
      if (!wouldAdd) {
        return false;
      }
    }
    return true;
  }

  /**
   * Check if the rule present in the given map under the given key is
   * allowed with respect to the rule stored under the same key.
   */
  public boolean a(bf styleMap, bb ruleKey) {
    ba toAdd = bf.a(styleMap, ruleKey);

    ba existing = null;
    // Only the lookup holds the lock. The check below runs outside it, so a concurrent add can
    // make the answer stale.
    synchronized (this) {
      existing = bf.a(a, ruleKey);
    }

    if (existing == null) {
      // With nothing stored, an absent rule is allowed; otherwise toAdd.a(null) decides.
      return (toAdd == null) || toAdd.a(existing);
    } else {
      return existing.a(toAdd);
    }
  }

  /**
   * Returns a hash of the rules currently in the store; it changes as rules
   * are added.
   */
  public long b() {
    synchronized (this) {
      // Equal contents give equal values, but different contents can collide.
      return a.hashCode();
    }
  }
}
