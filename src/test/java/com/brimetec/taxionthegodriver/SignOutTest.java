/*
 * Signs a seeded driver in and works the drawer on Home. The footer's signout control asks for
 * confirmation. On yes, it clears both session values, blanks the driver's push token on the
 * server, finishes Home and opens Login with the "finish" extra. Every other drawer item is
 * expected to open its screen, and item 0 from the last of them returns to Home and finishes that
 * screen.
 */
package com.brimetec.taxionthegodriver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.brimetec.taxionthegodriver.Main.About;
import com.brimetec.taxionthegodriver.Main.Help;
import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.Login_Activity;
import com.brimetec.taxionthegodriver.Main.Profile;
import com.brimetec.taxionthegodriver.Main.TermsandConditions;
import com.brimetec.taxionthegodriver.Main.TripEarnings;
import com.brimetec.taxionthegodriver.Main.TripHistory;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer of a signed-in driver: its screens, and signing out from its footer. */
public class SignOutTest extends AppTest {

    @Test
    public void signOutAsksThenEndsTheSession() {
        String id = server.seedDriver("sam@example.com", "secret12");
        Home home = signIn("sam@example.com", "secret12", Home.class);
        // Waits until a token is registered, so the empty token checked at the end shows that
        // sign-out cleared it.
        waitFor(() -> !server.row("users", id).get("token").isEmpty());
        ListView menu = (ListView) home.findViewById(R.id.lst_menu_items);
        // Signout sits in the last row of the menu. That row is built through getView at count -
        // 1, and its txt_signout is clicked directly.
        menu.getAdapter().getView(menu.getAdapter().getCount() - 1, null, menu).findViewById(R.id.txt_signout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout ?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Login_Activity login = next(Login_Activity.class);
        assertTrue(login.getIntent().getBooleanExtra("finish", false));
        assertEquals("", SessionManager.getSession(Util.session_USERID, home));
        assertEquals("", SessionManager.getSession(Util.session_USERDETAILS, home));
        assertEquals("", server.row("users", id).get("token"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void eachDrawerItemOpensItsScreen() {
        server.seedDriver("sam@example.com", "secret12");
        Home home = signIn("sam@example.com", "secret12", Home.class);
        // Positions in this array match drawer positions. Position 0, Home, is skipped in the loop
        // and used at the end.
        Class<?>[] screens = {Home.class, Profile.class, TripHistory.class, TripEarnings.class, Help.class,
                TermsandConditions.class, About.class};
        Activity shown = home;
        for (int i = 1; i < screens.length; i++) {
            // Each item is opened from Home's drawer, so Home must still not be finishing after
            // the loop.
            drawer(home, i);
            shown = next(screens[i].asSubclass(Activity.class));
        }
        assertFalse(home.isFinishing());
        // Item 0 is tapped on the last screen opened, About.
        drawer(shown, 0);
        next(Home.class);
        assertTrue(shown.isFinishing());
    }
}
