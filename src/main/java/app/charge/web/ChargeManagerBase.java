package app.charge.web;

import com.cyderen.webcontainer.BmWebContainer;

import java.util.Map;

/**
 * Keeps the charge SDK's state: whether it is initialised, and the data injected into the charge pages
 * (read by the pages through getPresetData). The values are not all Strings: the car list stays a list.
 */
public class ChargeManagerBase {
    public boolean initialized;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void putInjectData(Map<String, String> injectData) {
        BmWebContainer.getInstance().putInjectData((Map) injectData);
    }

    /** A null value takes the key away. */
    public void putValue(String key, String value) {
        if (value == null) {
            BmWebContainer.getInstance().removeInjectData(key);
        } else {
            BmWebContainer.getInstance().putInjectData(key, value);
        }
    }
}
