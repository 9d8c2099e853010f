package com.e2;

/**
 * Holds at most capacity elements. add appends and, when full, drops the oldest; get(0) is the
 * oldest and get(size() - 1) the newest.
 */
public class FixedQueue<E> {
    private final Object[] items;
    private int start;
    private int size;

    public FixedQueue(int capacity) {
        items = new Object[capacity];
    }

    public void add(E item) {
        if (size == items.length) {
            items[start] = item;
            start = (start + 1) % items.length;
        } else {
            items[(start + size) % items.length] = item;
            size++;
        }
    }

    @SuppressWarnings("unchecked")
    public E get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return (E) items[(start + index) % items.length];
    }

    public int size() {
        return size;
    }
}
