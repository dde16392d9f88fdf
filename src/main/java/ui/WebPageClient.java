package ui;

import android.webkit.WebViewClient;

/**
 * The WebViewClient of the FAQ (kind 0) and privacy policy (kind 1) pages. With a client set, the
 * links of the page open inside its WebView rather than in a browser, so back can step through
 * them; both kinds behave the same.
 */
public final class WebPageClient extends WebViewClient {
    public final int kind;

    public WebPageClient(int kind) {
        this.kind = kind;
    }
}
