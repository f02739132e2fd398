/*
 * Stand-in for the compact set of Google's common library, under the name its helper d links
 * against: a set kept in an array list.
 */
package com.google.android.gms.common.a;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class a<E> extends AbstractSet<E> {
    private final ArrayList<E> elements;

    public a(int capacity) {
        elements = new ArrayList<>(capacity);
    }

    public a(Collection<? extends E> collection) {
        this(collection.size());
        addAll(collection);
    }

    @Override
    public boolean add(E element) {
        return !contains(element) && elements.add(element);
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
