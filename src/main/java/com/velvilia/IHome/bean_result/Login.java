/*
 * Holds code and msg plus a user's account fields directly at top level, with no nested data
 * object. These cover identity, a token with its expire value, login and network details, and
 * timestamps.
 */
package com.velvilia.IHome.bean_result;

public class Login {

    public String msg;
    public int code;
    public String username;
    public int isYsUser;
    public String isDeployment;
    public String mobile;
    public String state;
    public String head;
    public int userId;
    public String ysAccountId;
    public int expire;
    public String password;
    public String createTime;
    public String token;
    public String lastLoginTime;
    public int agencyId;
    public String loginAddre;
    public String loginType;
    public String networkCreateTime;
    public String networkSn;
    public String updateTime;
}
