/*
 * Checks AgreementView inside a Robolectric activity. It covers the view's share of the screen in
 * each orientation, its fixed labels and icons, and what happens when either link in the agreement
 * text is tapped: the text gives way to a WebView showing a bundled asset page. The tests read the
 * view's fields directly because they share its package.
 */
package com.quicksdk.apiadapter.channel.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AgreementViewTest {

    /**
     * Each call builds a fresh activity and view in their starting state and attaches the view
     * with its own getDialogParams.
     */
    private AgreementView show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AgreementView view = new AgreementView(activity);
        activity.setContentView(view, view.getDialogParams());
        return view;
    }

    /**
     * widthShare and heightShare are the fractions of the display the params must take. The int
     * cast truncates the product, so 333 px × 0.9 = 299.7 expects 299.
     */
    private void assertShown(AgreementView view, double widthShare, double heightShare) {
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        LinearLayout.LayoutParams params = view.getDialogParams();
        assertEquals((int) (width * widthShare), params.width);
        assertEquals((int) (height * heightShare), params.height);
        assertEquals("用户协议和隐私政策", view.titleView.getText().toString());
        assertEquals("不同意", view.disagreeButton.getText().toString());
        assertEquals("同意", view.agreeButton.getText().toString());
        // In the starting state both buttons show and the WebView is hidden.
        assertEquals(View.VISIBLE, view.agreeButton.getVisibility());
        assertEquals(View.GONE, view.webView.getVisibility());
        // The first child of phoneRow and of storageRow must be an ImageView holding a
        // BitmapDrawable with a bitmap; any other drawable type fails the cast.
        for (LinearLayout row : new LinearLayout[]{view.phoneRow, view.storageRow}) {
            assertNotNull(((BitmapDrawable) ((ImageView) row.getChildAt(0)).getDrawable()).getBitmap());
        }
    }

    @Test
    public void showsInPortrait() {
        assertShown(show(), 0.9, 0.5);
    }

    @Test
    @Config(qualifiers = "land")
    public void showsInLandscape() {
        assertShown(show(), 0.6, 0.85);
    }

    /**
     * Picks the ClickableSpan whose covered text equals the link. If several match, the last one
     * wins; if none match, span stays null and onClick throws, which fails the test.
     */
    private void tapLink(AgreementView view, String link, String page) {
        Spanned text = (Spanned) view.contentView.getText();
        ClickableSpan span = null;
        for (ClickableSpan candidate : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(candidate), text.getSpanEnd(candidate)).toString().equals(link)) {
                span = candidate;
            }
        }
        span.onClick(view.contentView);
        // After the tap the page must be loaded and the view switched: the scroll view and
        // disagree button hidden, and the agree button relabelled 返回.
        assertEquals(page, shadowOf(view.webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, view.webView.getVisibility());
        assertEquals(View.GONE, view.scrollView.getVisibility());
        assertEquals(View.GONE, view.disagreeButton.getVisibility());
        assertEquals("返回", view.agreeButton.getText().toString());
    }

    @Test
    public void linksOpenTheBundledPages() {
        // Each link gets its own show() because the first tap leaves the view showing the page.
        tapLink(show(), "【用户协议】", "file:///android_asset/qk_user.html");
        tapLink(show(), "【隐私政策】", "file:///android_asset/qk_privacy.html");
    }
}
