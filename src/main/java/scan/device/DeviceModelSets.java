/*
 * Holds two sets of manufacturer/model strings: models starts with two entries and extraModels
 * starts empty.
 */
package scan.device;

import java.util.HashSet;
import java.util.Set;

public class DeviceModelSets {
    public Set<String> models;

    public Set<String> extraModels;

    public DeviceModelSets() {
        models = new HashSet<String>();
        models.add("samsung/SCH-I739");
        models.add("LENOVO/Lenovo A820t");
        extraModels = new HashSet<String>();
    }
}
