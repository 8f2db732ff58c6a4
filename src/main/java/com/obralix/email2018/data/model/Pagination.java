package com.obralix.email2018.data.model;

/**
 * A colour theme: page = colour resource, pageSize = menu header background drawable, total =
 * sign-out selector drawable, count = thumbnail drawable, hasMore = selected in the theme list.
 */
public class Pagination {
    private int page;
    private int pageSize;
    private int total;
    private int count;
    private boolean hasMore;

    public Pagination() {
    }

    public Pagination(int colorRes, int headerBgDrawable, int selectorDrawable, int thumbDrawable) {
        this.page = colorRes;
        this.pageSize = headerBgDrawable;
        this.total = selectorDrawable;
        this.count = thumbDrawable;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCount() {
        return count;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
