/*
 * Callback that receives the FlowLayoutBean of the clicked tag.
 */
package com.lornetec.live800lib.live800sdk.ui.view;

public interface FlowLayoutClickListener {
    void onClick(FlowLayoutBean bean);
}
