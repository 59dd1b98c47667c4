/*
 * Carries a mobile number and a password, both set by the constructor.
 */
package com.velvilia.IHome.bean_params;

public class RegisterP {
    public String mobile;
    public String  password;

    public RegisterP(String mobile, String password) {
        this.mobile = mobile;
        this.password = password;
    }
}
