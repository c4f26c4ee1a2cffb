package com.amap.api.maps2d;

/**
 * 设置地图相关配置
 *
 */
public final class MapConfig {

    /**
     * Static and process-wide, so a change is seen by every caller in this process.
     */
    public static boolean enabled = true;

    /**
     * 日志级别
     */
    public static int logLevel = 1;

    /**
     * api-key
     */
    public static String appKey = "";

    /**
     * 是否使用debug模式
     */
    public static boolean debug = false;

    /**
     * 是否开启地图
     *
     * @return 是否开启地图
     */
    public static boolean isEnabled() {
        return enabled;
    }


    /**
     * 获取日志级别
     *
     * @return 日志级别
     */
    public static int getLogLevel() {
        return logLevel;
    }


    /**
     * 返回地图是否是Debug状态。
     *
     * @return 是否是Debug状态
     */
    public static boolean isDebug() {
        return debug;
    }


    /**
     * 设置地图是否是Debug状态。
     *
     * @param debuggable 是否是Debug状态
     */
    public static void setDebug(boolean debuggable) {
        // The field is not volatile, so a value set on one thread has no visibility guarantee on
        // another without other synchronization.
        debug = debuggable;
    }
}
