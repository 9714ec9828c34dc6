package ext.tracing.api.span;

import ext.tracing.model.context.SpanContext;

/**
 * A span started by a Tracer: its module and name, its parent, its own context and start time.
 */
public class TracerSpan implements Span {
    public final String module;
    public final String name;
    public final SpanContext parent;
    public final SpanContext context;
    public final long startTime = System.currentTimeMillis();

    public TracerSpan(String module, String name, SpanContext parent) {
        this.module = module;
        this.name = name;
        this.parent = parent;
        this.context = new SpanContext(parent == null ? null : parent.traceId);
    }
}
