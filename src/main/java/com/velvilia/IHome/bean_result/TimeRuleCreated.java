/*
 * Holds a status code, a message and one TimeRule, which ties a time filter to a scene by sceneId:
 * a specific date plus one string per weekday, mon to sun.
 */
package com.velvilia.IHome.bean_result;

import java.io.Serializable;

public class TimeRuleCreated implements Serializable {

    private static final long serialVersionUID = -6197321282674921301L;

    public String msg;
    public int code;
    public TimeRule data;

    public static class TimeRule implements Serializable {

        public long timeFId;
        public long sceneId;
        public String date; // 具体日期
        public String mon; // 周1
        public String tues; // 周2
        public String thurs; // 周四
        public String fri; // 周五
        public String sat;
        public String wed;
        public String sun;

        private static final long serialVersionUID = -1959106658674980793L;
    }
}
