/*
 * Holds a status code, a message and a list of Info entries carrying device readings as strings:
 * alarm, tamper and battery fields for security devices, temperature and humidity for environment
 * sensors, a battery percentage, and voltage, current and active power for sockets. Both classes
 * print every field in toString for logging.
 */
package com.velvilia.IHome.bean_result;

import java.util.List;

public class DeviceInfoResult {

    @Override
    public String toString() {
        // data prints through List.toString, which calls Info.toString for each element.
        return "DeviceInfoResult{" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                ", data=" + data +
                '}';
    }

    public String msg;
    public int code;
    public List<Info> data;

    /**
     * Info is a non-static inner class, so each instance belongs to an enclosing DeviceInfoResult
     * object and cannot be created without one.
     */
    public class Info {

        public String Alarm_1; // 安防设备
        public String SecondAlarm_1; // 安防设备
        public String BatteryLevel_1; // 安防设备
        public String BatteryStatus_1; // 安防设备
        public String Tamper_1; // 安防设备
        public String Types_1; // 安防设备
        public String Temperature_1; // 环境监测
        public String Humidity_1; // 环境监测
        public String BatPercentage_1; // 电池
        public String Voltage_1; // 插座
        public String Current_1; // 插座
        public String ActivePower_1; // 插座

        @Override
        public String toString() {
            return "Info{" +
                    "Alarm_1='" + Alarm_1 + '\'' +
                    ", SecondAlarm_1='" + SecondAlarm_1 + '\'' +
                    ", BatteryLevel_1='" + BatteryLevel_1 + '\'' +
                    ", BatteryStatus_1='" + BatteryStatus_1 + '\'' +
                    ", Tamper_1='" + Tamper_1 + '\'' +
                    ", Types_1='" + Types_1 + '\'' +
                    ", Temperature_1='" + Temperature_1 + '\'' +
                    ", Humidity_1='" + Humidity_1 + '\'' +
                    ", BatPercentage_1='" + BatPercentage_1 + '\'' +
                    ", Voltage_1='" + Voltage_1 + '\'' +
                    ", Current_1='" + Current_1 + '\'' +
                    ", ActivePower_1='" + ActivePower_1 + '\'' +
                    '}';
        }
    }
}
