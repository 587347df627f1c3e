/*
 * Copies a collection into its own list so callers can map each item to a new value and then join
 * the results into one string. of() makes the copy, map() builds a new wrapper, and join() reads
 * items in order.
 */
package com.dravetix.position.net.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合的简单链式操作
 */
public class Linq<T> {
    private final List<T> items;

    private Linq(List<T> items) {
        this.items = items;
    }

    public static <T> Linq<T> of(Collection<T> items) {
        // A null collection becomes an empty list, so join then returns an empty string.
        return new Linq<>(items == null ? new ArrayList<T>() : new ArrayList<>(items));
    }

    public <R> Linq<R> map(Func<T, R> func) {
        List<R> result = new ArrayList<>();
        for (T item : items) {
            result.add(func.apply(item));
        }
        return new Linq<>(result);
    }

    public String join(String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(items.get(i));
        }
        return sb.toString();
    }

    public interface Func<T, R> {
        R apply(T t);
    }
}
