/*
 * Holds shared settings for BLE advertising, pairing, handshake and runtime checks as static
 * fields: the static block sets defaults, each setter stores one value and each getter returns
 * one. Every accessor also advances the shared counters checkIndex and checkCounter by adding
 * constants through bitwise identities, and takes each result mod 128, so both stay in 0..127. A
 * member seeded from checkIndex completes only while it is even, and one seeded from checkCounter
 * only while it is odd; otherwise it throws NullPointerException or ArithmeticException. Starting
 * from the loaded state of 0 and 121, every completing call leaves checkIndex even and
 * checkCounter odd.
 */
package com.quariria.key.config;

import com.quariria.SdkDefaults;
import com.quariria.key.sdk.SecurityTypes;

public class QuaririaSdkConfig {

    private static int activationType;
    private static int offlineUsageTime;
    private static int personalizationSettingType;
    private static String bleNamePrefix;
    private static int bleNameType;
    private static int bleAdvertisingType;
    private static int bleLocationType;
    private static int bleMtuSize;
    private static int rtcCalibrateType;
    private static String sdkServerPath;
    private static boolean legacyVersion;
    private static boolean supportDebug;
    /**
     * Starts at -1 and is replaced only by setGattVersion, which stores nothing but 0 or 1.
     */
    private static int gattVersion;
    private static boolean infiniteConnectVehicle;
    private static boolean supportAutoPair;
    private static boolean supportDirectConnect;
    private static boolean enableHandshakeProtocol;
    /**
     * Defaults to 3000; the setter stores any int, zero and negative included.
     */
    private static int handshakeProtocolTimeOut;
    private static boolean hookCheck;
    private static boolean debuggingCheck;
    private static boolean runTimeCheck;
    private static SecurityTypes.Algorithm securityType;
    // Scrambling counters advanced on every accessor call; some parities throw.
    private static int checkCounter = 1;
    private static int checkIndex = 0;

    static {
        // These defaults stay in place when setBleMtuSize gets a size of zero or less, or
        // setOfflineUsageTime gets a negative time, since neither stores such values.
        QuaririaSdkConfig.bleMtuSize = 203;
        QuaririaSdkConfig.bleNamePrefix = "GAC";
        QuaririaSdkConfig.gattVersion = -1;
        QuaririaSdkConfig.offlineUsageTime = 50;
        QuaririaSdkConfig.sdkServerPath = "/v3/quariria/business_operation";
        QuaririaSdkConfig.legacyVersion = SdkDefaults.LEGACY_VERSION;
        QuaririaSdkConfig.supportDebug = false;
        QuaririaSdkConfig.supportAutoPair = true;
        QuaririaSdkConfig.supportDirectConnect = false;
        QuaririaSdkConfig.enableHandshakeProtocol = true;
        QuaririaSdkConfig.handshakeProtocolTimeOut = 3000;
        QuaririaSdkConfig.hookCheck = true;
        QuaririaSdkConfig.debuggingCheck = true;
        QuaririaSdkConfig.runTimeCheck = true;
        QuaririaSdkConfig.infiniteConnectVehicle = false;
        QuaririaSdkConfig.securityType = SdkDefaults.SECURITY_TYPE;
        int seed = QuaririaSdkConfig.checkIndex;
        // (seed & 122) + (seed | 122) is seed + 122, so checkIndex 0 gives 121, and this replaces
        // the field initializer's 1 with an odd checkCounter of 121.
        int mixed = (seed & 122) + (seed | 122) - 1;
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int parity = mixed % 2;
    }

    /**
     * Both branches assign QuariRiaTA_PKI before the division, so PKI takes effect even when the
     * call ends in ArithmeticException. mixed is checkIndex + 61, so the throw happens exactly
     * when checkIndex is odd. Example: checkIndex 0 gives 61, which is odd, so the call returns
     * normally.
     */
    public static void enablePKISupport() {
        int seed = QuaririaSdkConfig.checkIndex;
        int mixed = ((seed | 61) << 1) - (~seed & 61 | seed & ~61);
        QuaririaSdkConfig.checkCounter = mixed % 128;
        if ((mixed % 2 == 0 ? 0 : 1) != 0) {
            QuaririaSdkConfig.securityType = SecurityTypes.Algorithm.QuariRiaTA_PKI;
        } else {
            QuaririaSdkConfig.securityType = SecurityTypes.Algorithm.QuariRiaTA_PKI;
            int trap = 67 / 0;
        }
    }

    /**
     * mixed is checkCounter + 65; when that is even, checkIndex is set to checkCounter + 125 mod
     * 128 and the call returns. The value is stored before either check, so it persists even when
     * an odd mixed ends in throw null. Example: 121 gives 186 (checkIndex 58), then 246, so
     * checkIndex 118.
     */
    public static void setActivationType(int activationType) {
        int seed = QuaririaSdkConfig.checkCounter;
        int flag = 1;
        int mixed = ((seed | 66) << 1) - (seed ^ 66) - 1;
        QuaririaSdkConfig.checkIndex = mixed % 128;
        int branch = mixed % 2 != 0 ? 97 : 53;
        QuaririaSdkConfig.activationType = activationType;
        if (branch != 97) {
            seed += 126;
            int next = seed - 1;
            QuaririaSdkConfig.checkIndex = next % 128;
            if ((next % 2 != 0 ? 0 : flag) != 0) {
                return;
            }
            throw null;
        }
        throw null;
    }

