package com.quariria.key.compat.stone.business.logic.request;

/**
 * A request of the compat "stone" protocol, as StoneFactory hands it out per device.
 */
public class StoneRequest {
}
