package com.velvilia.IHome.bean.device;

/**
 * 窗帘查询属性
 */

public class CurtainInfo {
    /**
     * All properties are held as strings, so no numeric range is enforced here.
     */
    public String Operate_1; //电机动作
    public String Level_1; //电机参数
    public String RunMode_1; //电机调试模式
    public String WorkMode_1; //工作模式
    public String SetCLMode_1; //快速回原点模式
    public String LEDMode_1; //白色指示灯模式
    public String CalibrateMode_1; //组合窗帘前后模式
}
