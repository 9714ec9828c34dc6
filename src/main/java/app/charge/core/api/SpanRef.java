package app.charge.core.api;

/**
 * A charge API that belongs to a traced session.
 */
public interface SpanRef {
}
