/*
 * Builds a named session for a server, and each session hands out its extended charge API.
 */
package app.charge.api.service;

import app.charge.core.api.SessionCallback;

public interface ChargeSessionFactory {
    ChargeSession createSession(String server, String sessionName);
    interface ChargeSession extends SessionCallback {
        ExtendedChargeApi getApi();
    }
}
