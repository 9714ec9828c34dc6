package com.quariria.key.components.implementation.http.response.bean;

import java.util.List;

/**
 * The keys of a vehicle that the key server approves.
 */
public class ApprovedKeyList {
    private List<String> keyIds;

    public List<String> getKeyIds() {
        return keyIds;
    }
}