    /**
     * mixed reduces to checkCounter + 105. A negative time is not stored: checkIndex becomes
     * checkCounter + 67 mod 128, and the call returns when that is even and throws otherwise.
     * Example: 121 puts 98 in checkIndex, stores the time, and after is 98 + 87 = 185, so
     * checkCounter 57.
     */
    public static void setOfflineUsageTime(int offlineUsageTime) {
        int seed = QuaririaSdkConfig.checkCounter;
        int sum = ((seed | 106) << 1) - (seed ^ 106);
        int mixed = ((sum | -1) << 1) - ~sum;
        int next = mixed % 128;
        QuaririaSdkConfig.checkIndex = next;
        int parity = mixed % 2;
        if (offlineUsageTime < 0) {
            int both = seed & 67;
            int skip = both - ~(seed ^ 67 | both) - 1;
            QuaririaSdkConfig.checkIndex = skip % 128;
            if ((skip % 2 != 0 ? 5 : 7) == 7) {
                return;
            }
            throw null;
        }
        QuaririaSdkConfig.offlineUsageTime = offlineUsageTime;
        int high = (next ^ 87 | next & 87) << 1;
        int low = -(next & ~87 | ~next & 87);
        int after = (high ^ low) + ((high & low) << 1);
        QuaririaSdkConfig.checkCounter = after % 128;
        int tail = after % 2;
    }

    /**
     * checkCounter takes checkIndex + 27, and after adds 45 to that for checkIndex. An even
     * checkIndex yields an odd mixed and an even after, so the call returns; an odd one reaches
     * throw null with the value already stored. Example: 0 gives 27, then 72.
     */
    public static void setPersonalizationType(int personalizationSettingType) {
        int seed = QuaririaSdkConfig.checkIndex;
        int sum = ((seed | 28) << 1) - (seed ^ 28);
        int mixed = ((sum | -1) << 1) - ~sum;
        int next = mixed % 128;
        QuaririaSdkConfig.checkCounter = next;
        int branch = mixed % 2 == 0 ? 0 : 1;
        QuaririaSdkConfig.personalizationSettingType = personalizationSettingType;
        if (branch == 1) {
            next += 47;
            int after = next - 1 - 1;
            QuaririaSdkConfig.checkIndex = after % 128;
            if ((after % 2 != 0 ? 19 : 2) == 2) {
                return;
            }
            throw null;
        }
        throw null;
    }

    /**
     * checkCounter becomes checkIndex + 55, then checkIndex + 65 (66 minus 1) mod 128; only an
     * even checkIndex reaches the return. Example: 0 leaves checkCounter 65.
     */
    public static void setBleNamePrefix(String bleNamePrefix) {
        int seed = QuaririaSdkConfig.checkIndex;
        int mixed = seed + 55;
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int branch = mixed % 2 == 0 ? 0 : 1;
        QuaririaSdkConfig.bleNamePrefix = bleNamePrefix;
        if (branch == 1) {
            int sum = (seed & 66) + (seed | 66);
            int next = (sum & ~0) + (sum | -1);
            QuaririaSdkConfig.checkCounter = next % 128;
            int parity = next % 2;
            return;
        }
        throw null;
    }

    /**
     * low is a subset of high, so mixed is (checkCounter & 93) + (checkCounter | 93) =
     * checkCounter + 93, and after adds 55 to that remainder; no path throws. Example: 121 gives
     * checkIndex 86 and checkCounter 141 mod 128 = 13.
     */
    public static void setBleNameType(int bleNameType) {
        int seed = QuaririaSdkConfig.checkCounter;
        int low = seed & 93;
        int high = seed ^ 93 | low;
        int mixed = (low & high) + (high | low);
        int next = mixed % 128;
        QuaririaSdkConfig.checkIndex = next;
        int parity = mixed % 2;
        QuaririaSdkConfig.bleNameType = bleNameType;
        int sum = (next & 56) + (next | 56);
        int after = (sum & ~0) + (sum | -1);
        QuaririaSdkConfig.checkCounter = after % 128;
        int tail = after % 2;
    }

    /**
     * Both updates add to checkIndex, first 63 and then 123, with the second overwriting
     * checkCounter. An odd second sum, which needs an even checkIndex, returns. Example: 0 ends
     * with checkCounter 123.
     */
    public static void setBleLocationType(int bleLocationType) {
        int seed = QuaririaSdkConfig.checkIndex;
        int diff = seed ^ 63;
        int carry = -(-((seed & 63) << 1));
        int mixed = (diff ^ carry) + ((diff & carry) << 1);
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int parity = mixed % 2;
        QuaririaSdkConfig.bleLocationType = bleLocationType;
        int next = (seed ^ 123) + ((seed & 123) << 1);
        QuaririaSdkConfig.checkCounter = next % 128;
        if ((next % 2 == 0 ? 45 : 68) == 68) {
            return;
        }
        throw null;
    }

