package com.elnorex.phonelocation.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list; pages are 0-based.
 */
public class PagedList<T> {
    /**
     * content starts empty, so a reply without the field gives an empty list rather than null.
     */
    private List<T> content = new ArrayList<>();
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
