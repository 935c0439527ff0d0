// Plain stand-in of an absent map SDK class: a drawing task of an overlay, kept as given.
package com.google.android.m4b.maps.gesture;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class Task {
    private final AbstractOverlay overlay;
    private final TaskType type;
    private final Collection<TaskArg> args;
    private final Collection<TaskArg> flags;

    public Task(AbstractOverlay overlay, TaskType type) {
        this(overlay, type, Collections.<TaskArg>emptyList(), Collections.<TaskArg>emptyList());
    }

    public Task(AbstractOverlay overlay, TaskType type, TaskArg... args) {
        this(overlay, type, Arrays.asList(args), Collections.<TaskArg>emptyList());
    }

    public Task(AbstractOverlay overlay, TaskType type, Collection<TaskArg> args, Collection<TaskArg> flags) {
        this.overlay = overlay;
        this.type = type;
        this.args = args;
        this.flags = flags;
    }
}
