package com.daltedor.huosuda_server.utils;

/** 地图配置用处 key 定义
 key:  usageKey                 <br>
 *
 *   viewTrack:   查看轨迹        <br>
 *   enterNav：    输入地址规划路线 <br>
 *   driverStart  开始运输         <br>*/
 public class MapUsage {
    /**
     * Intent or bundle key whose value is one of the usage constants below.
     */
    public static String USAGE_KEY   = "usageKey";
    public static String VIEW_TRACK    = "viewTrack";

    public static String DRIVER_START    = "driverStart";
    public static String ENTER_NAV     = "enterNav";
}
