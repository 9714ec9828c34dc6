package messaging.core.base.fetch;

import messaging.core.base.util.FetchCallbackAdapter;

/**
 * Fetches one URL and hands the bytes, or the failure, to the adapter.
 */
public class UrlFetchTask implements Runnable {
    private final UrlFetcher fetcher;
    private final String url;
    private final FetchCallbackAdapter adapter;

    public UrlFetchTask(UrlFetcher fetcher, String url, FetchCallbackAdapter adapter) {
        this.fetcher = fetcher;
        this.url = url;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            adapter.onFetched(fetcher.fetch(url));
        } catch (Exception e) {
            adapter.onError(e.getMessage());
        }
    }
}
