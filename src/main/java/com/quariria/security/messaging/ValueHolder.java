package com.quariria.security.messaging;

/** An optional value of an attestation record. */
public class ValueHolder<T> {
    private final T value;

    public ValueHolder(T value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value != null;
    }

    public T getValue() {
        return value;
    }
}
