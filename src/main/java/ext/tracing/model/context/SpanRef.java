package ext.tracing.model.context;

/**
 * A reference to a span, by its context.
 */
public class SpanRef {
    private final SpanContext context;

    public SpanRef(SpanContext context) {
        this.context = context;
    }

    public SpanContext getContext() {
        return context;
    }
}
