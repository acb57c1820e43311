/*
 * Walks driver registration from Login's Register Now through user info, mobile verification by
 * code or Account Kit, driver and vehicle details, document upload, the admin's decision, bank
 * account and Home. Most tests begin with driver(email, status), which registers through the
 * server's endpoint and sets the stored status, so signing in lands on the screen for that step.
 * Screens the app starts for a result are answered by helpers: pick for List_Activity, photo for
 * the gallery and accountKit for Account Kit, each handing the result back with receiveResult.
 * Before each test gallery() writes a PNG and registers the Gallery provider, so every media query
 * returns that file. push() turns the server's queued push into the intent its notification would
 * open.
 */
package com.brimetec.taxionthegodriver;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brimetec.taxionthegodriver.Domain.Place;
import com.brimetec.taxionthegodriver.Main.DocumentRejected;
import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.List_Activity;
import com.brimetec.taxionthegodriver.Main.Login_Activity;
import com.brimetec.taxionthegodriver.Main.RegisterMobile_verfication;
import com.brimetec.taxionthegodriver.Main.Register_Bankaccount;
import com.brimetec.taxionthegodriver.Main.Register_ChangeMobilenummber;
import com.brimetec.taxionthegodriver.Main.Register_Driverdetails;
import com.brimetec.taxionthegodriver.Main.Register_Success;
import com.brimetec.taxionthegodriver.Main.Register_Userinfo;
import com.brimetec.taxionthegodriver.Main.Register_Vehicledetails;
import com.brimetec.taxionthegodriver.Main.Register_Verifymobile;
import com.brimetec.taxionthegodriver.Main.Splash_Activity;
import com.brimetec.taxionthegodriver.Main.TermsandConditions;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: from Login's Register Now through each step to the admin's approval and Home. */
public class RegistrationTest extends AppTest {

    /**
     * Media image 7; Gallery.insert returns this URI with "8" appended, the same URI that
     * gallery() registers an output stream for.
     */
    private static final Uri PHOTO = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");

