/*
 * Holds a paged message listing: a code and message at the top level, and a Page with total, size
 * and current-page counters plus a list of messages.
 */
package com.velvilia.IHome.bean.msg;

import java.util.List;

public class MessageData {

    public String msg;
    public int code;
    public Page page;

    public static class Page {
        public int totalCount;
        public int pageSize;
        public int totalPage;
        public int currPage;
        /**
         * Stays null if nothing assigns it, so callers must check it before iterating.
         */
        public List<MessageData.Page.Message> list;

        /**
         * One message with its id, user id, text, integer type and creation time.
         */
        public static class Message {
            public long msgId;
            public String createTime;
            public long userId;
            public String content;
            public int msgType;
        }
    }
}
