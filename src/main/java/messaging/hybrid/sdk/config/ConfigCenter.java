/*
 * A singleton holding compiled URL patterns and the latest rule strings. parseRules fills it and
 * matches tests a URL against it, both synchronized on the instance, so a match never sees a
 * half-built list. The two handlers are plain fields set by callers.
 */
package messaging.hybrid.sdk.config;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The URL rules of the web container: url patterns (regular expressions, comma-separated) that a URL is
 * matched against, and the handlers that decide redirects and blocked API calls.
 */
public class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();
    private final List<Pattern> patterns = new ArrayList<>();
    public String urlRules;
    public String apiGroup;
    public UrlRedirectHandler urlRedirectHandler;
    public UrlBlockHandler urlBlockHandler;

    public interface UrlRedirectHandler {
        String redirect(String source, String target);
    }

    public interface UrlBlockHandler {
        boolean block(String url, String apiName, String apiNameVersion);
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /**
     * With append false the earlier patterns go first. Items are trimmed and blanks skipped, so
     * "a\.com, ,b" gives two patterns. A malformed expression throws after the earlier items were
     * added, and then urlRules and apiGroup stay unchanged.
     */
    public synchronized void parseRules(String urlPatterns, String urlRules, String apiGroup, boolean append) {
        if (!append) {
            patterns.clear();
        }
        for (String pattern : urlPatterns.split(",")) {
            if (!pattern.trim().isEmpty()) {
                patterns.add(Pattern.compile(pattern.trim()));
            }
        }
        this.urlRules = urlRules;
        this.apiGroup = apiGroup;
    }

    public synchronized boolean matches(String url) {
        for (Pattern pattern : patterns) {
            // find, not matches: the pattern may hit anywhere in the URL, so "example" matches
            // every URL containing it.
            if (pattern.matcher(url).find()) {
                return true;
            }
        }
        return false;
    }
}
