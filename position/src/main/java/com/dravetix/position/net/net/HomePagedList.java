package com.dravetix.position.net.net;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页数据，pageIndex 从 0 开始
 */
public class HomePagedList<T> {
    private List<T> content = new ArrayList<>();
    private int totalPages;
    private long totalElements;
    private int number;
    private int size;

    public List<T> getContent() {
        return content;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public int getNumber() {
        return number;
    }

    public int getSize() {
        return size;
    }
}
