/*
 * Holds shared, mutable defaults for the web container's UI theme and environment.
 */
package app;

import com.cyderen.webcontainer.bean.UiTheme;
import com.cyderen.webcontainer.plug.top.TopEnv;

public class AppConfig {
    public static UiTheme theme = UiTheme.BASE;
    public static TopEnv env = TopEnv.ONLINE;
}
