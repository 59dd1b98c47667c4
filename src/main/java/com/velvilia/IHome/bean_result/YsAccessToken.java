/*
 * Holds a status code, a message and an access token with its expireTime as a long.
 */
package com.velvilia.IHome.bean_result;

public class YsAccessToken {

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean {

        public String accessToken;
        public long expireTime; // 有效期
    }
}
