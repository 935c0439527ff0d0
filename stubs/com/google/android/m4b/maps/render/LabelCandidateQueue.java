// Plain stand-in of an absent map SDK class: the label candidates in the order they are handed out.
package com.google.android.m4b.maps.render;

import com.google.android.m4b.maps.labels.LogTags;

import java.util.ArrayDeque;

public class LabelCandidateQueue {
    private final ArrayDeque<LogTags> candidates = new ArrayDeque<LogTags>();

    public boolean hasNext() {
        return !candidates.isEmpty();
    }

    public LogTags peek() {
        return candidates.peek();
    }

    public LogTags poll() {
        return candidates.poll();
    }
}
