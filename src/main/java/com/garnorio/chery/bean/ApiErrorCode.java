package com.garnorio.chery.bean;

/**
 * 网络错误码定义
 * 失败类型 1.服务器网络返回错误 2.网络非2xx异常 3.网络无连接 4.网络连接超时.5 json解析等.
 */
public interface ApiErrorCode {
    /*成功*/
    int SUCCESS = 200;
    /*通用网络异常反馈*/
    int ERROR = -1;
    /*网络错误*/
    int NET_ERROR = -2;
    /*网路连接超时*/
    int OUT_TIME = -3;
    /*json解析错误*/
    int JSON_ERROR = -4;
    /*未知主机*/
    int UNKNOWN_HOST_ERROR = -5;
    /*未知服务错误*/
    int UNKNOWN_SERVICE_ERROR = -6;
    /*数据结束异常*/
    int EOF_ERROR = -7;
    /*网络中断异常*/
    int INTERRUPTED_ERROR = -8;
    /*Socket异常*/
    int SOCKET_ERROR = -9;
    /*ssl证书异常*/
    int SSL_EXCEPTION = -10;
}
