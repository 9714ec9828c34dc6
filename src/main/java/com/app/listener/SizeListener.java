/*
 * Single-method callback reporting a size change as two int values.
 */
package com.app.listener;

public interface SizeListener {

    void onSizeChanged(int h, int oldh);
}