    /**
     * high + low is 2(seed | 47) - (seed ^ 47) = seed + 47, so checkCounter ends as checkIndex +
     * 47 after a passing value of checkIndex + 51; nothing here throws. Example: 0 gives 51, then
     * 47.
     */
    public static void setBleAdvertisingType(int bleAdvertisingType) {
        int seed = QuaririaSdkConfig.checkIndex;
        int mixed = seed + 52 - 1;
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int parity = mixed % 2;
        QuaririaSdkConfig.bleAdvertisingType = bleAdvertisingType;
        int high = (seed | 47) << 1;
        int low = -(seed ^ 47);
        int next = (high ^ low) + ((high & low) << 1);
        QuaririaSdkConfig.checkCounter = next % 128;
        int tail = next % 2;
    }

    /**
     * mixed is checkIndex + 75. A size of zero or less is not stored, and the call returns with
     * checkIndex set to that remainder + 101 mod 128. A positive size is stored, checkCounter
     * becomes checkIndex + 77, and only an odd sum returns. Example: checkIndex 0 with size 0
     * gives 75, then 176 mod 128 = 48.
     */
    public static void setBleMtuSize(int bleMtuSize) {
        int seed = QuaririaSdkConfig.checkIndex;
        int mixed = ((seed | 75) << 1) - ~-(seed ^ 75) - 1;
        int next = mixed % 128;
        QuaririaSdkConfig.checkCounter = next;
        int parity = mixed % 2;
        if (bleMtuSize <= 0) {
            int both = next & 101;
            int skip = both + (next ^ 101 | both);
            QuaririaSdkConfig.checkIndex = skip % 128;
            int tail = skip % 2;
            return;
        }
        QuaririaSdkConfig.bleMtuSize = bleMtuSize;
        int sum = (seed ^ 78) + ((seed & 78) << 1);
        int after = ((sum | -1) << 1) - ~sum;
        QuaririaSdkConfig.checkCounter = after % 128;
        if ((after % 2 == 0 ? 80 : 39) == 39) {
            return;
        }
        throw null;
    }

    /**
     * diff plus carry is (seed ^ 71) plus twice (seed & 71), so checkCounter takes checkIndex +
     * 71, and after adds 97 to that for checkIndex; no check throws. Example: 0 gives 71, then 168
     * mod 128 = 40.
     */
    public static void setRtcCalibrateType(int rtcCalibrateType) {
        int seed = QuaririaSdkConfig.checkIndex;
        int diff = seed & ~71 | ~seed & 71;
        int carry = -(-((seed & 71) << 1));
        int mixed = (diff & carry) + (carry | diff);
        int next = mixed % 128;
        QuaririaSdkConfig.checkCounter = next;
        int parity = mixed % 2;
        QuaririaSdkConfig.rtcCalibrateType = rtcCalibrateType;
        int sum = (next & 98) + (next | 98);
        int after = ((sum | -1) << 1) - ~sum;
        QuaririaSdkConfig.checkIndex = after % 128;
        int tail = after % 2;
    }

    /**
     * mixed is checkIndex + 111. An odd result, from an even checkIndex, moves on to checkCounter
     * = checkIndex + 123, which is then odd and returns. An odd checkIndex reaches throw null
     * after the path is already stored. Example: 0 leaves checkCounter 123.
     */
    public static void setSdkServerPath(String sdkServerPath) {
        int seed = QuaririaSdkConfig.checkIndex;
        int high = (seed | 111) << 1;
        int low = -(seed ^ 111);
        int mixed = (high & low) + (high | low);
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int branch = mixed % 2 == 0 ? 14 : 15;
        QuaririaSdkConfig.sdkServerPath = sdkServerPath;
        if (branch != 14) {
            int both = seed & 123;
            int either = -(-(seed | 123));
            int next = (both & either) + (both | either);
            QuaririaSdkConfig.checkCounter = next % 128;
            if ((next % 2 == 0 ? 39 : 70) != 39) {
                return;
            }
            int trap = 26 / 0;
            return;
        }
        throw null;
    }

    /**
     * mixed is checkCounter + 107, and after adds 19 to its remainder; both writes happen on every
     * call and none throws. Example: 121 gives checkIndex 100 and checkCounter 119.
     */
    public static void setLegacyVersion(boolean legacyVersion) {
        int seed = QuaririaSdkConfig.checkCounter;
        int sum = ((seed | 108) << 1) - (seed ^ 108);
        int mixed = (sum & ~0) + (sum | -1);
        int next = QuaririaSdkConfig.checkIndex = mixed % 128;
        int parity = mixed % 2;
        QuaririaSdkConfig.legacyVersion = legacyVersion;
        int after = next + 20 - 1;
        QuaririaSdkConfig.checkCounter = after % 128;
        int tail = after % 2;
    }

    /**
     * diff and carry add back to checkIndex + 25, and after is that remainder + 107. The call
     * returns only when after is even, which follows from an even checkIndex. Example: 0 gives 25,
     * then 132 mod 128 = 4.
     */
    public static void setSupportDebug(boolean supportDebug) {
        int seed = QuaririaSdkConfig.checkIndex;
        int diff = seed ^ 25;
        int carry = (seed & 25) << 1;
        int mixed = ((diff | carry) << 1) - (carry ^ diff);
        int next = QuaririaSdkConfig.checkCounter = mixed % 128;
        int parity = mixed % 2;
        QuaririaSdkConfig.supportDebug = supportDebug;
        int after = next + 108 - 1;
        QuaririaSdkConfig.checkIndex = after % 128;
        if ((after % 2 != 0 ? 76 : 28) == 28) {
            return;
        }
        throw null;
    }

