package messaging.core.base.trace;

import ext.tracing.model.context.SpanRef;

/**
 * The trace span that a page's work belongs to.
 */
public class FalcoSpanHolder {
    public SpanRef spanRef;
}
