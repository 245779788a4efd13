/*
 * Builds every server endpoint by appending a path to BASE_URL, which is read once from the system
 * property api.base when the class loads, with a local address as fallback.
 */
package com.fenvavex.myapplication2.buletooth.utils;

/**
 * 服务器接口地址。服务器地址取自系统属性 "api.base"，默认为本机。
 */
public class ApiUrls {
    /**
     * Paths are appended with no separator, so a base given through api.base must end with a
     * slash. The property must be set before ApiUrls is first used, because all constants are
     * fixed when the class initializes.
     */
    public static final String BASE_URL = System.getProperty("api.base", "http://127.0.0.1:8080/");

    /* 会员是否可以使用该车辆 */
    public static final String TEST_URL = BASE_URL + "vehicle/test";
    /* 最新固件版本与下载地址 */
    public static final String CHECKSUM_URL = BASE_URL + "firmware/checksum";
    /* 车辆是否已登记 */
    public static final String CHECK_VEHICLE_URL = BASE_URL + "vehicle/check";
    /* 登记车辆 */
    public static final String REGISTER_VEHICLE_URL = BASE_URL + "vehicle/register";
    /* 上传初始设置 */
    public static final String INIT_URL = BASE_URL + "setting/save";
    /* 上传应用信息 */
    public static final String APP_INFO_URL = BASE_URL + "app/info";
    /* 车辆状态与位置 */
    public static final String STATUS_URL = BASE_URL + "vehicle/status";
    /* 事件上报（如连接超时） */
    public static final String EVENT_URL = BASE_URL + "vehicle/event";
    /* 故障上报 */
    public static final String FAULT_URL = BASE_URL + "vehicle/fault";
    /* 查询、修改车辆PIN码 */
    public static final String GET_PIN_URL = BASE_URL + "vehicle/pin/get";
    public static final String EDIT_PIN_URL = BASE_URL + "vehicle/pin/edit";
    /* 控制设置（防盗、骑行模式等） */
    public static final String CONTROL_URL = BASE_URL + "vehicle/control";
    /* 车辆品牌列表 */
    public static final String CAR_BRAND_URL = BASE_URL + "brand/list";
    /* 最新应用版本 */
    public static final String APP_VERSION_URL = BASE_URL + "app/version";
}
