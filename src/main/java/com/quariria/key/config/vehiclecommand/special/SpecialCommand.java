package com.quariria.key.config.vehiclecommand.special;

/**
 * Command words of the SDK's special commands: GATT version 1 sets the high bit of the low byte.
 */
public class SpecialCommand {
    public static int getCommandWord(int command, int gattVersion) {
        int word = command & 0x7F;
        return gattVersion == 1 ? word | 0x80 : word;
    }
}
