/*
 * Holds the integer paging figures that come with a banner list, such as the current page, total
 * pages and total records. It only stores values: nothing is computed or checked, and any field
 * never set stays at 0.
 */
package com.dorvovan.tiantian.ui.home.banner;

public class BannerPaging {
    private int count;
    private int lineSize;
    private int nextJumpPage;
    private int page;
    private int pageBegin;
    private int pageEnd;
    private int pagingSize;
    private int preJumpPage;
    private int topIndex;
    private int totalPage;
    private int totalRecords;

    /**
     * Getters return the stored values as given; no relation between page, pageBegin, pageEnd and
     * totalPage is enforced, so callers should not assume page lies within them.
     */
    public int getCount() {
        return count;
    }

    public int getLineSize() {
        return lineSize;
    }

    public int getNextJumpPage() {
        return nextJumpPage;
    }

    public int getPage() {
        return page;
    }

    public int getPageBegin() {
        return pageBegin;
    }

    public int getPageEnd() {
        return pageEnd;
    }

    public int getPagingSize() {
        return pagingSize;
    }

    public int getPreJumpPage() {
        return preJumpPage;
    }

    public int getTopIndex() {
        return topIndex;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    /**
     * Setters accept any int, including negatives, and change only their own field; setting count
     * does not update totalRecords or totalPage.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public void setNextJumpPage(int nextJumpPage) {
        this.nextJumpPage = nextJumpPage;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageBegin(int pageBegin) {
        this.pageBegin = pageBegin;
    }

    public void setPageEnd(int pageEnd) {
        this.pageEnd = pageEnd;
    }

    public void setPagingSize(int pagingSize) {
        this.pagingSize = pagingSize;
    }

    public void setPreJumpPage(int preJumpPage) {
        this.preJumpPage = preJumpPage;
    }

    public void setTopIndex(int topIndex) {
        this.topIndex = topIndex;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }
}
