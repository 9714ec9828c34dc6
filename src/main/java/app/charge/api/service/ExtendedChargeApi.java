/*
 * Adds no members to the session API and only gives sessions a separate type to return.
 */
package app.charge.api.service;

public interface ExtendedChargeApi extends ChargeSessionApi{


}
