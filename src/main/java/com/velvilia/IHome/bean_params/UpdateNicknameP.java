/*
 * Carries a single nickname string given to the constructor.
 */
package com.velvilia.IHome.bean_params;

public class UpdateNicknameP {

    public String nickName;

    public UpdateNicknameP(String nickName) {
        this.nickName = nickName;
    }
}
