package ext.tracing.model.context;

import java.util.UUID;

/**
 * A span's identity: the trace it belongs to and its own id.
 */
public class SpanContext {
    public final String traceId;
    public final String spanId = UUID.randomUUID().toString();

    public SpanContext(String traceId) {
        this.traceId = traceId == null ? UUID.randomUUID().toString() : traceId;
    }
}
