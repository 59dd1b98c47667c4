package com.velvilia.IHome.bean.device;

/**
 * 传感器查询属性
 */

public class SensorInfo {
    public String ActivePower_1; //有功功率
    public String Voltage_1; //电压
    public String Current_1; //电流
    public String Humidity_1; //湿度
    public String Temperature_1; //温度

    public String Alarm_1; //普通告警
    public String SecondAlarm_1; //电池低电量
    public String Tamper_1; //拆卸告警
    /**
     * Held as a string, so the 0~5 range is neither parsed nor checked here.
     */
    public String BatteryLevel_1; //电池电量级别 0~5
    public String BatPercentage_1; //电池百分比
    public String BatteryStatus_1; //充电状态
}
