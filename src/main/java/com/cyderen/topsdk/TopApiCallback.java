/*
 * Abstract, so callers pass a subclass, whose class request() reads to choose the parse type.
 */
package com.cyderen.topsdk;

public abstract class TopApiCallback<T> implements BaseTopApiCallback<T> {

}
