/*
 * Opens the About, Terms and Conditions and Help pages from Home's drawer after signing in a
 * seeded driver, and checks each against the fake server. About and Help compare their text with
 * the page descriptions in the server's data, read before the screen fetches them. Terms checks
 * the URL loaded into its WebView, and that drawer item 0 opened from Home does not start another
 * Home.
 */
package com.brimetec.taxionthegodriver;

import android.content.Intent;
import android.webkit.WebView;

import com.brimetec.taxionthegodriver.Main.About;
import com.brimetec.taxionthegodriver.Main.Help;
import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.TermsandConditions;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The About, Terms and Conditions and Help pages, each opened from the drawer. */
public class PagesTest extends AppTest {
    /**
     * Home screen signed in before each test; every test opens its page through this instance's
     * drawer.
     */
    private Home home;

    @Before
    public void signedIn() {
        server.seedDriver("tom@example.com", "secret1");
        home = signIn("tom@example.com", "secret1", Home.class);
    }

    @Test
    public void aboutShowsTheServersAboutPage() throws Exception {
        // The expected text comes from the server's data, so the test follows whatever about_app
        // description the server serves.
        String page = server.data.getJSONObject("pages").getJSONObject("about_app").getString("description");
        // Drawer position 6 opens About; Terms uses 5 and Help 4.
        drawer(home, 6);
        About about = next(About.class);
        // The content view holds the description plus a trailing newline, so the comparison
        // appends "\n".
        waitFor(() -> texts(about.findViewById(R.id.txt_content)).equals(page + "\n"));
        assertShows("About App", texts(about.findViewById(R.id.txt_title)));
        assertShows("Version 2.1", texts(about.findViewById(R.id.txtversion)));
    }

    @Test
    public void termsLoadTheServersTermsPage() {
        drawer(home, 5);
        TermsandConditions terms = next(TermsandConditions.class);
        WebView page = (WebView) terms.findViewById(R.id.webview);
        // The page URL is the server's base URL plus "users/terms/driver", which ties the WebView
        // to the fake server.
        assertEquals(server.getUrl() + "users/terms/driver", shadowOf(page).getLastLoadedUrl());
        drawer(home, 0);
        // Drains every activity Home started, so none of them may be a second Home, including the
        // one from drawer item 0.
        for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(Home.class.getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void helpShowsTheServersHelpPage() throws Exception {
        String page = server.data.getJSONObject("pages").getJSONObject("help").getString("description");
        drawer(home, 4);
        Help help = next(Help.class);
        // Same check as About: the help description plus a trailing newline.
        waitFor(() -> texts(help.findViewById(R.id.txt_content)).equals(page + "\n"));
        assertShows("Help", texts(help.findViewById(R.id.txt_title)));
    }
}
