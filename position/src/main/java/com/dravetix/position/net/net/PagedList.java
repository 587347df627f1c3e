/*
 * Holds one page of items and the total page count; content starts as an empty list.
 */
package com.dravetix.position.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据，pageIndex 从 0 开始
 */
public class PagedList<T> {
    private List<T> content = new ArrayList<>();
    private int totalPages;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
