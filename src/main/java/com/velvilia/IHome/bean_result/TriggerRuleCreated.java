/*
 * Holds a status code, a message and one TriggerRule, a condition on a device property in which
 * propIdentifier and propValue are compared by operator. The rule is linked to a scene by sceneId
 * and to a device by deviceId. TriggerRule is Serializable and Cloneable, so it can be passed or
 * copied whole.
 */
package com.velvilia.IHome.bean_result;

import java.io.Serializable;

public class TriggerRuleCreated implements Serializable {

    private static final long serialVersionUID = -1969761243570686243L;

    public int code;
    public String msg;
    public TriggerRule data;

    @Override
    public String toString() {
        // Prints only data, through TriggerRule.toString.
        return "data=" + data +
                '}';
    }

    public static class TriggerRule implements Cloneable ,Serializable{

        private static final long serialVersionUID = -7508723750700761644L;

        /**
         * 设备model
         */
        public String model;
        /**
         * 属性名称
         */
        public String propName;
        /**
         * 属性标识
         */
        public String propIdentifier;
        /**
         * 属性值
         */
        public String propValue;
        /**
         * 运算符
         */
        public String operator;
        /**
         * 规则id
         */
        public long ruleId;
        /**
         * 场景id
         */
        public long sceneId;
        /**
         * 用户id
         */
        public int userId;
        /**
         * 设备id
         */
        public String deviceId;

        // 不重要
        public String createTime;
        public String updateTime;
        public String nickName;

        @Override
        public String toString() {
            return "TriggerRule{" +
                    ", ruleId='" + ruleId + '\'' +
                    ", propName='" + propName + '\'' +
                    ", operator='" + operator + '\'' +
                    ", propValue='" + propValue + '\'' +
                    '}';
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow copy: the long and int ids are copied by value, and the
            // String fields point to the same immutable strings, so edits to the copy do not reach
            // the original.
            return super.clone();
        }
    }
}