    @Before
    public void gallery() throws Exception {
        // Writes an 8x8 blue PNG to the cache directory; the path is what Gallery returns for
        // every row and what the camera test copies.
        Gallery.file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png").getAbsolutePath();
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(Gallery.file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The provider is registered under the "media" authority, so media store URIs such as
        // PHOTO resolve to it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Uri.withAppendedPath(PHOTO, "8"), new ByteArrayOutputStream());
        // Storage permission is granted up front; camera permission is granted only in the vehicle
        // test, just before the camera is used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Logging Account Kit out keeps a login from one test out of the next.
        AccountKit.logOut();
    }

    @Test
    public void registerNowCreatesTheDriverFromTheFormAndItsLists() {
        Login_Activity login = open(Login_Activity.class, new Intent());
        click(login, R.id.RegisterNw);
        Register_Userinfo form = next(Register_Userinfo.class);
        pick(form, R.id.register_txt_countrycode, "Australia");
        pick(form, R.id.register_txt_country, "Australia");
        pick(form, R.id.register_txt_state, "New South Wales");
        pick(form, R.id.register_txt_city, "Sydney");
        // Picking Australia as the country code shows "+61", which the server then stores as
        // country_code.
        assertShows("+61", texts(form.findViewById(R.id.register_txt_countrycode)));
        assertShows("Sydney", texts(form.findViewById(R.id.register_txt_city)));
        type(form, R.id.register_txt_fname, "Ann");
        type(form, R.id.register_txt_sname, "Lee");
        type(form, R.id.register_txt_email, "ann@example.com");
        type(form, R.id.register_txt_password, "secret1");
        // The repeat differs from the password, so next is refused with a toast and no user is
        // created.
        type(form, R.id.register_txt_password_repeat, "secret2");
        type(form, R.id.register_txt_mobile, "412345670");
        click(form, R.id.btn_next);
        assertEquals("Passwords not matching", toast());

        type(form, R.id.register_txt_password_repeat, "secret1");
        click(form, R.id.btn_next);
        ok();
        next(Register_Driverdetails.class);
        Map<String, String> driver = server.rows("users", "email", "ann@example.com").get(0);
        assertEquals("+61", driver.get("country_code"));
        // After signing up, the new user's id is kept in the session, which the next screens read.
        assertEquals(driver.get("id"), SessionManager.getSession(Util.session_USERID, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void mobileIsVerifiedByItsCodeAfterTheNumberChanges() throws Exception {
        String id = driver("ben@example.com", 1);
        // as Register_Userinfo keeps it after signing up on this phone
        SessionManager.saveSession(Util.session_USERID, id, RuntimeEnvironment.getApplication());
        Login_Activity login = open(Login_Activity.class, new Intent());
        click(login, R.id.RegisterNw);
        click(next(Register_Userinfo.class), R.id.header_img_next);
        Register_Verifymobile verify = next(Register_Verifymobile.class);
        // One digit is not a valid code, so next only shows a toast.
        type(verify, R.id.et_verify_mobno1, "1");
        click(verify, R.id.btn_next);
        assertEquals("Please provide your valid verification code", toast());

        click(verify, R.id.register_verify_changemobile);
        Register_ChangeMobilenummber change = next(Register_ChangeMobilenummber.class);
        // Changing to India with a new number stores "+91" on the user and finishes the change
        // screen.
        pick(change, R.id.register_txt_countrycode, "India");
        type(change, R.id.register_et_mobile, "9876543210");
        click(change, R.id.btn_next);
        waitFor(change::isFinishing);
        assertEquals("+91", server.row("users", id).get("country_code"));

        // The code stored by the server is typed one character per field; substring(i, i + 1)
        // takes each of its first four characters.
        String code = server.row("users", id).get("phone_activation_code");
        int[] digits = {R.id.et_verify_mobno1, R.id.et_verify_mobno2, R.id.et_verify_mobno3, R.id.et_verify_mobno4};
        for (int i = 0; i < 4; i++) {
            type(verify, digits[i], code.substring(i, i + 1));
        }
        click(verify, R.id.btn_next);
        // A correct code marks the mobile verified and moves status from 1 to 2.
        ok();
        next(Register_Driverdetails.class);
        assertEquals("true", server.row("users", id).get("mobile_verified"));
        assertEquals("2", server.row("users", id).get("status"));
    }

    @Test
    public void accountKitNumberIsRecordedForADriverAtStatusOne() throws Exception {
        String id = driver("cal@example.com", 1);
        RegisterMobile_verfication screen = signIn("cal@example.com", "secret1", RegisterMobile_verfication.class);
        // The first continue starts Account Kit and leaves this screen open.
        click(screen, R.id.btn_continue);
        assertFalse(screen.isFinishing());
        // Backing out of Account Kit returns no number, so the screen shows a toast and its button
        // reads VERIFY.
        accountKit(screen, null);
        assertEquals("Wrong OTP entered", toast());
        assertShows("VERIFY", texts(screen.findViewById(R.id.btn_continue)));

        click(screen, R.id.btn_continue);
        // The number is stored without its space, with Account Kit's default country code "+44",
        // and status becomes 2.
        accountKit(screen, "7700 900123");
        ok();
        next(Register_Driverdetails.class);
        assertEquals("7700900123", server.row("users", id).get("mobile"));
        assertEquals("+44", server.row("users", id).get("country_code"));
        assertEquals("2", server.row("users", id).get("status"));
    }

    @Test
    public void driverDetailsGoOnToTheVehicle() throws Exception {
        String id = driver("dan@example.com", 2);
        Register_Driverdetails form = signIn("dan@example.com", "secret1", Register_Driverdetails.class);
        type(form, R.id.register_txt_address, "1 George Street");
        pick(form, R.id.register_txt_country, "Australia");
        pick(form, R.id.register_txt_state, "Victoria");
        pick(form, R.id.register_txt_city, "Melbourne");
        type(form, R.id.register_et_dlicencenumber, "L123");
        pick(form, R.id.register_et_licissuedcountry, "Australia");
        pick(form, R.id.register_et_licissuedstate, "Victoria");
        pick(form, R.id.register_txt_demeritpoint, "3");
        click(form, R.id.btn_next);
        // Every field is filled but the expiry date, so next only shows a toast.
        assertEquals("Please choose date of expiry", toast());

        click(form, R.id.register_et_doexpiry);
        // onDateSet months count from 0, so (2030, 0, 5) is stored as "2030/01/05".
        form.onDateSet(null, 2030, 0, 5);
        click(form, R.id.btn_next);
        ok();
        next(Register_Vehicledetails.class);
        Map<String, String> details = server.rows("details", "user_id", id).get(0);
        assertEquals("2030/01/05", details.get("date_of_expiry"));
        assertEquals("Victoria", details.get("issued_state"));
        // Melbourne's pick stores city_id "3", and the step moves status to 3.
        assertEquals("3", server.row("users", id).get("city_id"));
        assertEquals("3", server.row("users", id).get("status"));
    }

    @Test
    public void vehicleDetailsUploadTheGalleryPhoto() throws Exception {
        String id = driver("eve@example.com", 3);
        Register_Vehicledetails form = signIn("eve@example.com", "secret1", Register_Vehicledetails.class);
        click(form, R.id.register_txt_taxivariant);
        // A variant cannot be chosen before a taxi type.
        assertEquals("Please choose your taxi type.", toast());

        pick(form, R.id.register_txt_taxitype, "Sedan");
        pick(form, R.id.register_txt_taxivariant, "Toyota Prius");
        // Switching to SUV after choosing a Prius leaves no variant selected, so next is refused.
        pick(form, R.id.register_txt_taxitype, "SUV");
        click(form, R.id.btn_next);
        assertEquals("Please select Vehicle Variant.", toast());

        pick(form, R.id.register_txt_taxitype, "Sedan");
        pick(form, R.id.register_txt_taxivariant, "Toyota Prius");
        pick(form, R.id.register_et_yearofmake, "2018");
        type(form, R.id.register_et_registrationnumber, "ABC123");
        type(form, R.id.register_et_doors, "4");
        click(form, R.id.register_et_expiryofreg);
        form.onDateSet(null, 2031, 5, 30);
        click(form, R.id.register_et_expiryinsurance);
        form.onDateSet(null, 2030, 11, 1);
        // Photo 1 is picked twice, replacing the first choice; photo 2 is picked from the gallery
        // and then replaced by the camera shot below.
        photo(form, R.id.register_txt_photo1);
        photo(form, R.id.register_txt_photo1);
        photo(form, R.id.register_txt_photo2);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(form, R.id.register_txt_photo2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Camera");
        // The camera intent carries an EXTRA_OUTPUT URI; the test PNG is copied to the Pictures
        // folder under that URI's last segment, and the result returns with no data, so the app
        // reads the file.
        Intent shot = shadowOf(form).getNextStartedActivityForResult().intent;
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(Gallery.file).toPath(), new File(form.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(form).receiveResult(shot, Activity.RESULT_OK, null);
        // Pointing the base URL at "gone/" makes the upload fail with a toast; the URL is restored
        // before the retry.
        Urlutil.COMMON_URL = server.getUrl() + "gone/";
        click(form, R.id.btn_next);
        waitFor(() -> "Vehicle information was not saved. Please try again.".equals(toast()));

        Urlutil.COMMON_URL = server.getUrl();
        click(form, R.id.btn_next);
        waitFor(() -> dialogTexts().contains("Vehicle information"));
        ok();
        next(DocumentRejected.class);
        Map<String, String> taxi = server.rows("taxis", "user_id", id).get(0);
        // The Prius is variant "2"; month 5 is June, giving "2031/06/30"; photo_2 is the camera's
        // .jpg and photo_3 stays null as it was never chosen.
        assertEquals("2", taxi.get("taxi_variant_id"));
        assertEquals("2031/06/30", taxi.get("expiry_of_registration"));
        assertTrue(taxi.get("photo_2").endsWith(".jpg"));
        assertEquals(null, taxi.get("photo_3"));
        assertEquals("4", server.row("users", id).get("status"));
    }

    @Test
    public void documentsUploadEachChosenImage() throws Exception {
        String id = driver("fay@example.com", 4);
        DocumentRejected docs = signIn("fay@example.com", "secret1", DocumentRejected.class);
        // The document layouts appear only after the screen loads; submitting with no image names
        // the first one missing.
        waitFor(() -> docs.findViewById(R.id.driver_insurance_doc_layout).getVisibility() == View.VISIBLE);
        click(docs, R.id.btn_submit);
        assertEquals("Choose your Licence document(Front side)", toast());

        // All four labels get the gallery image, so four pending documents are stored and status
        // becomes 5.
        for (int label : new int[]{R.id.registration_txt_licside1, R.id.registration_txt_licside2,
                R.id.registration_txt_reistration, R.id.registration_txt_insurance}) {
            photo(docs, label);
        }
        click(docs, R.id.btn_submit);
        waitFor(() -> dialogTexts().contains("Documents Uploaded"));
        ok();
        next(Register_Success.class);
        assertEquals(4, server.rows("docs", "user_id", id, "status", "pending").size());
        assertEquals("5", server.row("users", id).get("status"));
    }

    @Test
    public void approvalLeadsThroughTheBankAccountToHome() throws Exception {
        String id = uploaded("gus@example.com");
        server.approveDocuments(id);
        // After approval the server queues a push whose notification opens Register_Bankaccount.
        Intent tapped = push();
        assertEquals(Register_Bankaccount.class.getName(), tapped.getComponent().getClassName());
        Register_Bankaccount bank = signIn("gus@example.com", "secret1", Register_Bankaccount.class);
        // The bank spinner is filled from the server; its 4 entries must be there before the form
        // is used.
        waitFor(() -> bank.<Spinner>findViewById(R.id.register_txt_bank_bankname).getCount() == 4);
        click(bank, R.id.txt_terms);
        next(TermsandConditions.class);
        type(bank, R.id.register_txt_bank_holdername, "Gus Lee");
        type(bank, R.id.register_txt_bank_acno, "12345678");
        type(bank, R.id.register_txt_bank_branch, "Sydney");
        type(bank, R.id.register_txt_bank_state, "New South Wales");
        click(bank, R.id.btn_next);
        // The form is filled, but the terms box is not ticked, so next only shows a toast.
        assertEquals("Please agree to our Terms and Conditions.", toast());

        click(bank, R.id.img_check);
        click(bank, R.id.btn_next);
        Register_Success success = next(Register_Success.class);
        // No bank was picked, so the spinner's default entry is saved as bank_name.
        assertEquals("Commonwealth Bank", server.rows("banks", "user_id", id).get(0).get("bank_name"));
        click(success, R.id.btn_continue);
        next(Splash_Activity.class);
        Login_Activity login = next(Login_Activity.class);
        // The account is activated before the login, so signing in reaches Home.
        server.activate(id);
        type(login, R.id.et_login_username, "gus@example.com");
        type(login, R.id.et_login_password, "secret1");
        click(login, R.id.btn_login_submit);
        next(Home.class);
    }

    @Test
    public void rejectionBringsTheDriverBackToTheDocuments() throws Exception {
        String id = uploaded("hal@example.com");
        signIn("hal@example.com", "secret1", Register_Success.class);
        // The "Documents" title extra gives the success screen its in-progress heading.
        Register_Success titled = open(Register_Success.class, new Intent().putExtra("title", "Documents"));
        assertShows("Verification In-Progress", texts(titled.findViewById(R.id.title_txt)));
        // Rejecting document type "3" queues a push whose intent has mType "rejected"; opened with
        // it, the screen shows the vehicle document and hides the licence front side.
        server.rejectDocument(id, "3", "Unreadable");
        Intent tapped = push();
        assertEquals("rejected", tapped.getStringExtra("mType"));
        DocumentRejected docs = open(DocumentRejected.class, tapped);
        waitFor(() -> docs.findViewById(R.id.driver_vehicle_doc_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, docs.findViewById(R.id.driver_front_side_layout).getVisibility());
        // A later sign-in also lands on the document screen.
        signIn("hal@example.com", "secret1", DocumentRejected.class);
    }

    /** Opens the list the field asks for, taps the named row and hands the list's result back. */
    private static void pick(Activity screen, int field, String row) {
        click(screen, field);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        List_Activity list = open(List_Activity.class, asked);
        ListView rows = list.findViewById(R.id.list_view);
        // A one-element array lets the lambda record the index; the loop keeps the last row whose
        // name matches, and the wait lasts until the list has loaded one.
        int[] at = {-1};
        waitFor(() -> {
            for (int i = 0; i < rows.getCount(); i++) {
                at[0] = ((Place) rows.getItemAtPosition(i)).getName().equals(row) ? i : at[0];
            }
            return at[0] >= 0;
        });
        rows.performItemClick(null, at[0], 0);
        ShadowActivity shown = shadowOf(list);
        // The list's own result code and intent are handed to the asking screen, as the system
        // would do when the list finishes.
        shadowOf(screen).receiveResult(asked, shown.getResultCode(), shown.getResultIntent());
    }

    /** Taps a photo label, chooses Gallery and picks the image row of the media store. */
    private static void photo(Activity screen, int label) {
        click(screen, label);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gallery");
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The Gallery choice must start a pick, which is answered with PHOTO as the chosen image.
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(PHOTO));
    }

    /** Answers the Account Kit screen the app opened: Back, or the number after its default code and NEXT. */
    private static void accountKit(Activity screen, String number) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        AccountKitActivity kit = open(AccountKitActivity.class, asked);
        if (number == null) {
            kit.onBackPressed();
        } else {
            // The number field is the second child of the second child of the form at the content
            // root, so this depends on Account Kit's layout.
            ViewGroup form = (ViewGroup) ((ViewGroup) kit.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) ((ViewGroup) form.getChildAt(1)).getChildAt(1)).setText(number);
            clickText(form, "NEXT");
        }
        shadowOf(screen).receiveResult(asked, shadowOf(kit).getResultCode(), shadowOf(kit).getResultIntent());
    }

    private static void ok() {
        // Polls until the latest dialog has an OK button to click, since dialogs can appear after
        // server replies.
        waitFor(() -> clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
    }

    /** Hands the server's push to the app and returns the intent its notification opens. */
    private Intent push() {
        // Takes the first push the server queued and hands it to the app's messaging service, as a
        // delivered message would be.
        Map<String, String> sent = server.drain().get(0);
        Robolectric.buildService(FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(sent));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read by id 1; its content intent is what a tap would start.
        Notification shown = shadowOf(manager).getNotification(1);
        return shadowOf(shown.contentIntent).getSavedIntent();
    }

    /** A driver who signed up on another phone and stopped before the given step (Login's status). */
    private String driver(String email, int status) throws Exception {
        // Registers through the same endpoint the app uses; "%2B61" is the URL-encoded "+61".
        post("users/driver_registration.json", "first_name=Ann&last_name=Lee&password=secret1&country_code=%2B61&mobile=412000111&email=" + email);
        Map<String, String> driver = server.rows("users", "email", email).get(0);
        // The stored status decides which registration screen sign-in opens.
        driver.put("status", "" + status);
        return driver.get("id");
    }

    /** A driver whose four documents wait for the admin. */
    private String uploaded(String email) throws Exception {
        String id = driver(email, 4);
        StringBuilder body = new StringBuilder();
        // Builds a multipart body with parts DriverDocuments[1] to [4] and boundary "b", closed by
        // "--b--".
        for (int type = 1; type <= 4; type++) {
            body.append("--b\r\nContent-Disposition: form-data; name=\"DriverDocuments[").append(type)
                    .append("]\"; filename=\"d.png\"\r\n\r\npng\r\n");
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "driver_documents/re_upload/" + id + ".json").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        http.getOutputStream().write((body + "--b--\r\n").getBytes(StandardCharsets.UTF_8));
        // A response code other than 200 fails the test before the documents are used.
        assertEquals(200, http.getResponseCode());
        return id;
    }

    /** The device's media store as the gallery pick reads it: every image row is the test photo. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so gallery() can set the path before the provider is created.
         */
        static String file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Ignores the URI, selection and order and returns one row whose DATA column is the
            // test file's path.
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            rows.addRow(new Object[]{file});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the URI gallery() registered an output stream for, so writes to the new
            // image succeed.
            return Uri.withAppendedPath(PHOTO, "8");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted; the count is 0.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
