/*
 * Static fields describe the client; each BaseResponse owns one instance, filled from the JSON
 * "Header" object.
 */
package com.fentenix.openid.channel.network;

/**
 * 协议头：静态字段描述客户端，实例字段是服务器应答的结果
 */
public class ABSHeader {

    // 客户端信息
    public static String Version = "1.0";
    public static String SdkVersion = "1.0.0";
    // 300 平板, 200 电视, 其它为手机
    public static int DeviceType = 100;
    public static int PlatID = 1;

    // 应答结果，0表示成功
    public int RetCode;
    public String ErrMsg;
}
