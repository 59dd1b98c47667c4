/*
 * Carries a loginAddr string, a mobile number and a password, given to the constructor in that
 * order.
 */
package com.velvilia.IHome.bean_params;

public class LoginP {
    public String loginAddr;
    public String mobile;
    public String password;

    public LoginP(String loginAddr, String mobile, String password) {
        this.loginAddr = loginAddr;
        this.mobile = mobile;
        this.password = password;
    }
}
