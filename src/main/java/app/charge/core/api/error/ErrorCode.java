package app.charge.core.api.error;

/**
 * A named error code of the charge API.
 */
public class ErrorCode {
    public final String name;

    public ErrorCode(String name) {
        this.name = name;
    }
}
