/*
 * Drives the driver's account screens against the server and checks what they show and send. The
 * tests read every profile field and open a document full-size, and walk a password change through
 * its refusals. They also pick a rejected document from the camera or the gallery, fail an upload
 * once, then upload it and compare the stored bytes. The last test checks the messages shown when
 * there is nothing to upload or nothing has been chosen.
 */
package com.brimetec.taxionthegodriver;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.brimetec.taxionthegodriver.Main.ChangePassword;
import com.brimetec.taxionthegodriver.Main.DocumentRejected;
import com.brimetec.taxionthegodriver.Main.Fullview;
import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.Profile;
import com.brimetec.taxionthegodriver.Main.Register_Success;
import com.brimetec.taxionthegodriver.Util.Urlutil;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile with its documents, changing the password, and re-uploading a rejected document. */
public class AccountTest extends AppTest {

    @Test
    public void profileShowsDriverTaxiAndDocumentsAndOpensADocument() {
        // The seeded row is edited in place; the profile below shows these values, so the edits
        // reach what the server returns.
        String id = server.seedDriver("tom@example.com", "secret1");
        server.rows("details", "user_id", id).get(0).put("passport_number", "P" + id);
        server.rows("details", "user_id", id).get(0).put("date_of_expiry", "2031/02/03");
        Home home = signIn("tom@example.com", "secret1", Home.class);
        drawer(home, 1);
        Profile profile = next(Profile.class);
        // Profile fields fill after its request returns, so the email is awaited before any other
        // field is read.
        waitFor(() -> field(profile, R.id.profile_et_email).equals("tom@example.com"));
        Map<String, String> user = server.row("users", id);
        // The mobile is shown with +61 ahead of the stored number.
        assertEquals("+61" + user.get("mobile"), field(profile, R.id.profile_et_mobile));
        assertEquals("Sydney", field(profile, R.id.profile_et_city));
        assertEquals("REG" + id, field(profile, R.id.vehicle_et_registrationnumber));
        assertEquals("Toyota(Camry)", field(profile, R.id.vehicle_et_variant));
        assertEquals("Sedan", field(profile, R.id.vehicle_et_cartype));
        assertEquals("L" + id, field(profile, R.id.driver_et_licencenumber));
        assertEquals("P" + id, field(profile, R.id.driver_et_passportnumber));
        assertEquals("2031/02/03", field(profile, R.id.driver_et_doexpiry));
        assertEquals("true", field(profile, R.id.vehicle_et_registeredinyour));
        assertEquals("Sydney", field(profile, R.id.bank_et_branch));

        // The licence image opens the full view with document 1's URL as its image extra and
        // DRIVER LICENCE as its title.
        click(profile, R.id.registration_img_licence1);
        Fullview full = next(Fullview.class);
        assertEquals(server.rows("docs", "user_id", id, "document_id", "1").get(0).get("document_url"),
                full.getIntent().getStringExtra("image"));
        assertShows("DRIVER LICENCE", texts(full.findViewById(R.id.title_txt)));
        // Opened directly with another path, the full view must still dismiss its dialog.
        open(Fullview.class, new Intent().putExtra("image", "img/none.png").putExtra("title", "NONE"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changePasswordRefusesAWrongOrUnconfirmedPasswordThenChangesIt() {
        server.seedDriver("ann@example.com", "secret1");
        Home home = signIn("ann@example.com", "secret1", Home.class);
        home.findViewById(R.id.img_profile).performClick();
        Profile profile = next(Profile.class);
        assertTrue(clickText(profile.findViewById(R.id.root), "CHANGE PASSWORD"));
        ChangePassword change = next(ChangePassword.class);
        // With a URL typed as the current password, a long press on submit must leave the app's
        // base URL at the server's address.
        type(change, R.id.et_pwdcurrent, "http://example.com/");
        change.findViewById(R.id.btn_submit).performLongClick();
        assertEquals(server.getUrl(), Urlutil.COMMON_URL);

        // The wrong current password is reported only after the server answers, hence the wait.
        submit(change, "wrong12", "newpass1", "newpass1");
        waitFor(() -> "Current password is wrong".equals(toast()));
        // A repeat that differs is refused with a toast that is already there straight after the
        // click.
        submit(change, "secret1", "newpass1", "newpass2");
        assertEquals("Passwords are not same.", toast());
        submit(change, "secret1", "newpass1", "newpass1");
        waitFor(() -> dialogTexts().contains("Your password has been changed"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // OK on the success dialog finishes the screen, and signing in with the new password shows
        // the server changed it.
        assertTrue(change.isFinishing());
        signIn("ann@example.com", "newpass1", Home.class);
    }

    @Test
    public void rejectedDocumentIsChosenFromTheGalleryAndUploadedAgain() throws Exception {
        String id = server.seedDriver("joe@example.com", "secret1");
        // Rejecting document 3 makes sign-in land on the rejected-documents screen.
        server.rejectDocument(id, "3", "The registration is not readable");
        DocumentRejected screen = signIn("joe@example.com", "secret1", DocumentRejected.class);
        // Only the vehicle registration section shows; the licence front side stays hidden.
        waitFor(() -> screen.findViewById(R.id.driver_vehicle_doc_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.driver_front_side_layout).getVisibility());
        // Submitting before any file is chosen names the missing document.
        click(screen, R.id.btn_submit);
        assertEquals("Choose your Vehicle registration document", toast());

        // The gallery file holds the bytes of document 1 as served, so the final upload can be
        // compared byte for byte.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "registration.png");
        byte[] image = read(server.getUrl() + server.rows("docs", "user_id", id, "document_id", "1").get(0).get("document_url"));
        Files.write(picture.toPath(), image);
        RegistrationTest.Gallery.file = picture.getAbsolutePath();
        Robolectric.buildContentProvider(RegistrationTest.Gallery.class).create("media");
        // Gives the content resolver an output stream for this media URI, so the app can write to
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7/8"), new ByteArrayOutputStream());
        // Storage is granted up front but the camera is not, so the first Camera choice asks for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        choose(screen, "Camera");
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, Camera starts a capture whose output URI's last segment
        // names the file; the test writes the image there as the camera would.
        Intent capture = choose(screen, "Camera");
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), photo.getLastPathSegment()).toPath(), image);
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        // The captured result is copied to a non-empty temp_ file in external storage.
        assertTrue(Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.startsWith("temp_"))[0].length() > 0);
        shadowOf(screen).receiveResult(choose(screen, "Gallery"), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // With requests aimed at port 1 on localhost the upload fails and shows the retry toast;
        // the server address is put back afterwards.
        Urlutil.COMMON_URL = "http://localhost:1/";
        click(screen, R.id.btn_submit);
        waitFor(() -> "Documents could not be uploaded. Please try again.".equals(toast()));
        Urlutil.COMMON_URL = server.getUrl();

        click(screen, R.id.registration_txt_reistration);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gallery");
        // This time the gallery is answered with a content URI rather than a file URI.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        click(screen, R.id.btn_submit);
        waitFor(() -> dialogTexts().contains("Documents Uploaded Successfully"));
        // The re-uploaded document is pending and the server holds exactly the chosen bytes.
        Map<String, String> doc = server.rows("docs", "user_id", id, "document_id", "3").get(0);
        assertEquals("pending", doc.get("status"));
        assertArrayEquals(image, read(server.getUrl() + doc.get("document_url")));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        next(Register_Success.class);
    }

    @Test
    public void documentsScreenUploadsNothingUnasked() throws Exception {
        String id = server.seedDriver("kim@example.com", "secret1");
        // Keeps only the first document type in the server's data.
        server.data.put("document_types", new JSONArray().put(server.data.getJSONArray("document_types").get(0)));
        signIn("kim@example.com", "secret1", Home.class);
        DocumentRejected screen = open(DocumentRejected.class, new Intent());
        // Waits for the screen's latest dialog to close before submitting.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(screen, R.id.btn_submit);
        // With nothing rejected there is nothing to upload; once document 1 is rejected, its front
        // side shows and submitting names it.
        assertEquals("No documents to upload", toast());
        server.rejectDocument(id, "1", "Blurred");
        DocumentRejected again = open(DocumentRejected.class, new Intent());
        waitFor(() -> again.findViewById(R.id.driver_front_side_layout).getVisibility() == View.VISIBLE);
        click(again, R.id.btn_submit);
        assertEquals("Choose your Licence document(Front side)", toast());
    }

    /**
     * Taps the registration text, picks the source in the dialog and returns the intent started
     * for a result, or null when nothing was started, as when the camera permission is asked for
     * first.
     */
    private static Intent choose(DocumentRejected screen, String source) {
        click(screen, R.id.registration_txt_reistration);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), source);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    private static String field(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private static void submit(ChangePassword screen, String current, String fresh, String repeat) {
        type(screen, R.id.et_pwdcurrent, current);
        type(screen, R.id.et_pwdnew, fresh);
        type(screen, R.id.et_pwdrepeat, repeat);
        click(screen, R.id.btn_submit);
    }

    /**
     * Reads the whole response body in 4096-byte chunks until the stream reports its end.
     */
    private static byte[] read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
