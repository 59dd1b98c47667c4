/*
 * Holds a status code, a message and one page of Scene entries with paging counts.
 */
package com.velvilia.IHome.bean_result;

import java.util.List;

public class RoomScenes {

    public String msg;
    public int code;
    public PageBean page;

    public static class PageBean {

        public int totalCount;
        public int pageSize;
        public int totalPage;
        public int currPage;
        public List<Scene> list;
    }
}
