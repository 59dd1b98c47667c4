/*
 * Carries the current password and the new one, in that order in the constructor.
 */
package com.velvilia.IHome.bean_params;

public class UpdatePswdP {

    public String password;
    public String newPassword;

    public UpdatePswdP(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }
}
