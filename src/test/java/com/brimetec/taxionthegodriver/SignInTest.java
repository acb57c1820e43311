/*
 * Signs seeded drivers in through the login screen. A successful sign-in must save the user id and
 * the user JSON in the session and open Home, or, for an inactive driver, the registration step
 * matching the server's status value. The form refuses an empty, malformed or short entry with a
 * toast, and a wrong password is answered with a dialog. An account already on another device must
 * be confirmed, and confirming sends one forced-logout push to the old token. Forgot password must
 * set a reset code on the server.
 */
package com.brimetec.taxionthegodriver;

import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.brimetec.taxionthegodriver.Main.Forgot_password;
import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.Login_Activity;
import com.brimetec.taxionthegodriver.Main.Register_Bankaccount;
import com.brimetec.taxionthegodriver.Main.Register_Driverdetails;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Login checks what is typed, asks the server and opens the step the driver has reached. */
public class SignInTest extends AppTest {

    /**
     * Reads a session value from the application context. A key with nothing stored reads as ""
     * here.
     */
    private static String session(String key) {
        return SessionManager.getSession(key, RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInOpensTheDriversStep() {
        String id = server.seedDriver("sam@example.com", "secret12");
        signIn("sam@example.com", "secret12", Home.class);
        assertEquals(id, session(Util.session_USERID));
        // The stored details are the user JSON, so the id is looked for as the substring
        // "user_id":"<id>".
        assertShows("\"user_id\":\"" + id + "\"", session(Util.session_USERDETAILS));

        String details = server.seedDriver("dee@example.com", "secret12");
        // Status "2" with active "false" is expected to open Register_Driverdetails with the id
        // passed as the "user_id" extra.
        server.row("users", details).put("status", "2");
        server.row("users", details).put("active", "false");
        assertEquals(details, signIn("dee@example.com", "secret12", Register_Driverdetails.class).getIntent().getStringExtra("user_id"));

        String bank = server.seedDriver("bo@example.com", "secret12");
        // Status "5" with active "false" is expected to open Register_Bankaccount in the same way.
        server.row("users", bank).put("status", "5");
        server.row("users", bank).put("active", "false");
        assertEquals(bank, signIn("bo@example.com", "secret12", Register_Bankaccount.class).getIntent().getStringExtra("user_id"));
    }

    @Test
    public void loginRefusesBadInputAndWrongPassword() {
        server.seedDriver("sam@example.com", "secret12");
        Login_Activity login = open(Login_Activity.class, new Intent());
        // Nothing is typed yet, so the first toast is about the missing email.
        click(login, R.id.btn_login_submit);
        assertEquals("Please enter email address", toast());
        // "sam@example" has no dot after the @ and is refused as not valid.
        type(login, R.id.et_login_username, "sam@example");
        click(login, R.id.btn_login_submit);
        assertEquals("Please enter valid email address", toast());
        type(login, R.id.et_login_username, "sam@example.com");
        // The five-character "12345" is refused on the form, while the wrong eight-character
        // "secret13" below gets as far as the server's answer.
        type(login, R.id.et_login_password, "12345");
        click(login, R.id.btn_login_submit);
        assertEquals("Invalid password", toast());

        type(login, R.id.et_login_password, "secret13");
        click(login, R.id.btn_login_submit);
        // The wrong password is answered with a dialog, not a toast, and no user id is saved.
        waitFor(() -> dialogTexts().contains("Invalid email or password"));
        assertShows("Login failed", dialogTexts());
        assertEquals("", session(Util.session_USERID));
    }

    @Test
    public void signingOutTheOtherDeviceSignsInHere() {
        String id = server.seedDriver("sam@example.com", "secret12");
        // Gives the account another device and push token, so the sign-in below meets an existing
        // session.
        server.row("users", id).put("device", "old-phone");
        server.row("users", id).put("token", "old-token");
        Login_Activity login = open(Login_Activity.class, new Intent());
        type(login, R.id.et_login_username, "sam@example.com");
        type(login, R.id.et_login_password, "secret12");
        click(login, R.id.btn_login_submit);
        waitFor(() -> dialogTexts().contains("Your account is signed in on another device"));
        // Before the driver confirms, no push has been queued.
        assertTrue(server.drain().isEmpty());

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming signs in here. Exactly one push goes to the old token, carrying the action
        // forceful_logout.
        next(Home.class);
        assertEquals(id, session(Util.session_USERID));
        List<Map<String, String>> pushes = server.drain();
        assertEquals(1, pushes.size());
        assertEquals("forceful_logout", pushes.get(0).get("action"));
        assertEquals(id, pushes.get(0).get("user_id"));
        assertEquals("old-token", pushes.get(0).get("token"));
    }

    @Test
    public void forgotPasswordSendsTheEmail() {
        String id = server.seedDriver("sam@example.com", "secret12");
        Login_Activity login = open(Login_Activity.class, new Intent());
        click(login, R.id.ForgetPwd_txt);
        Forgot_password forgot = next(Forgot_password.class);
        type(forgot, R.id.register_et_email, "sam@example.com");
        click(forgot, R.id.btn_next);
        waitFor(forgot::isFinishing);
        assertEquals("Password reset instructions have been sent to sam@example.com", toast());
        // Only a non-empty reset code is checked, not its value.
        assertTrue(server.row("users", id).get("reset_code").length() > 0);
    }
}
