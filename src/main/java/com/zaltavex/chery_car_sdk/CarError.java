/*
 * Error value returned to Flutter. code and message are fixed at construction, while details is
 * optional and can be set later. notFoundMethod builds the "-404" reply for unknown method names.
 */
package com.zaltavex.chery_car_sdk;

public class CarError {
    public final String message;
    public final String code;
    public Object details;

    public CarError(
            String code,
            String message) {
        this.message = message;
        this.code = code;
    }

    public CarError(
            String code,
            String message,
            Object details) {
        this.message = message;
        this.code = code;
        this.details = details;
    }


    public static CarError notFoundMethod(String method) {
        return new CarError("-404", "未实现该方法：" + method);
    }
}
