/*
 * Keeps values in insertion order without duplicates. register adds a value only if equals finds
 * no match, unregister removes one occurrence, and iteration walks the backing ArrayList. Each
 * lookup is a linear scan.
 */
package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Provides a simple way to build and use a list of unique values.
 */
public class UniqueList implements Iterable<Object> {
    private List<Object> items;

    public UniqueList() {
        items = new ArrayList<Object>();
    }

    public void register(Object val) {
        if (!items.contains(val)) {
            items.add(val);
        }
    }

    public void unregister(Object val) {
        items.remove(val);
    }

    public boolean contains(Object val) {
        return items.contains(val);
    }

    @Override
    public Iterator<Object> iterator() {
        return items.iterator();
    }
}
