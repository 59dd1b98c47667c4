/*
 * Wraps the ActionRule given after creation with a code and message. Serializing it also needs
 * ActionRule to be Serializable, which it is.
 */
package com.velvilia.IHome.bean.scene;

import java.io.Serializable;

/**
 * 动作创建成功后数据返回
 */

public class ActionRuleCreatedData implements Serializable{
    private static final long serialVersionUID = 5074199011048356226L;

    public int code;
    public String msg;
    public ActionRule data;
}
