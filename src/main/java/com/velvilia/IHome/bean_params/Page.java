/*
 * Carries two integers, limit and page, set by the constructor in that order.
 */
package com.velvilia.IHome.bean_params;

public class Page {
    public int limit;
    public int page;

    public Page(int limit, int page) {
        this.limit = limit;
        this.page = page;
    }
}
