package com.garlevio.android.voicestorm;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a simplified way to build up a string[] using a defined API
 * which lends better readability than is reasonable with other options.
 */
public class StringListBuilder {
    private List<String> items;

    public StringListBuilder() {
        items = new ArrayList<>();
    }

    public static StringListBuilder of(String... initialItems) {
        StringListBuilder builder;

        builder = new StringListBuilder();
        builder.append(initialItems);

        return builder;
    }

    /**
     * Items keep insertion order and may repeat or be null. Passing a null array itself throws
     * NullPointerException.
     */
    public StringListBuilder append(String... newItems) {
        int itemIndex;

        for (itemIndex = 0; itemIndex < newItems.length; itemIndex++) {
            items.add(newItems[itemIndex]);
        }

        return this;
    }

    public String[] toArray() {
        // Returns a new array on each call.
        return items.toArray(new String[items.size()]);
    }

    @Override
    public String toString() {
        // Uses List formatting, for example "[a, b]".
        return items.toString();
    }

    /**
     * Creates an array of String containing the provided items
     *
     * @param initialItems array of strings to initially add to the array
     * @return an array of String containing the initial items
     */
    public static String[] arrayOf(String... initialItems) {
        // Returns the varargs array itself, so a caller who passes an existing array gets that
        // same array back.
        return initialItems;
    }
}
