/*
 * Row for a list mixing section titles and selectable entries, told apart by type, with a value of
 * any kind.
 */
package com.garlevio.android.voicestorm.profile.edit;

class TypedItem<T> {

    static final int ITEM = 1;
    static final int TITLE = 0;

    private int type;
    private T value;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