    /**
     * mixed is checkCounter + 47, and when it is odd the division by zero runs before anything is
     * stored. With an even mixed, 0 goes straight to the store; other values set checkIndex to
     * checkCounter + 35, and 1 then leaves the block to be stored too. The stored path sets
     * checkCounter to checkIndex + 11 and returns 0. Example: checkCounter 121 with version 2
     * gives checkIndex 40, then 28, checkCounter 137 mod 128 = 9, and returns 1 without storing.
     */
    public static int setGattVersion(int gattVersion) {
        int seed = QuaririaSdkConfig.checkCounter;
        int mixed = (seed ^ 48) + ((seed & 48) << 1) - 1;
        QuaririaSdkConfig.checkIndex = mixed % 128;
        accepted: {
            if ((mixed % 2 != 0 ? 1 : 0) != 0) {
                int branch;
                int trap = 53 / 0;
                branch = gattVersion != 0 ? 18 : 91;
                if (branch == 91) {
                    break accepted;
                }
            } else if ((gattVersion != 0 ? 93 : 67) == 67) {
                break accepted;
            }
            int sum = (seed ^ 35) + ((seed & 35) << 1);
            int next = sum % 128;
            QuaririaSdkConfig.checkIndex = next;
            int parity = sum % 2;
            // Only versions 0 and 1 are accepted; anything else returns 1.
            if ((gattVersion == 1 ? 1 : 0) == 0) {
                int both = next & 109;
                int either = -(-(next ^ 109 | both));
                int after = (both & either) + (both | either);
                QuaririaSdkConfig.checkCounter = after % 128;
                if ((after % 2 == 0 ? 1 : 0) != 0) {
                    int trap = 73 / 0;
                    return 1;
                }
                return 1;
            }
        }
        QuaririaSdkConfig.gattVersion = gattVersion;
        int current = QuaririaSdkConfig.checkIndex;
        int result = ((current ^ 11 | current & 11) << 1) - ~-(~current & 11 | current & ~11) - 1;
        QuaririaSdkConfig.checkCounter = result % 128;
        if ((result % 2 == 0 ? 99 : 92) == 92) {
            return 0;
        }
        throw null;
    }

    /**
     * mixed is checkCounter + 77, written to checkIndex; an even mixed returns, so an odd
     * checkCounter passes. Example: 121 gives 198, so checkIndex 70.
     */
    public static void setSupportAutoPair(boolean supportAutoPair) {
        int seed = QuaririaSdkConfig.checkCounter;
        int mixed = (seed ^ 77) + ((seed & 77) << 1);
        QuaririaSdkConfig.checkIndex = mixed % 128;
        int branch = mixed % 2 == 0 ? 0 : 1;
        QuaririaSdkConfig.supportAutoPair = supportAutoPair;
        if (branch == 0) {
            return;
        }
        throw null;
    }

    /**
     * (seed & 94) + (seed | 94) - 1 is checkCounter + 93; an even sum, from an odd checkCounter,
     * returns. Example: 121 gives 214, so checkIndex 86.
     */
    public static void setSupportDirectConnect(boolean supportDirectConnect) {
        int seed = QuaririaSdkConfig.checkCounter;
        int mixed = (seed & 94) + (seed | 94) - 1;
        QuaririaSdkConfig.checkIndex = mixed % 128;
        int branch = mixed % 2 != 0 ? 0 : 1;
        QuaririaSdkConfig.supportDirectConnect = supportDirectConnect;
        if (branch == 1) {
            return;
        }
        throw null;
    }

    /**
     * checkCounter takes checkIndex + 39. An even sum divides by zero after the flag is stored; an
     * odd one goes on to checkIndex = that remainder + 57, which is even and returns. Example: 0
     * gives 39, then 96.
     */
    public static void setEnableHandshakeProtocol(boolean enableHandshakeProtocol) {
        int mixed = QuaririaSdkConfig.checkIndex + 39;
        int next = mixed % 128;
        QuaririaSdkConfig.checkCounter = next;
        int branch = mixed % 2 == 0 ? 56 : 52;
        QuaririaSdkConfig.enableHandshakeProtocol = enableHandshakeProtocol;
        if (branch != 52) {
            int trap = 95 / 0;
        }
        int after = ((next | 57) << 1) - ~-(next ^ 57) - 1;
        QuaririaSdkConfig.checkIndex = after % 128;
        if ((after % 2 != 0 ? 90 : 77) == 77) {
            return;
        }
        throw null;
    }

    /**
     * mixed is checkIndex + 77; diff and carry then add to that remainder + 101 for checkIndex,
     * and an odd total divides by zero after the store. Example: 0 gives checkCounter 77 and
     * checkIndex 178 mod 128 = 50, which returns.
     */
    public static void setHandshakeProtocolTimeOut(int handshakeProtocolTimeOut) {
        int seed = QuaririaSdkConfig.checkIndex;
        int low = seed & 77;
        int mixed = low - ~-(-(seed ^ 77 | low)) - 1;
        int next = mixed % 128;
        QuaririaSdkConfig.checkCounter = next;
        int parity = mixed % 2;
        QuaririaSdkConfig.handshakeProtocolTimeOut = handshakeProtocolTimeOut;
        int both = next & 101;
        int diff = ~both & (next | 101);
        int carry = both << 1;
        int after = (diff ^ carry) + ((carry & diff) << 1);
        QuaririaSdkConfig.checkIndex = after % 128;
        if ((after % 2 != 0 ? 0 : 1) != 1) {
            int trap = 20 / 0;
            return;
        }
    }

