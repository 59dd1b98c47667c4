/*
 * Gathers everything about one scene under a status code and message: its trigger rule, its time
 * filter, the actions for its devices and the Scene itself.
 */
package com.velvilia.IHome.bean_result;

import com.velvilia.IHome.bean.scene.ActionRule;

import java.io.Serializable;
import java.util.List;

public class SceneDetail implements Serializable{

    private static final long serialVersionUID = -49409209613030197L;

    public String msg;
    public int code;
    public DataBean data;

    public static class DataBean implements Serializable{
        /**
         * 联动条件规则
         */
        public TriggerRuleCreated.TriggerRule rule;
        /**
         * 该场景下所有设备的联动动作
         */
        public List<ActionRule> action;
        /**
         * 自动化条件规则
         */
        public TimeRuleCreated.TimeRule timeFilter;
        /**
         * 场景
         */
        public Scene scene;
        /**
         * Each Serializable level declares its own serialVersionUID.
         */
        private static final long serialVersionUID = -7521098030414145987L;
    }
}
