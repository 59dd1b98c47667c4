/*
 * Groups the parameter types for scene rules. Trigger holds a device property condition with an
 * operator, Action holds a property value to apply, and Time holds one string per weekday.
 * TriggerEdit and ActionEdit restate a condition or action with the id of the existing rule or
 * action. Every type links to its scene through a long sceneId.
 */
package com.velvilia.IHome.bean_params;

/**
 * 创建场景参数
 */

public class SceneRule {

    /**
     * Condition on one device property: operator pairs the property named by propIdentifier with
     * propValue, and model and nickName describe the device.
     */
    public static class Trigger {
        public String deviceId;
        public String operator;
        public String propIdentifier;
        public String propName;
        public String propValue;
        public long sceneId;
        public String model;
        public String nickName;

        public Trigger(String deviceId, String operator, String propIdentifier, String propName, String propValue, long sceneId, String model, String nickName) {
            this.deviceId = deviceId;
            this.operator = operator;
            this.propIdentifier = propIdentifier;
            this.propName = propName;
            this.propValue = propValue;
            this.sceneId = sceneId;
            this.model = model;
            this.nickName = nickName;
        }
    }

    /**
     * Same property fields as Trigger but with no operator. ActionRule repeats these fields and
     * adds its own ids and times.
     */
    public static class Action {
        public String deviceId;
        public String propIdentifier;
        public String propName;
        public String propValue;
        public long sceneId;
        public String model;
        public String nickName;

        public Action(String deviceId, String propIdentifier, String propName, String propValue, long sceneId, String model, String nickName) {
            this.deviceId = deviceId;
            this.propIdentifier = propIdentifier;
            this.propName = propName;
            this.propValue = propValue;
            this.sceneId = sceneId;
            this.model = model;
            this.nickName = nickName;
        }
    }

    /**
     * Has no constructor, so its strings start null and sceneId starts at 0 until each is assigned
     * directly.
     */
    public static class Time {
        public String fri;
        public String mon;
        public String sat;
        public long sceneId;
        public String sun;
        public String thurs;
        public String tues;
        public String wed;
    }

    /**
     * Unlike Trigger, it carries ruleId to name the rule being changed, and drops model and
     * nickName.
     */
    public static class TriggerEdit {
        public String deviceId;
        public String operator;
        public String propIdentifier;
        public String propName;
        public String propValue;
        public long sceneId;
        public long ruleId;

        public TriggerEdit(String deviceId, String operator, String propIdentifier, String propName, String propValue, long sceneId, long ruleId) {
            this.deviceId = deviceId;
            this.operator = operator;
            this.propIdentifier = propIdentifier;
            this.propName = propName;
            this.propValue = propValue;
            this.sceneId = sceneId;
            this.ruleId = ruleId;
        }
    }

    /**
     * Carries actionId, the same kind of id ActionRule holds, and drops model and nickName.
     */
    public static class ActionEdit {
        public String deviceId;
        public String propIdentifier;
        public String propName;
        public String propValue;
        public long sceneId;
        public long actionId;

        public ActionEdit(String deviceId, String propIdentifier, String propName, String propValue, long sceneId, long actionId) {
            this.deviceId = deviceId;
            this.propIdentifier = propIdentifier;
            this.propName = propName;
            this.propValue = propValue;
            this.sceneId = sceneId;
            this.actionId = actionId;
        }
    }
}
