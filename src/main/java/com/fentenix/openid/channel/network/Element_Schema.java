/*
 * A name/value pair; BaseRequest.toJson writes arrays of these as JSON objects.
 */
package com.fentenix.openid.channel.network;

/**
 * 一个参数的名称和值
 */
public class Element_Schema {
    public String ParamName;
    public String ParamValue;
}
