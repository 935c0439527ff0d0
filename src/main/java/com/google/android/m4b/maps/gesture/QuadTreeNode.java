package com.google.android.m4b.maps.gesture;

import com.google.android.m4b.maps.tile.TileFilter;

import java.util.HashMap;

/**
 * A node in a quad tree, with up to four children.
 */
final class QuadTreeNode {
  /**
   * Entries stored at this node, keyed by filter.
   */
  private HashMap<TileFilter, TileEntry> entries;

  /**
   * Array of child nodes.
   */
  private QuadTreeNode[] children;

  /**
   * Walks down bits levels from this node, creating nodes on the way; bits of 0 or less stores
   * here, and an existing entry for the same filter is replaced.
   */
  final void put(int quadkey, int category_id, int bits,
      TileFilter filter_id, TileEntry value) {
    // Walk down to the correct node, creating children if needed.
    QuadTreeNode node = this;
    // Bits are consumed from the highest down, so the top bit chooses the root's child.
    while (bits > 0) {
      --bits;
      // Each level picks one of four children from one bit of each
      // coordinate.
      final int index = childIndex(quadkey, category_id, bits);
      if (node.children == null) {
        node.children = new QuadTreeNode[4];
      }
      if (node.children[index] == null) {
        QuadTreeNode child = new QuadTreeNode();
        node.children[index] = child;
      }
      node = node.children[index];
    }
    if (node.entries == null) {
      node.entries = new HashMap<TileFilter, TileEntry>();
    }
    node.entries.put(filter_id, value);
  }

  /**
   * Combines the bits at the given position of both values into a child
   * index from 0 to 3.
   */
  static int childIndex(int quadkey, int category_id,
      final int bits) {
    final int sq = quadkey >> bits;
    final int sc = category_id >> bits;
    final int q = sq & 1;  // least significant bit
    final int c = sc & 1;
    // Index = 2·c + q. Example: quadkey 0b10, category_id 0b11 gives 3 at bits 1 and 2 at bits 0.
    final int j = (c << 1) + q;
    return j;
  }

  final TileEntry get(TileFilter filter) {
    return entries == null ? null : entries.get(filter);
  }

  final QuadTreeNode getChild(int qindex) {
    // Leaves and indexes outside 0–3 yield null.
    if (children == null || qindex < 0 || qindex > 3) {
      return null;
    }
    return children[qindex];
  }
}