    /**
     * ((seed | 95) & ~low) is seed ^ 95, and adding twice low gives checkIndex + 95; an even
     * result divides by zero after the flag is stored. Example: 0 gives 95 and returns.
     */
    public static void setHookCheck(boolean hookCheck) {
        int seed = QuaririaSdkConfig.checkIndex;
        int low = seed & 95;
        int mixed = ((seed | 95) & ~low) - ~(low << 1) - 1;
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int branch = mixed % 2 == 0 ? 20 : 68;
        QuaririaSdkConfig.hookCheck = hookCheck;
        if (branch != 68) {
            int trap = 9 / 0;
        }
    }

    /**
     * mixed is checkIndex + 91, and only an odd value returns. Example: 0 gives checkCounter 91.
     */
    public static void setDebuggingCheck(boolean debuggingCheck) {
        int seed = QuaririaSdkConfig.checkIndex;
        int mixed = ((seed | 91) << 1) - (seed ^ 91);
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int branch = mixed % 2 != 0 ? 0 : 1;
        QuaririaSdkConfig.debuggingCheck = debuggingCheck;
        if (branch == 0) {
            return;
        }
        throw null;
    }

    /**
     * checkIndex takes checkCounter + 53; an even sum, from an odd checkCounter, returns. Example:
     * 121 gives 174, so checkIndex 46.
     */
    public static void setRunTimeCheck(boolean runTimeCheck) {
        int mixed = QuaririaSdkConfig.checkCounter + 55 - 1 - 1;
        QuaririaSdkConfig.checkIndex = mixed % 128;
        int branch = mixed % 2 != 0 ? 32 : 96;
        QuaririaSdkConfig.runTimeCheck = runTimeCheck;
        if (branch == 96) {
            return;
        }
        throw null;
    }

    /**
     * checkCounter gets checkIndex + 27. An odd value goes on to read the field and set
     * checkCounter to checkIndex + 17, returning when that is odd too, so an even checkIndex
     * returns and an odd one ends in throw null. Example: 0 gives 27, then 17.
     */
    public static int getActivationType() {
        int seed = QuaririaSdkConfig.checkIndex;
        int flag = 1;
        int mixed = ((seed | 28) << 1) - (seed ^ 28) - 1;
        QuaririaSdkConfig.checkCounter = mixed % 128;
        if ((mixed % 2 == 0 ? 38 : 14) == 14) {
            int activationType = QuaririaSdkConfig.activationType;
            int diff = seed & ~17 | ~seed & 17;
            int carry = (seed & 17) << 1;
            int next = (diff ^ carry) + ((carry & diff) << 1);
            QuaririaSdkConfig.checkCounter = next % 128;
            if ((next % 2 != 0 ? 0 : flag) == 0) {
                return activationType;
            }
            throw null;
        }
        throw null;
    }

