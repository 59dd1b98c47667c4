/*
 * Carries a mobile number with the new password to set, both given to the constructor.
 */
package com.velvilia.IHome.bean_params;

public class FindPswdP {

    public String mobile;
    public String newPassword;

    public FindPswdP(String mobile, String newPassword) {
        this.mobile = mobile;
        this.newPassword = newPassword;
    }
}
