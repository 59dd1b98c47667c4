/*
 * Holds a status code, a message and one page of Room entries with totalCount, pageSize, totalPage
 * and currPage; both levels are Serializable.
 */
package com.velvilia.IHome.bean_result;

import java.io.Serializable;
import java.util.List;

public class MyRoom implements Serializable {

    public PageBean page;
    public String msg;
    public int code;

    public static class PageBean implements Serializable{

        public int totalCount;
        public int pageSize;
        public int totalPage;
        public int currPage;
        public List<Room> list; // 房间列表

    }
}
