package com.quadalor.mikun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import ui.WebPageClient;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Opens the screen, checks the page it loads and its progress bar, then steps back twice. */
    private void loadsItsPageAndGoesBackThenCloses(Class<? extends Activity> screen, int webViewId, int urlId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView webView = activity.findViewById(webViewId);
        ShadowWebView page = shadowOf(webView);
        assertEquals(activity.getString(urlId), page.getLastLoadedUrl());
        assertEquals("127.0.0.1", Uri.parse(page.getLastLoadedUrl()).getHost());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(page.getWebViewClient() instanceof WebPageClient);

        View bar = activity.findViewById(R.id.progress_bar);
        page.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, bar.getVisibility());

        page.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.setCanGoBack(false);
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faqAndPrivacyPolicyLoadTheirPagesAndGoBack() {
        loadsItsPageAndGoesBackThenCloses(FaqActivity.class, R.id.webview_faq, R.string.faq_url);
        loadsItsPageAndGoesBackThenCloses(PrivacyPolicyActivity.class, R.id.webview_privacy, R.string.privacy_policy_url);
    }

    @Test
    public void theBackArrowClosesAtOnce() {
        for (Class<? extends Activity> screen : new Class[] {FaqActivity.class, PrivacyPolicyActivity.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            shadowOf((WebView) activity.findViewById(screen == FaqActivity.class ? R.id.webview_faq : R.id.webview_privacy)).setCanGoBack(true);
            activity.findViewById(R.id.iv_backward).performClick();
            assertTrue(activity.isFinishing());
        }
    }
}
