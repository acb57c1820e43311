/*
 * Collects a driver's vehicle details and posts them to the server. Type, variant and year come
 * from a list screen, the two expiry dates from a date picker, the yes/no answers from spinners,
 * and up to three photos from the camera or the gallery. Taps go through chooselist and
 * changeimage, which start other activities; onActivityResult writes each returned choice or photo
 * path into taxitype, taxivariant, carImages and carSlots. The Next button checks the required
 * fields in a fixed order, builds the query string and starts API_vehicledetails, which sends the
 * photos as a multipart POST body on a background thread. currentEditText and currentImageView
 * must be set before the picker or chooser opens, because the callbacks write into whichever view
 * they hold.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.brimetec.taxionthegodriver.Domain.ApiInterface;
import com.brimetec.taxionthegodriver.Domain.Apiclient;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.ImageCompressHelper;
import com.brimetec.taxionthegodriver.Util.MaterialDialog;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements OnDateSetListener so showDatepicker can pass this activity as the picker's callback;
 * onDateSet then fills whichever field currentEditText holds.
 */
public class Register_Vehicledetails extends MainActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Kept so the anonymous listeners and the inner AsyncTask can reach the activity, where `this`
     * would mean the listener or task.
     */
    private Context _mcontext;
    Dialog mDialog;
    Button btn_next;
    /**
     * Target of the next picked date; each expiry field's click listener sets it just before
     * showDatepicker, so onDateSet writes into the tapped field.
     */
    private EditText currentEditText;
    private EditText register_et_registrationnumber, register_et_doors, register_et_expiryinsurance, register_et_expiryofreg;
    private TextView register_et_yearofmake, register_txt_photo1, register_txt_photo2, register_txt_photo3, register_txt_taxitype, register_txt_taxivariant;
    private Spinner register_spinner_regowner, register_spinner_criminal, register_spinner_inspection, register_spinner_insurance, register_spinner_permission, register_spinner_type;
    /**
     * currentImageView is the preview chosen in changeimage; loadImage draws into it and
     * onActivityResult uses it as the key into carSlots. It stays null if changeimage got a view
     * it does not recognise.
     */
    private ImageView register_img_photo3, register_img_photo2, register_img_photo1, currentImageView;


    /**
     * Permission request codes matched in onRequestPermissionsResult; the gallery path uses
     * REQUEST_READ_PERMISSION even though it asks for the write-storage permission.
     */
    private final int REQUEST_READ_PERMISSION = 5001;
    private final int REQUEST_CAMERA_PERMISSION = 5002;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result,
     * after it has checked the list codes.
     */
    private int TAKE_PHOTO = 146, PICK_GALLERY = 365;

    /**
     * Pieces of the multipart body built in API_vehicledetails: each part opens with twoHyphens +
     * boundary + lineEnd, and the body ends with twoHyphens + boundary + twoHyphens. The same
     * boundary goes into the Content-Type header, so the two must match.
     */
    private DataOutputStream outputStream = null;
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    private String boundary = "*****";

    /**
     * Scratch state for the upload copy loop, held on the activity and reused for every file;
     * maxBufferSize caps one read at 1,048,576 bytes.
     */
    private int bytesRead, bytesAvailable, bufferSize;
    private byte[] buffer;
    private int maxBufferSize = 1024 * 1024;
    /**
     * Nothing here changes it from true, so the upload always writes photo parts.
     */
    private boolean uploadPhoto = true;
    /**
     * openCamera sets it to the temp file the camera writes into. onActivityResult then replaces
     * it with the path of the scaled copy or of the gallery image.
     */
    private String image_filepath = "";
    /**
     * carImages and carSlots are parallel lists: carSlots[i] is the preview whose photo path is
     * carImages[i]. Their order is the order of first pick, not the slot number, and the upload
     * names parts by this order.
     */
    private ArrayList<String> carImages;
    private ArrayList<ImageView> carSlots = new ArrayList<>();

    /**
     * Ids returned by List_Activity. An empty string means nothing is chosen yet, which the Next
     * checks and chooselist rely on.
     */
    private String taxitype = "", taxivariant = "";

    @Override
    public int RootId() {
        // R.id.root is also the LinearLayout that changeimage looks up.
        return (R.id.root);
    }

    @Override
    public int Layout() {
        return (R.layout.activity_register_vehicledetails);
    }

    @Override
    public void Init() {
        _mcontext = this;

        //drawerdisable
        lockDrawer();
        ApiInterface apiservice = Apiclient.getRetrofitInstance().create(ApiInterface.class);
        View view = View.inflate(_mcontext, R.layout.progress_bar, null);

        // Progress dialog: Next shows it just before starting the upload, and onPostExecute
        // dismisses it on both success and failure.
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(view);

        carImages = new ArrayList<>();

        ((TextView) findViewById(R.id.title_txt)).setText("Vehicle Details");
        TextView title = (TextView) findViewById(R.id.title_txt);
        ImageView btn_back = (ImageView) findViewById(R.id.header_img_back);
        ImageView img_next = (ImageView) findViewById(R.id.header_img_next);

        register_et_registrationnumber = (EditText) findViewById(R.id.register_et_registrationnumber);
        register_et_doors = (EditText) findViewById(R.id.register_et_doors);
        register_et_expiryinsurance = (EditText) findViewById(R.id.register_et_expiryinsurance);
        register_et_expiryofreg = (EditText) findViewById(R.id.register_et_expiryofreg);
        register_et_yearofmake = (TextView) findViewById(R.id.register_et_yearofmake);

        register_txt_photo1 = (TextView) findViewById(R.id.register_txt_photo1);
        register_txt_photo2 = (TextView) findViewById(R.id.register_txt_photo2);
        register_txt_photo3 = (TextView) findViewById(R.id.register_txt_photo3);

        register_txt_taxitype = (TextView) findViewById(R.id.register_txt_taxitype);
        register_txt_taxivariant = (TextView) findViewById(R.id.register_txt_taxivariant);

        register_img_photo3 = (ImageView) findViewById(R.id.register_img_photo3);
        register_img_photo2 = (ImageView) findViewById(R.id.register_img_photo2);
        register_img_photo1 = (ImageView) findViewById(R.id.register_img_photo1);

        register_spinner_regowner = (Spinner) findViewById(R.id.register_spinner_regowner);
        register_spinner_criminal = (Spinner) findViewById(R.id.register_spinner_criminal);
        register_spinner_inspection = (Spinner) findViewById(R.id.register_spinner_inspection);
        register_spinner_insurance = (Spinner) findViewById(R.id.register_spinner_insurance);
        register_spinner_permission = (Spinner) findViewById(R.id.register_spinner_permission);
        register_spinner_type = (Spinner) findViewById(R.id.register_spinner_type);
        btn_next = (Button) findViewById(R.id.btn_next);

        // checkVal turns the "Yes"/"No" answers into "1"/"0" for the query; the Commercial/Private
        // values are sent as the text itself.
        String array_spinner_yesno[] = new String[]{"Yes", "No"};
        String array_spinner_vehicletype[] = new String[]{"Commercial", "Private"};

        ArrayAdapter mArrayadapter = getSpinnerAdapter(array_spinner_yesno);
        mArrayadapter.setDropDownViewResource(R.layout.spinner_text);

        ArrayAdapter mArrayadapter2 = getSpinnerAdapter(array_spinner_vehicletype);
        mArrayadapter2.setDropDownViewResource(R.layout.spinner_text);

        // One adapter is shared by the five yes/no spinners; only the type spinner gets the second
        // one.
        register_spinner_regowner.setAdapter(mArrayadapter);
        register_spinner_criminal.setAdapter(mArrayadapter);
        register_spinner_inspection.setAdapter(mArrayadapter);
        register_spinner_insurance.setAdapter(mArrayadapter);
        register_spinner_permission.setAdapter(mArrayadapter);
        register_spinner_type.setAdapter(mArrayadapter2);


        // Each expiry field records itself as the date target before opening the picker, so one
        // onDateSet callback can serve both fields.
        register_et_expiryofreg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEditText = register_et_expiryofreg;
                showDatepicker();
            }
        });

        register_et_expiryinsurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentEditText = register_et_expiryinsurance;
                showDatepicker();
            }
        });

        // Reads every field at tap time, validates, and only then starts the upload.
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User id taken from the stored session and sent as the first query parameter.
                String user_id = SessionManager.getSession(Util.session_USERID, _mcontext);
                String taxi_variant_id = taxivariant;
                String registration_number = register_et_registrationnumber.getText().toString();
                String expiry_of_registration = register_et_expiryofreg.getText().toString();
                String year_of_manufacture = register_et_yearofmake.getText().toString();
                String car_registered_under_your_name = register_spinner_regowner.getSelectedItem().toString();
                String number_of_doors = register_et_doors.getText().toString();
                String car_registered_as = register_spinner_type.getSelectedItem().toString();
                String is_this_car_under_comprehensive_insurance_policy = register_spinner_insurance.getSelectedItem().toString();
                String safety_inspection = register_spinner_inspection.getSelectedItem().toString();
                String enquiry_allowed = register_spinner_permission.getSelectedItem().toString();
                String insurance_expire_date = register_et_expiryinsurance.getText().toString();


                // The checks run in this order and stop at the first failure, so each tap shows at
                // most one toast. For example, with both type and registration number empty, only
                // the type message appears. Spinners are not checked because a spinner with items
                // always has a selection.
                if (taxitype.length() == 0) {
                    _Toast.centerToast(_mcontext, "Please select Vehicle Type.");
                } else if (taxi_variant_id.length() == 0) {
                    _Toast.centerToast(_mcontext, "Please select Vehicle Variant.");
                } else if (registration_number.length() == 0) {
                    _Toast.centerToast(_mcontext, "Please enter Vehicle Registration Number.");
                } else if (expiry_of_registration.length() == 0) {
                    _Toast.centerToast(_mcontext, "Please select Expiry Date of Registration.");
                } else if (year_of_manufacture.length() == 0) {
                    _Toast.centerToast(_mcontext, "Please enter Year of Make.");
                } else if (number_of_doors.length() == 0) {
                    _Toast.centerToast(_mcontext, "Please enter Number of Doors.");
                } else if (insurance_expire_date.length() == 0) {
                    _Toast.centerToast(_mcontext, "Please select Expiry Date of Insurance.");
                } else if (carImages.size() == 0) {
                    _Toast.centerToast(_mcontext, "Please choose your Vehicle Image");
                } else {
                    // The dialog is shown before the task starts and stays up until onPostExecute.
                    mDialog.show();
                    // Free-text values go through Uri.encode, and yes/no answers go through
                    // checkVal as "1", "0" or empty. car_registered_as is appended as its spinner
                    // text. The path is relative; API_vehicledetails puts Urlutil.COMMON_URL in
                    // front of it.
                    String url = "taxies/add.json?user_id=" + Uri.encode(user_id) + "&taxi_variant_id=" + Uri.encode(taxi_variant_id) + "&registration_number=" + Uri.encode(registration_number) + "&expiry_of_registration=" + Uri.encode(expiry_of_registration) + "&year_of_manufacture=" + Uri.encode(year_of_manufacture) + "&car_registered_under_your_name=" + checkVal(car_registered_under_your_name) + "&number_of_doors=" + Uri.encode(number_of_doors) + "&car_registered_as=" + car_registered_as + "&is_this_car_under_comprehensive_insurance_policy=" + checkVal(is_this_car_under_comprehensive_insurance_policy) + "&safety_inspection=" + checkVal(safety_inspection) + "&enquiry_allowed=" + checkVal(enquiry_allowed) + "&insurance_expire_date=" + Uri.encode(insurance_expire_date);

                    // The task keeps a reference to carImages itself, so it uploads the list's
                    // contents at the time it runs.
                    new API_vehicledetails(url, carImages).execute();
                }
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header's next icon opens DocumentRejected directly, without validating or saving
        // anything.
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mcontext, DocumentRejected.class));
            }
        });
    }

    /**
     * Builds a spinner adapter that sets the segoeui.ttf asset font on both the closed view and
     * each dropdown row; the font is loaded from assets again for every row drawn.
     */
    public ArrayAdapter getSpinnerAdapter(String arraySpinner[]) {
        ArrayAdapter mArrayadapter = new ArrayAdapter<String>(this, R.layout.spinner_text, arraySpinner) {

            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Typeface externalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "segoeui.ttf");
                ((TextView) view).setTypeface(externalFont);
                return view;
            }


            @Override
            public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                Typeface externalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "segoeui.ttf");
                ((TextView) view).setTypeface(externalFont);
                return view;
            }
        };

        return mArrayadapter;
    }


    /**
     * Opens the picker at today's date. Calendar.MONTH is zero-based, which is the form the picker
     * takes and hands back to onDateSet.
     */
    private void showDatepicker() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                Register_Vehicledetails.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        dpd.vibrate(false);
        dpd.setAccentColor(Color.parseColor("#0098D7"));
        dpd.setTitle("Choose Date");
        dpd.show(getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Compares case-insensitively: "Yes" gives "1", "No" gives "0", and any other text gives an
     * empty string. A null argument throws on toLowerCase.
     */
    public String checkVal(String str) {
        String checkVal = "";
        if (str.toLowerCase().equals("yes")) {
            checkVal = "1";
        } else if (str.toLowerCase().equals("no")) {
            checkVal = "0";
        }
        return checkVal;
    }

    /**
     * Dispatches on the tapped view's id. Each request code is also sent as the "step" extra, so
     * List_Activity knows which list to show, and onActivityResult matches the same code. The
     * variant list needs the chosen type id, so it refuses to open until a type is set.
     */
    public void chooselist(View view) {
        if (view.getId() == R.id.register_txt_taxitype) { //vehicle type
            startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_TAXITYPE).putExtra("title", "Vehicle Type"), Util.GET_TAXITYPE);
        } else if (view.getId() == R.id.register_txt_taxivariant) { //vehicle variant
            if (taxitype.length() != 0) {
                startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("taxitype", taxitype).putExtra("step", Util.GET_TAXIVARIANT).putExtra("title", "Vehicle Variants"), Util.GET_TAXIVARIANT);
            } else {
                _Toast.centerToast(_mcontext, "Please choose your taxi type.");
            }
        } else if (view.getId() == R.id.register_et_yearofmake) { //year of make
            startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_YEAR).putExtra("title", "Year Of Make"), Util.GET_YEAR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A list or picker closed without a pick returns RESULT_CANCELED and changes nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // If data is null, the exception from getStringExtra is swallowed and both stay empty, so
        // a list branch below then clears its field.
        String name = "", id = "";

        try {
            name = data.getStringExtra("name");
            id = data.getStringExtra("id");
        } catch (Exception e) {

        }

        // Only the year branch leaves an id unused; year of make keeps just the displayed name,
        // which is later read back from the TextView.
        if (requestCode == Util.GET_TAXITYPE) {
            taxitype = id;
            register_txt_taxitype.setText(name);
            // Choosing a new type blanks the variant, because the variant list depends on the
            // type id.
            register_txt_taxivariant.setText("");
            taxivariant = "";
        } else if (requestCode == Util.GET_TAXIVARIANT) {
            register_txt_taxivariant.setText(name);
            taxivariant = id;
        } else if (requestCode == Util.GET_YEAR) {
            register_et_yearofmake.setText(name);
        }

        // Photo results are handled only on RESULT_OK. The list-choice branches above run for the
        // list's own result codes, which are its step values.
        if (resultCode == RESULT_OK) {


            // TAKE_PHOTO branch: scales the camera's full-size file, shows it, and stores a
            // smaller copy as the upload path.
            if (requestCode == TAKE_PHOTO) {

                try {

                    // The camera wrote the full photo to image_filepath; a scaled-down copy of it
                    // is what gets written to the file below.
                    Bitmap photo = ImageCompressHelper.getSmallBitmap(image_filepath);
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                    // The copy goes to the root of external storage as temp_<timestamp>.jpg and is
                    // created empty here before the bytes are written.
                    File croppedImage = new File(Environment.getExternalStorageDirectory() + File.separator + "temp_" + timeStamp + ".jpg");
                    try {
                        if (!croppedImage.exists()) {
                            croppedImage.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    ImageCompressHelper.getSmallBitmap(croppedImage.getAbsolutePath());

                    // Inserting the bitmap into MediaStore yields a content Uri for Glide; each
                    // capture therefore also adds an entry to the device's image store.
                    Uri taken_Uri = getImageUri(getApplicationContext(), photo);

                    loadImage(taken_Uri);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The scaled bitmap is encoded as PNG, which ignores the quality setting, and
                    // these bytes overwrite the empty file created above.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                    byte[] byteArray = bytes.toByteArray();

                    try {
                        FileOutputStream fos = new FileOutputStream(croppedImage);
                        fos.write(byteArray);
                        fos.flush();
                        fos.close();

                    } catch (Exception e) {

                    }


                    // From here image_filepath points at the scaled copy, and that path is what
                    // gets uploaded.
                    image_filepath = croppedImage.getAbsolutePath();
                    // A capture replaces the photo of its slot, or is appended for a new slot.
                    if (carSlots.contains(currentImageView)) {
                        // Example: picking photo2 and then photo1 gives carSlots [img2, img1];
                        // picking photo1 again then replaces carImages[1] and leaves the list size
                        // at 2.
                        carImages.set(carSlots.indexOf(currentImageView), image_filepath);
                    } else {
                        carSlots.add(currentImageView);
                        carImages.add(image_filepath);
                    }


                } catch (Exception e) {

                }


            } else if (requestCode == PICK_GALLERY && resultCode == RESULT_OK) {

                // The preview is drawn from the content Uri before the file path is looked up.
                Uri selectedImage = data.getData();
                loadImage(selectedImage);

                // The DATA column gives a filesystem path, which is what the upload needs because
                // it opens each entry with FileInputStream.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                // Move to first row
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Reads the path from the first row only; a single pick returns one row.
                String imgDecodableString = cursor.getString(columnIndex);
                cursor.close();

                image_filepath = imgDecodableString;
                // A pick replaces the photo of its slot, or is appended for a new slot.
                if (carSlots.contains(currentImageView)) {
                    carImages.set(carSlots.indexOf(currentImageView), image_filepath);
                } else {
                    carSlots.add(currentImageView);
                    carImages.add(image_filepath);
                }
            }

        }

    }

    /**
     * insertImage stores the bitmap under the title "Title" and returns its content URL. If
     * storing fails it returns null, and Uri.parse then throws; the caller's catch swallows that.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Draws a path or URL into the current preview with Picasso, centre-cropped, falling back to
     * the icon_car image on error; an empty path is skipped.
     */
    public void loadImage(String path) {

        if (path.length() != 0) {

            Picasso.with(this).load(path)
                    .centerCrop()
                    .error(R.mipmap.icon_car)
                    .into(currentImageView);
        }
    }

    /**
     * Draws a content Uri into the current preview with Glide, centre-cropped to a square sized by
     * Util.getSize(this, 100) on each side.
     */
    public void loadImage(Uri uri) {

        int size = Util.getSize(this, 100);

        Glide.with(this)
                .load(uri)
                .centerCrop()
                .override(size, size)
                .into(currentImageView);
    }


    /**
     * ACTION_PICK on the external images table; the chosen item comes back as data.getData() under
     * PICK_GALLERY.
     */
    void openGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, PICK_GALLERY);
    }


    /**
     * Creates an empty temp file in the app's external pictures folder and records its path before
     * launching. The camera then writes the full photo there through a FileProvider Uri whose
     * authority is the package name plus ".fileprovider".
     */
    void openCamera() {
        Intent shootIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        shootIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);
        shootIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        shootIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 6007);
        try {
            File shot = File.createTempFile("JPEG_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            image_filepath = shot.getAbsolutePath();
            shootIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", shot));
        } catch (Exception e) {}
        startActivityForResult(shootIntent, TAKE_PHOTO);
    }

    /**
     * On API 23 and above, asks for camera and storage together when camera is not yet granted,
     * and the answer arrives in onRequestPermissionsResult. Below 23, permissions are granted at
     * install, so the camera opens at once.
     */
    private void askForCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                String[] PERMISSIONS = {android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

                ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS,
                        REQUEST_CAMERA_PERMISSION
                );
            } else {
                openCamera();
            }
        } else {
            openCamera();
        }

    }

    /**
     * Checks only the write-storage permission; on these API levels granting write also grants
     * read, which the gallery lookup needs.
     */
    private void askForPermissionGallery() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(
                        this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_READ_PERMISSION
                );
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. For the camera request that is CAMERA, because
        // it comes first in the array. A denial does nothing and shows no message.
        switch (requestCode) {
            case REQUEST_READ_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;

            case REQUEST_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                }
                break;
        }
    }

    // Picks the target image view and offers camera or gallery as the source
    public void changeimage(View view) {
        // The tapped label decides which preview receives the next image. carSlots records
        // which preview each path in carImages belongs to.
        currentImageView = null;
        LinearLayout root = (LinearLayout) findViewById(R.id.root);


        if (view.getId() == R.id.register_txt_photo1) {
            currentImageView = register_img_photo1;
        } else if (view.getId() == R.id.register_txt_photo2) {
            currentImageView = register_img_photo2;
        } else if (view.getId() == R.id.register_txt_photo3) {
            currentImageView = register_img_photo3;
        }


        // Each button asks for its permission and then dismisses the dialog; tapping outside
        // closes it without choosing, so currentImageView is set but nothing changes.
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog
                .setTitle("Choose Picture")
                .setMessage("Choose picture using… ")
                .setPositiveButton("Camera", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForCameraPermission();
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton("Gallery", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermissionGallery();
                        mMaterialDialog.dismiss();

                    }
                })
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .show();
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
        String dates;
        month++;
        String smonth = String.valueOf(month);
        String sday = String.valueOf(day);
        if (smonth.length() == 1) {
            smonth = "0" + smonth;
        }
        if (sday.length() == 1) {
            sday = "0" + sday;
        }
        dates = (year) + "/" + (smonth) + "/" + sday;
        currentEditText.setText(dates);
    }

    /**
     * The drawer is locked on this screen; returning false marks any item as not selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        return false;
    }

    /**
     * Runs the upload off the UI thread. It shares outputStream, the buffer fields and boundary
     * with the activity, and ignores its execute parameters.
     */
    private class API_vehicledetails extends AsyncTask<String, String, String> {


        private String URL;
        private ArrayList<String> mImageList;
        private String result;

        public API_vehicledetails(String URL, ArrayList<String> mImageList) {
            try {
                this.URL = URL;
                this.mImageList = mImageList;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(String... params) {
            // The stored URL is relative, so COMMON_URL is put in front of it.
            String URL2 = Urlutil.COMMON_URL + URL;
            // The caller has encoded the query values.
            URL2 = URL2.replace(" ", "%20");
            Log.e(">>Url in execution>>", "" + URL2);

            try {

                URL url = new URL(URL2);
                // A POST whose form fields travel in the query string; the multipart body carries
                // only the photos.
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                outputStream = new DataOutputStream(conn.getOutputStream());

                if (uploadPhoto == true) {
                    try {
                        // count names the parts photo_1, photo_2 and photo_3 in carImages order.
                        int count = 1;
                        for (String filePath : mImageList) {
                            Log.e(">>mImageList>>", "" + new File(filePath).exists() + "uploading>>" + filePath);
                            FileInputStream fileInputStream = new FileInputStream(filePath);
                            // Write the Form-Data Header
                            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                            // The part's filename is the full local path of the file.
                            outputStream.writeBytes("Content-Disposition: form-data; name=\"photo_" + count + "\";" + "filename=\"" + filePath + "\"" + lineEnd);
                            outputStream.writeBytes(lineEnd);
                            // Read file and write it into form...
                            bytesAvailable = fileInputStream.available();

                            // Example: a 3,000,000-byte file goes out in chunks of 1,048,576,
                            // 1,048,576 and 902,848. Then available() is 0, so read asks for 0
                            // bytes, returns 0, and the loop ends.
                            bufferSize = Math.min(bytesAvailable, maxBufferSize);
                            buffer = new byte[bufferSize];

                            bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                            while (bytesRead > 0) {
                                outputStream.write(buffer, 0, bufferSize);
                                bytesAvailable = fileInputStream.available();
                                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                            }
                            outputStream.writeBytes(lineEnd);
                            fileInputStream.close();
                            count++;
                            // at most three photos are uploaded
                            if (count == 4) {
                                break;
                            }
                        }
                        // Write the closing boundary
                        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    } catch (Exception e) {
                        Log.e(">>Exception>>", " Exception uploading>>" + e);
                    }
                }


                outputStream.flush();
                // Response code from the server
                int serverResponseCode = conn.getResponseCode();
                Log.e(">>>", "getResponseCode>>" + serverResponseCode);

                //To get response stream
                InputStream inputstream = conn.getInputStream();
                int temp = 0;
                StringBuffer data = new StringBuffer("");
                // Reads the reply one byte at a time, turning each byte into one char.
                while ((temp = inputstream.read()) != -1) {
                    data.append((char) temp);
                }
                result = data.toString();

                // Any body that can be read counts as success in onPostExecute; its content is not
                // inspected.
                return result;

            } catch (Exception ex) {
                Log.e(">>Exception>>", " Exception common>>" + ex);

            }


            // null is the failure signal that onPostExecute checks.
            return null;
        }


        @Override
        protected void onPostExecute(final String vehicleResult) {
            super.onPostExecute(vehicleResult);
            mDialog.dismiss();
            if (vehicleResult == null) {
                _Toast.centerToast(_mcontext, "Vehicle information was not saved. Please try again.");
                return;
            }

            // The success dialog can be closed neither by touching outside nor by cancelling, so
            // the user must press OK.
            new PromptDialog(Register_Vehicledetails.this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                    .setAnimationEnable(true)
                    .setTitleText("Congratulations!")
                    .setContentText("Vehicle information has been updated successfully.")
                    .alignCenter()
                    .setCanceledOnTouchOutsides(false).setCancellable(false)
                    .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            try {
                                // Finishes this screen and moves on to DocumentRejected; any
                                // exception from these two calls is ignored, and the dialog is
                                // still dismissed.
                                Register_Vehicledetails.this.finish();
                                startActivity(new Intent(_mcontext, DocumentRejected.class));
                            } catch (Exception e) {
                            }
                            dialog.dismiss();
                        }
                    }).show();


        }
    }

}
