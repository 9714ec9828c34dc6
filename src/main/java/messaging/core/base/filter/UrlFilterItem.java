package messaging.core.base.filter;

/**
 * Whether a page's links are checked against the host rules, and whether the user let all of them open.
 */
public class UrlFilterItem {
    public boolean needFilter;
    public boolean forceFilter;
    private boolean allowAllOpen;

    public boolean needFilter() {
        return needFilter;
    }

    public boolean isForceFilter() {
        return forceFilter;
    }

    public boolean isAllowAllOpen() {
        return allowAllOpen;
    }

    public void setAllowAllOpen(boolean allowAllOpen) {
        this.allowAllOpen = allowAllOpen;
    }
}
