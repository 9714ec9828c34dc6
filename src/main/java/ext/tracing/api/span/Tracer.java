/*
 * buildSpan returns a new builder for each span; asChildOf records a parent context, and start
 * creates a TracerSpan that joins the parent's trace or opens a new trace when no parent was
 * given.
 */
package ext.tracing.api.span;

import ext.tracing.model.context.SpanContext;

/**
 * Starts spans, each as the child of a parent context when one is given.
 */
public class Tracer {

    public SpanBuilder buildSpan(String module, String name) {
        return new SpanBuilder(module, name);
    }

    public static class SpanBuilder {
        private final String module;
        private final String name;
        private SpanContext parent;

        SpanBuilder(String module, String name) {
            this.module = module;
            this.name = name;
        }

        public SpanBuilder asChildOf(SpanContext parent) {
            this.parent = parent;
            return this;
        }

        public TracerSpan start() {
            return new TracerSpan(module, name, parent);
        }
    }
}
