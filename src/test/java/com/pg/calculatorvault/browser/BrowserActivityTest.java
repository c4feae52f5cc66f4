/*
 * Checks BrowserActivity's address handling under Robolectric. Each test builds the activity
 * through resume, then reads the shadow WebView's last loaded URL and history instead of a real
 * page load. Addresses are typed into the address field and sent with the go button. The home page
 * is read and written through PreferencesHelper's default-link methods.
 */
package com.pg.calculatorvault.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.pg.calculatorvault.R;
import com.pg.calculatorvault.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private BrowserActivity start() {
        Intent i = new Intent(context, BrowserActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        return Robolectric.buildActivity(BrowserActivity.class, i).setup().get();
    }

    private ShadowWebView web(BrowserActivity a) {
        return shadowOf((WebView) a.findViewById(R.id.web_view));
    }

    private void type(BrowserActivity a, String address) {
        ((EditText) a.findViewById(R.id.edit_text_address)).setText(address);
        a.findViewById(R.id.button_go).performClick();
    }

    @Test
    public void opensDefaultThenSavedHomePage() {
        // With no saved link, the first start loads the built-in default; a link saved afterwards
        // is loaded by the next start and also shown in the address field.
        assertEquals("https://www.google.com", web(start()).getLastLoadedUrl());
        PreferencesHelper.setDefaultLink(context, "https://example.org/home");
        BrowserActivity a = start();
        assertEquals("https://example.org/home", web(a).getLastLoadedUrl());
        assertEquals("https://example.org/home",
                ((EditText) a.findViewById(R.id.edit_text_address)).getText().toString());
    }

    @Test
    public void typedAddressGetsSchemeOnlyWhenBare() {
        BrowserActivity a = start();
        type(a, " example.com ");
        assertEquals("http://example.com", web(a).getLastLoadedUrl());
        type(a, "https://example.org/a");
        assertEquals("https://example.org/a", web(a).getLastLoadedUrl());
    }

    @Test
    public void backWalksHistoryBeforeLeaving() {
        BrowserActivity a = start();
        web(a).pushEntryToHistory("http://example.com/1");
        web(a).pushEntryToHistory("http://example.com/2");
        // With two history entries, the first back goes to the earlier page and keeps the
        // activity; the second finds nothing to go back to and finishes it.
        a.onBackPressed();
        assertEquals("http://example.com/1", ((WebView) a.findViewById(R.id.web_view)).getUrl());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void menuSavesCurrentPageAsHome() {
        BrowserActivity a = start();
        type(a, "example.net");
        // The saved home page is the loaded address with its added scheme, not the bare text that
        // was typed.
        shadowOf(a).clickMenuItem(R.id.action_set_home_page);
        assertEquals("http://example.net", PreferencesHelper.getDefaultLink(context));
    }
}
