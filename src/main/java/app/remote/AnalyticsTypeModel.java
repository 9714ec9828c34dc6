/*
 * Analytics model whose constructor fixes the inherited type field to "1".
 */
package app.remote;

import com.quariria.ares.analytics.model.AnalyticsModel;

public final class AnalyticsTypeModel extends AnalyticsModel {
    public AnalyticsTypeModel() {
        this.type = "1";
    }
}
