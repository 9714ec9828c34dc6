package com.quariria.ares.analytics.model;

/**
 * An analytics record; its type tells the kinds of record apart.
 */
public class AnalyticsModel {
    protected String type;
}
