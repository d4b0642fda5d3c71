/*
 * Every subclass instance joins one shared static queue when constructed; runAll executes them
 * oldest first, removing each after it runs, until the queue is empty.
 */
package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.List;

public abstract class DeferredAction {
    private static List<DeferredAction> pending = new ArrayList<>();

    public DeferredAction() {
        pending.add(this);
    }

    public static void runAll() {
        while (pending.size() > 0) {
            DeferredAction head = pending.get(0);
            head.execute();
            pending.remove(0);
        }
    }

    public abstract void execute();
}
