package app.charge.core.api;

/**
 * Hears the life of a charge session.
 */
public interface SessionCallback {
}
