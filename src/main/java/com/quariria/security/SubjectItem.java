package com.quariria.security;

/** One subject entry of a certificate request (name and value), read by the native engine. */
public class SubjectItem {
    public String name;
    public String value;

    public SubjectItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
