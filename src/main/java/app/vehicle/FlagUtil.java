/*
 * Supplies a static setter that accepts a boolean flag and ignores it.
 */
package app.vehicle;

public final class FlagUtil {

    // 空实现，不保存任何状态
    public static void setFlag(boolean tmp) {
    }
}
