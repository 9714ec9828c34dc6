/*
 * Stand-in for the full-link tracing library's global tracer (com.taobao.analysis, not to be had): one
 * Tracer of the app's own tracing classes; the spans it starts are kept by their holders, with no
 * collector to report to.
 */
package com.taobao.analysis.v3;

import ext.tracing.api.span.Tracer;

public class FalcoGlobalTracer {
    private static final Tracer TRACER = new Tracer();

    public static Tracer get() {
        return TRACER;
    }
}
