package ext.tracing.api.span;

/**
 * One timed piece of traced work.
 */
public interface Span {
}
