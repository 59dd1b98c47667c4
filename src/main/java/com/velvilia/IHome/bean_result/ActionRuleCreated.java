/*
 * Holds a status code, a message and one ActionRule. An ActionRule sets a device property,
 * identified by propIdentifier, to propValue, and is tied to a scene by sceneId and to a device by
 * deviceId. It is Serializable and Cloneable, so a rule can be passed as a whole or copied before
 * it is edited.
 */
package com.velvilia.IHome.bean_result;

import java.io.Serializable;

public class ActionRuleCreated implements Serializable {

    /**
     * A fixed serial version keeps stored instances readable for as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 7760704686526022490L;

    public int code;
    public String msg;
    public ActionRule data;

    @Override
    public String toString() {
        // Prints only data, which goes through ActionRule.toString.
        return "data=" + data +
                '}';
    }

    public static class ActionRule implements Cloneable ,Serializable{

        private static final long serialVersionUID = 1632694699695120149L;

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
         * 规则id
         */
        public long actionId;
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
            return "ActionRule{" +
                    ", propName='" + propName + '\'' +
                    ", propValue='" + propValue + '\'' +
                    ", actionId='" + actionId + '\'' +
                    '}';
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Object.clone makes a shallow copy: the long and int ids are copied by value, and the
            // String fields point to the same immutable strings, so setting a field on the copy
            // leaves the original unchanged.
            return super.clone();
        }
    }

}
