/* Stand-in for the hybrid web container's environment (android.ebanma.windvane): the app only uses ONLINE. */
package android.ebanma.windvane.config;

public enum EnvEnum {
    ONLINE("online", 1L);

    private final String value;
    private final long key;

    EnvEnum(String value, long key) {
        this.value = value;
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public long getKey() {
        return key;
    }
}