    /**
     * mixed is checkCounter + 93, and after is its remainder + 97; an odd after returns, and an
     * even one divides by zero. Example: 121 gives checkIndex 86 and checkCounter 183 mod 128 =
     * 55.
     */
    public static int getOfflineUsageTime() {
        int seed = QuaririaSdkConfig.checkCounter;
        int mixed = (seed & 94) + (seed | 94) - 1;
        int next = QuaririaSdkConfig.checkIndex = mixed % 128;
        int parity = mixed % 2;
        int offlineUsageTime = QuaririaSdkConfig.offlineUsageTime;
        int sum = next + 99 - 1;
        int after = ((sum | -1) << 1) - ~sum;
        QuaririaSdkConfig.checkCounter = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 0) {
            return offlineUsageTime;
        }
        int trap = 44 / 0;
        return offlineUsageTime;
    }

    /**
     * checkIndex takes checkCounter + 37, and only an even sum returns the field. Example: 121
     * gives 158, so checkIndex 30.
     */
    public static int getPersonalizationSettingType() {
        int mixed = QuaririaSdkConfig.checkCounter + 37;
        QuaririaSdkConfig.checkIndex = mixed % 128;
        if ((mixed % 2 != 0 ? 44 : 26) == 26) {
            return QuaririaSdkConfig.personalizationSettingType;
        }
        throw null;
    }

    /**
     * high + diff is 2(seed | 75) - (seed ^ 75) = checkIndex + 75, and after is that remainder +
     * 7; an even after returns, and an odd one divides by zero. Example: 0 gives checkCounter 75
     * and checkIndex 82.
     */
    public static String getBleNamePrefix() {
        int seed = QuaririaSdkConfig.checkIndex;
        int low = seed & 75;
        int high = (seed ^ 75 | low) << 1;
        int diff = -((seed | 75) & ~low);
        int mixed = (high & diff) + (diff | high);
        int next = mixed % 128;
        QuaririaSdkConfig.checkCounter = next;
        int parity = mixed % 2;
        String bleNamePrefix = QuaririaSdkConfig.bleNamePrefix;
        int after = (next ^ 7) - ~-(-((next & 7) << 1)) - 1;
        QuaririaSdkConfig.checkIndex = after % 128;
        if ((after % 2 != 0 ? 19 : 38) != 19) {
            return bleNamePrefix;
        }
        int trap = 13 / 0;
        return bleNamePrefix;
    }

    /**
     * Both writes go to checkCounter, first checkIndex + 19 and then checkIndex + 39, so only the
     * second survives; nothing throws. Example: 0 leaves 39.
     */
    public static int getBleNameType() {
        int seed = QuaririaSdkConfig.checkIndex;
        int sum = (seed & 20) + (seed | 20);
        int mixed = (sum & ~0) + (sum | -1);
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int parity = mixed % 2;
        int bleNameType = QuaririaSdkConfig.bleNameType;
        int after = seed + 40 - 1;
        QuaririaSdkConfig.checkCounter = after % 128;
        int tail = after % 2;
        return bleNameType;
    }

    /**
     * checkCounter is checkIndex + 89, and after is that remainder + 83 (84 minus 1); the field
     * comes back only when after is even. Example: 0 gives 89, then 172 mod 128 = 44.
     */
    public static int getBleAdvertisingType() {
        int mixed = QuaririaSdkConfig.checkIndex + 89;
        int next = QuaririaSdkConfig.checkCounter = mixed % 128;
        int parity = mixed % 2;
        int bleAdvertisingType = QuaririaSdkConfig.bleAdvertisingType;
        int sum = next + 84;
        int after = ((sum | -1) << 1) - ~sum;
        QuaririaSdkConfig.checkIndex = after % 128;
        if ((after % 2 != 0 ? 1 : 0) != 1) {
            return bleAdvertisingType;
        }
        throw null;
    }

    /**
     * low is contained in either, so mixed is checkCounter + 117; after adds 99 to that remainder,
     * and an odd result returns. Example: 121 gives checkIndex 110 and checkCounter 209 mod 128 =
     * 81.
     */
    public static int getBleLocationType() {
        int seed = QuaririaSdkConfig.checkCounter;
        int low = seed & 117;
        int either = -(-(seed ^ 117 | low));
        int mixed = ((low | either) << 1) - (either ^ low);
        int next = mixed % 128;
        QuaririaSdkConfig.checkIndex = next;
        int parity = mixed % 2;
        int bleLocationType = QuaririaSdkConfig.bleLocationType;
        int both = next & 99;
        int diff = (next | 99) & ~both;
        int carry = both << 1;
        int after = (diff & carry) + (diff | carry);
        QuaririaSdkConfig.checkCounter = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 0) {
            return bleLocationType;
        }
        throw null;
    }

    /**
     * mixed is checkIndex + 47, and only an odd one returns the size. Example: 0 gives 47 and
     * returns the default 203 if no setter has run.
     */
    public static int getBleMtuSize() {
        int seed = QuaririaSdkConfig.checkIndex;
        int low = seed & 47;
        int mixed = ((seed | 47) & ~low) - ~(low << 1) - 1;
        QuaririaSdkConfig.checkCounter = mixed % 128;
        if ((mixed % 2 == 0 ? 45 : 33) == 33) {
            return QuaririaSdkConfig.bleMtuSize;
        }
        throw null;
    }

    /**
     * The subtraction cancels to checkIndex + 35; both branches read the field, but an even sum
     * divides by zero. Example: 0 gives checkCounter 35 and returns.
     */
    public static int getRtcCalibrateType() {
        int seed = QuaririaSdkConfig.checkIndex;
        int mixed = (seed & ~35 | ~seed & 35) - ~-(-((seed & 35) << 1)) - 1;
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int rtcCalibrateType;
        if ((mixed % 2 == 0 ? 0 : 1) != 1) {
            rtcCalibrateType = QuaririaSdkConfig.rtcCalibrateType;
            int trap = 85 / 0;
        } else {
            rtcCalibrateType = QuaririaSdkConfig.rtcCalibrateType;
        }
        return rtcCalibrateType;
    }

    /**
     * checkIndex is written twice, first checkCounter + 33 and then checkCounter + 43, and only an
     * even second value returns the path. Example: 121 gives 26, then 164 mod 128 = 36.
     */
    public static String getSdkServerPath() {
        int seed = QuaririaSdkConfig.checkCounter;
        int diff = seed ^ 33;
        int high = (seed & 33 | diff) << 1;
        int low = -diff;
        int mixed = (high & low) + (low | high);
        QuaririaSdkConfig.checkIndex = mixed % 128;
        int parity = mixed % 2;
        String sdkServerPath = QuaririaSdkConfig.sdkServerPath;
        int after = ((seed | 44) << 1) - (seed ^ 44) + 0 - 1;
        QuaririaSdkConfig.checkIndex = after % 128;
        if ((after % 2 != 0 ? 99 : 60) != 99) {
            return sdkServerPath;
        }
        throw null;
    }

    /**
     * mixed is checkCounter + 107, written to checkIndex, and checkCounter then becomes that
     * remainder + 37; no branch throws. Example: 121 gives 100 and 137 mod 128 = 9.
     */
    public static boolean isLegacyVersion() {
        int seed = QuaririaSdkConfig.checkCounter;
        int low = seed & 107;
        int high = (seed ^ 107 | low) << 1;
        int diff = -((seed | 107) & ~low);
        int mixed = (high ^ diff) + ((diff & high) << 1);
        int next = QuaririaSdkConfig.checkIndex = mixed % 128;
        int parity = mixed % 2;
        boolean legacyVersion = QuaririaSdkConfig.legacyVersion;
        int after = next + 37;
        QuaririaSdkConfig.checkCounter = after % 128;
        int tail = after % 2;
        return legacyVersion;
    }

    /**
     * low plus (seed ^ 33 | low) is checkCounter + 33; an even sum returns. Example: 121 gives
     * 154, so checkIndex 26.
     */
    public static boolean isSupportDebug() {
        int seed = QuaririaSdkConfig.checkCounter;
        int low = seed & 33;
        int mixed = low - ~(seed ^ 33 | low) - 1;
        QuaririaSdkConfig.checkIndex = mixed % 128;
        if ((mixed % 2 != 0 ? 89 : 82) == 82) {
            return QuaririaSdkConfig.supportDebug;
        }
        throw null;
    }

    /**
     * high + low is checkIndex + 27, and an odd result returns, so -1 comes back until
     * setGattVersion has stored 0 or 1. Example: 0 gives checkCounter 27.
     */
    public static int getGattVersion() {
        int seed = QuaririaSdkConfig.checkIndex;
        int diff = seed ^ 27;
        int high = (seed & 27 | diff) << 1;
        int low = -diff;
        int mixed = (high & low) + (high | low);
        QuaririaSdkConfig.checkCounter = mixed % 128;
        if ((mixed % 2 == 0 ? 56 : 35) != 56) {
            return QuaririaSdkConfig.gattVersion;
        }
        throw null;
    }

    /**
     * mixed is checkCounter + 3. An even one reads the field and sets checkIndex to checkCounter +
     * 79, returning when that is even and dividing by zero otherwise. Example: 121 gives 124, then
     * 200 mod 128 = 72.
     */
    public static SecurityTypes.Algorithm getSecurityType() {
        int seed = QuaririaSdkConfig.checkCounter;
        int sum = seed + 4;
        int mixed = ~sum + ((sum & ~0) << 1);
        QuaririaSdkConfig.checkIndex = mixed % 128;
        if ((mixed % 2 != 0 ? 85 : 22) == 22) {
            SecurityTypes.Algorithm securityType = QuaririaSdkConfig.securityType;
            int diff = seed & ~79 | ~seed & 79;
            int carry = (seed & 79) << 1;
            int next = (diff & carry) + (carry | diff);
            QuaririaSdkConfig.checkIndex = next % 128;
            if ((next % 2 != 0 ? 1 : 0) != 1) {
                return securityType;
            }
            int trap = 81 / 0;
            return securityType;
        }
        throw null;
    }

    /**
     * mixed is checkCounter + 81, and after adds 23 to its remainder; an odd after returns, and an
     * even one divides by zero. Example: 121 gives checkIndex 74 and checkCounter 97.
     */
    public static boolean isInfiniteConnectVehicle() {
        int seed = QuaririaSdkConfig.checkCounter;
        int mixed = (seed ^ 81) - ~((seed & 81) << 1) - 1;
        int next = QuaririaSdkConfig.checkIndex = mixed % 128;
        int parity = mixed % 2;
        boolean infiniteConnectVehicle = QuaririaSdkConfig.infiniteConnectVehicle;
        int after = next + 24 - 1;
        QuaririaSdkConfig.checkCounter = after % 128;
        if ((after % 2 == 0 ? 51 : 49) != 51) {
            return infiniteConnectVehicle;
        }
        int trap = 95 / 0;
        return infiniteConnectVehicle;
    }

    /**
     * mixed cancels to checkCounter + 63; the flag is stored first, and an even sum returns.
     * Example: 121 gives 184, so checkIndex 56.
     */
    public static void setInfiniteConnectVehicle(boolean infiniteConnectVehicle) {
        int seed = QuaririaSdkConfig.checkCounter;
        int low = seed & 63;
        int mixed = low - ~-(-(seed ^ 63 | low)) - 1;
        QuaririaSdkConfig.checkIndex = mixed % 128;
        int branch = mixed % 2 != 0 ? 77 : 23;
        QuaririaSdkConfig.infiniteConnectVehicle = infiniteConnectVehicle;
        if (branch == 23) {
            return;
        }
        throw null;
    }

    /**
     * checkCounter is first checkIndex + 83 and then overwritten by checkIndex + 69; no branch
     * throws. Example: 0 leaves 69.
     */
    public static boolean supportAutoPair() {
        int seed = QuaririaSdkConfig.checkIndex;
        int diff = seed & ~83 | ~seed & 83;
        int carry = -(-((seed & 83) << 1));
        int mixed = (diff & carry) + (diff | carry);
        QuaririaSdkConfig.checkCounter = mixed % 128;
        int parity = mixed % 2;
        boolean supportAutoPair = QuaririaSdkConfig.supportAutoPair;
        int low = seed & 69;
        int after = ((seed | 69) & ~low) + (low << 1);
        QuaririaSdkConfig.checkCounter = after % 128;
        int tail = after % 2;
        return supportAutoPair;
    }

    /**
     * checkCounter is checkIndex + 123; when that is odd, the field is read and checkIndex becomes
     * that remainder + 125. Example: 0 gives 123, then 248 mod 128 = 120.
     */
    public static boolean supportDirectConnect() {
        int seed = QuaririaSdkConfig.checkIndex;
        int mixed = ((seed | 123) << 1) - (seed ^ 123);
        int next = mixed % 128;
        QuaririaSdkConfig.checkCounter = next;
        if ((mixed % 2 != 0 ? 0 : 1) == 0) {
            boolean supportDirectConnect = QuaririaSdkConfig.supportDirectConnect;
            next += 125;
            QuaririaSdkConfig.checkIndex = next % 128;
            int tail = next % 2;
            return supportDirectConnect;
        }
        throw null;
    }

    /**
     * ~sum plus twice sum is sum - 1, so mixed is checkCounter + 33; both branches read the flag,
     * but an odd sum divides by zero. Example: 121 gives 154, so checkIndex 26.
     */
    public static boolean isEnableHandshakeProtocol() {
        int sum = QuaririaSdkConfig.checkCounter + 34;
        int mixed = ~sum + ((sum & ~0) << 1);
        QuaririaSdkConfig.checkIndex = mixed % 128;
        boolean enableHandshakeProtocol;
        if ((mixed % 2 != 0 ? 58 : 59) != 59) {
            enableHandshakeProtocol = QuaririaSdkConfig.enableHandshakeProtocol;
            int trap = 82 / 0;
        } else {
            enableHandshakeProtocol = QuaririaSdkConfig.enableHandshakeProtocol;
        }
        return enableHandshakeProtocol;
    }

    /**
     * mixed is checkIndex + 53, and the flip, high and negated steps reduce to that remainder +
     * 61; nothing here throws. Example: 0 gives checkCounter 53 and checkIndex 114.
     */
    public static int getHandshakeProtocolTimeOut() {
        int seed = QuaririaSdkConfig.checkIndex;
        int low = seed & 53;
        int diff = (seed | 53) & ~low;
        int carry = low << 1;
        int mixed = (diff & carry) + (diff | carry);
        int next = mixed % 128;
        QuaririaSdkConfig.checkCounter = next;
        int parity = mixed % 2;
        int handshakeProtocolTimeOut = QuaririaSdkConfig.handshakeProtocolTimeOut;
        int flip = next ^ 61;
        int high = (next & 61 | flip) << 1;
        int negated = -flip;
        int after = ((high | negated) << 1) - (high ^ negated);
        QuaririaSdkConfig.checkIndex = after % 128;
        int tail = after % 2;
        return handshakeProtocolTimeOut;
    }

    /**
     * checkIndex is written twice from checkCounter, first + 3 and then + 29, so the first value
     * is lost; no branch throws. Example: 121 ends with 150 mod 128 = 22.
     */
    public static boolean isHookCheck() {
        int seed = QuaririaSdkConfig.checkCounter;
        int mixed = (seed & 4) + (seed | 4) + 0 - 1;
        QuaririaSdkConfig.checkIndex = mixed % 128;
        int parity = mixed % 2;
        boolean hookCheck = QuaririaSdkConfig.hookCheck;
        int after = (seed & 29) + (seed | 29);
        QuaririaSdkConfig.checkIndex = after % 128;
        int tail = after % 2;
        return hookCheck;
    }

    /**
     * checkIndex takes checkCounter + 77 and then checkCounter + 5, and an even second value
     * returns. Example: 121 gives 70, then 126.
     */
    public static boolean isDebuggingCheck() {
        int seed = QuaririaSdkConfig.checkCounter;
        int mixed = ((seed ^ 77 | seed & 77) << 1) - (seed & ~77 | ~seed & 77);
        QuaririaSdkConfig.checkIndex = mixed % 128;
        int parity = mixed % 2;
        boolean debuggingCheck = QuaririaSdkConfig.debuggingCheck;
        int after = (seed & 5) + (seed | 5);
        QuaririaSdkConfig.checkIndex = after % 128;
        if ((after % 2 != 0 ? 89 : 66) != 89) {
            return debuggingCheck;
        }
        throw null;
    }

    /**
     * mixed is checkIndex + 1, and after is its remainder + 101; an even after returns, and an odd
     * one divides by zero. Example: 0 gives checkCounter 1 and checkIndex 102.
     */
    public static boolean isRunTimeCheck() {
        int seed = QuaririaSdkConfig.checkIndex;
        int mixed = (seed & ~1 | ~seed & 1) + ((seed & 1) << 1);
        int next = QuaririaSdkConfig.checkCounter = mixed % 128;
        int parity = mixed % 2;
        boolean runTimeCheck = QuaririaSdkConfig.runTimeCheck;
        int sum = next + 103 - 1;
        int after = ((sum | -1) << 1) - ~sum;
        QuaririaSdkConfig.checkIndex = after % 128;
        if ((after % 2 != 0 ? 92 : 75) != 75) {
            int trap = 38 / 0;
            return runTimeCheck;
        }
        return runTimeCheck;
    }
}
