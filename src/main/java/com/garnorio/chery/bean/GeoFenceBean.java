/*
 * Holds one geofence definition entirely as strings: a name, a type code, a shape code and
 * coordinates. A circle uses lon/lat plus radius, while a rectangle also fills a second point in
 * lon2/lat2. Nothing in the class checks that the filled fields match the shape. The matching code
 * strings are in RTType.GeoFenceType and RTType.GeoFenceShape.
 */
package com.garnorio.chery.bean;

public class GeoFenceBean {

    public String name;
    public String type;//0:in、1:out
    public String shape;//形状：1cir,2rect
    public String lon;
    public String lat;
    public String lon2;//形状类型rect:长方形时有
    public String lat2;//形状类型rect:长方形时有
    public String radius;//半径：形状类型cir:圆形时有

    /**
     * Circle-style constructor: lon2 and lat2 are left null.
     */
    public GeoFenceBean(String name, String type, String shape, String lon, String lat, String radius) {
        this.name = name;
        this.type = type;
        this.shape = shape;
        this.lon = lon;
        this.lat = lat;
        this.radius = radius;
    }

    /**
     * Sets all eight fields as given; nothing here checks them against shape.
     */
    public GeoFenceBean(String name, String type, String shape, String lon, String lat, String lon2, String lat2, String radius) {
        this.name = name;
        this.type = type;
        this.shape = shape;
        this.lon = lon;
        this.lat = lat;
        this.lon2 = lon2;
        this.lat2 = lat2;
        this.radius = radius;
    }

    /**
     * Leaves every field null until setters or direct field access fill it.
     */
    public GeoFenceBean() {
    }

    public String getLat() {
        return lat;
    }

    public String getLat2() {
        return lat2;
    }

    public String getLon() {
        return lon;
    }

    public String getLon2() {
        return lon2;
    }

    public String getName() {
        return name;
    }

    public String getRadius() {
        return radius;
    }

    public String getShape() {
        return shape;
    }

    public String getType() {
        return type;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLat2(String lat2) {
        this.lat2 = lat2;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLon2(String lon2) {
        this.lon2 = lon2;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setType(String type) {
        this.type = type;
    }
}
