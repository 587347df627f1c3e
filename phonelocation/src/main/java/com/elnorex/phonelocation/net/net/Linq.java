/*
 * A small list helper. of wraps a list, map builds a new Linq from transformed items, and join
 * concatenates the items with a separator.
 */
package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

public class Linq<T> {
    public interface Func<T, R> {
        R apply(T t);
    }

    private final List<T> list;

    private Linq(List<T> list) {
        // A null list becomes empty, so map and join on it give empty results; a non-null list is
        // held by reference.
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public static <T> Linq<T> of(List<T> list) {
        return new Linq<>(list);
    }

    public <R> Linq<R> map(Func<T, R> func) {
        List<R> result = new ArrayList<>();
        for (T t : list) {
            result.add(func.apply(t));
        }
        return new Linq<>(result);
    }

    public String join(String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // The separator goes only between items: ["a","b","c"] with "," gives "a,b,c", and an
            // empty list gives "". A null item prints as "null".
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
