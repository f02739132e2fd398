/*
 * Builds read-only sets and maps from a fixed number of arguments. The set overloads for two to
 * four elements fill a new sized set and wrap it with Collections.unmodifiableSet. The zero- and
 * one-element cases come straight from Collections. The varargs overload picks one of these by the
 * array length.
 */
package com.google.android.gms.common.a;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class d {
    /**
     * Pairs are put in argument order, so a repeated key keeps the value of its last pair and the
     * map can hold fewer than six entries.
     */
    public static <K, V> Map<K, V> a(K k, V v, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6) {
        Map map = new android.support.v4.g.a(6);
        map.put(k, v);
        map.put(k2, v2);
        map.put(k3, v3);
        map.put(k4, v4);
        map.put(k5, v5);
        map.put(k6, v6);
        return Collections.unmodifiableMap(map);
    }

    public static <T> Set<T> a() {
        return Collections.emptySet();
    }

    public static <T> Set<T> a(T t) {
        return Collections.singleton(t);
    }

    /**
     * The arguments are added through Set.add, so equal arguments collapse and the result can have
     * fewer elements than were passed.
     */
    public static <T> Set<T> a(T t, T t2) {
        Set set = new a(2);
        set.add(t);
        set.add(t2);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> a(T t, T t2, T t3) {
        Set set = new a(3);
        set.add(t);
        set.add(t2);
        set.add(t3);
        return Collections.unmodifiableSet(set);
    }

    public static <T> Set<T> a(T t, T t2, T t3, T t4) {
        Set set = new a(4);
        set.add(t);
        set.add(t2);
        set.add(t3);
        set.add(t4);
        return Collections.unmodifiableSet(set);
    }

    /**
     * A null array throws NullPointerException at tArr.length. For example, three elements go to
     * the three-argument overload, while ten take the default branch as a copy of the whole array.
     */
    public static <T> Set<T> a(T... tArr) {
        Set singleSet;
        switch (tArr.length) {
            case 0:
                singleSet = a();
                break;
            case 1:
                singleSet = a(tArr[0]);
                break;
            case 2:
                singleSet = a(tArr[0], tArr[1]);
                break;
            case 3:
                singleSet = a(tArr[0], tArr[1], tArr[2]);
                break;
            case 4:
                singleSet = a(tArr[0], tArr[1], tArr[2], tArr[3]);
                break;
            default:
                // Up to 32 elements use the compact set, larger ones a HashSet
                singleSet = Collections.unmodifiableSet(tArr.length <= 32 ? new a(Arrays.asList(tArr)) : new HashSet(Arrays.asList(tArr)));
                break;
        }
        return singleSet;
    }

    /**
     * The result is an immutable one-entry map.
     */
    public static <K, V> Map<K, V> b(K k, V v) {
        return Collections.singletonMap(k, v);
    }
}
