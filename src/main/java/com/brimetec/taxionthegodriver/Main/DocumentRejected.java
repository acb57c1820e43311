/*
 * Lets a driver re-upload documents the server has flagged as rejected. At startup DocRejected
 * fetches the rejected list and, for each of the first four positions marked required, shows that
 * document's layout and adds its form key to keyvalues, with a label in key_messages. Tapping a
 * document label runs changeimage, which sets currentImageView and keyvalue; the camera or gallery
 * result then stores a file path in docdata under that keyvalue. Submit checks that each key in
 * keyvalues has a path and starts API_userdocs, which posts those files as one multipart request
 * and, on any response body, shows a success dialog that leads to Register_Success.
 */
package com.brimetec.taxionthegodriver.Main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.bumptech.glide.Glide;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.picasso.Picasso;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.ImageCompressHelper;
import com.brimetec.taxionthegodriver.Util.MaterialDialog;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentRejected extends AppCompatActivity {


    /**
     * Stream of the current upload connection; each doInBackground run replaces it with the output
     * stream of its own connection.
     */
    private DataOutputStream outputStream=null;
    private String lineEnd = "\r\n";
    private String twoHyphens = "--";
    /**
     * Multipart separator: each file part opens with "--*****" and the body ends with "--*****--",
     * so the Content-Type header set in doInBackground must carry this same value.
     */
    private String boundary =  "*****";
    /**
     * Scratch values for the chunked file copy in doInBackground, overwritten on every read.
     */
    private int bytesRead, bytesAvailable, bufferSize;
    private byte[] buffer;
    /**
     * Upper bound for one chunk, 1024 * 1024 = 1,048,576 bytes; each read is also capped by what
     * available() reports at that moment.
     */
    private int maxBufferSize = 1024 * 1024;
    /**
     * Gates all file parts in doInBackground; when false, the request is sent with no multipart
     * content at all.
     */
    private boolean uploadPhoto = true;


    private Context _mcontext;
    private Dialog mDialog;
    /**
     * Absolute path of the latest file from createImageFile; openCamera sets it before launching
     * the camera, the TAKE_PHOTO result reads it, and the gallery fallback copy also lands here.
     */
    String mCurrentPhotoPath;
    LinearLayout driver_vehicle_doc_layout,driver_insurance_doc_layout,driver_front_side_layout,driver_back_side_layout;
    /**
     * Every taken or picked path in order, including ones later replaced; the upload reads
     * docdata, not this list.
     */
    private ArrayList<String> docimages;


    /**
     * Request codes that tell onActivityResult whether a result came from the camera or from the
     * gallery.
     */
    private int TAKE_PHOTO = 219,PICK_GALLERY=438;
    private String img_passport="", img_profilepic="",img_licside1="",img_licside2="",img_reistration="",img_insurance="",img_tf="";
    private Button btn_submit;
    String mUser_id;

    /**
     * currentImageView is the preview slot chosen by changeimage; the other views are the fixed
     * slots it picks from.
     */
    private ImageView currentImageView,registration_img_passport,registration_img_insurance,registration_img_licside1,registration_img_licside2,registration_img_reistration,register_img_profilepic,registration_img_tf;
    private TextView txt_choosephoto;
    /**
     * Maps a document form key to the local file path chosen for it; a second pick for the same
     * key overwrites the first.
     */
    private HashMap<String,String> docdata=new HashMap<>();
    /**
     * Form keys of the documents the server marked required, in list order; filled by
     * DocRejected.getResult and iterated by both the submit check and the upload.
     */
    private ArrayList<String> keyvalues =new ArrayList<>();
    /**
     * User-facing label for each key in keyvalues, used to build the "Choose your ..." toast on
     * submit.
     */
    private HashMap<String,String> key_messages =new HashMap<>();
    /**
     * Key of the slot last chosen by changeimage; onActivityResult stores the new path under
     * whatever this holds when the result arrives.
     */
    private String keyvalue="";


    /**
     * Default form key per slot. DocRejected overwrites the four document keys with server-derived
     * ones, and changeimage reads these fields at tap time, so a tap must come after the list
     * loads for the stored path to match an entry in keyvalues.
     */
    private String _passportimage = "Users[id_or_passport]";
    private String _licencefront   = "DriverDocuments[url][][driverlicense_front]";
    private String _licenceback = "DriverDocuments[url][][driverlicense_back]";
    private String _registrationdocument = "DriverDocuments[url][][registration_document]";
    private String _carinsurancedocument = "DriverDocuments[url][][car_insurance_document]";
    private String _torf = "DriverDocuments[url][][upload_release_of_t_or_f_extension]";

    /**
     * Codes for the platform permission requests, matched again in onRequestPermissionsResult.
     */
    private final int REQUEST_READ_PERMISSION           = 5001;
    private final int REQUEST_CAMERA_PERMISSION         = 5002;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_rejected);
        _mcontext = this;

        // One progress dialog shared by the rejected-list fetch and the upload; each shows it
        // while working and dismisses it when done.
        View mView = View.inflate(_mcontext, R.layout.progress_bar,null);
        mDialog = new Dialog(_mcontext,R.style.NewDialog);
        mDialog.setContentView(mView);
        // User id from the session, placed into both the fetch URL and the upload URL.
        mUser_id = SessionManager.getSession(Util.session_USERID,this);
        docimages = new ArrayList<>();


        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText("Choose Documents");

        driver_vehicle_doc_layout=(LinearLayout)findViewById(R.id.driver_vehicle_doc_layout);
        driver_insurance_doc_layout=(LinearLayout)findViewById(R.id.driver_insurance_doc_layout);
        driver_front_side_layout=(LinearLayout)findViewById(R.id.driver_front_side_layout);
        driver_back_side_layout=(LinearLayout)findViewById(R.id.driver_back_side_layout);
        txt_choosephoto = (TextView) findViewById(R.id.txt_choosephoto);

        ImageView imageView = (ImageView) findViewById(R.id.header_img_back);
        ImageView imageViewNext = (ImageView) findViewById(R.id.header_img_next);

        registration_img_passport = (ImageView)findViewById(R.id.registration_img_passport);
        registration_img_insurance= (ImageView)findViewById(R.id.registration_img_insurance);
        registration_img_licside1= (ImageView)findViewById(R.id.registration_img_licside1);
        registration_img_licside2= (ImageView)findViewById(R.id.registration_img_licside2);
        registration_img_reistration= (ImageView)findViewById(R.id.registration_img_reistration);
        register_img_profilepic= (ImageView)findViewById(R.id.register_img_profilepic);
        registration_img_tf= (ImageView)findViewById(R.id.registration_img_tf);
        btn_submit=(Button)findViewById(R.id.btn_submit);



        // The choose-photo text forwards its tap by performing a click on the profile picture
        // view.
        txt_choosephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register_img_profilepic.performClick();
            }
        });
        // The next arrow goes straight to Register_Success without uploading anything.
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mcontext,Register_Success.class);
                startActivity(intent);

            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Every required key must have a stored path before uploading; key is left on the key
        // where the check stopped, so the toast can name it, e.g. "Choose your Licence
        // document(Back Side)".
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View btn) {
                String key="";
                String driverid=SessionManager.getSession(Util.session_USERID,_mcontext);
                boolean ishavfiles=!keyvalues.isEmpty();
                try {
                    // a missing path throws here and marks the selection incomplete
                    for(String val:keyvalues){
                        key=val;
                        Log.e(">>key>>","---"+key);

                        String path="";
                        try {
                            path=docdata.get(key);
                        } catch (Exception e) {}
                        // An empty stored path ends the scan early; unlike a missing path, it
                        // leaves ishavfiles unchanged.
                        if(path.length()==0){
                            break;
                        }
                    }

                } catch (Exception e) {ishavfiles=false;}


                // With no required keys, either because none were flagged or because the rejected
                // list has not arrived, nothing is uploaded.
                if(ishavfiles){
                    mDialog.show();
                    // Relative endpoint carrying the user id, e.g.
                    // "driver_documents/re_upload/42.json"; API_userdocs prepends the base URL
                    // before connecting.
                    API_userdocs uploadTask = new API_userdocs("driver_documents/re_upload/" +mUser_id+".json");
                    uploadTask.execute();
                }else{
                    _Toast.centerToast(_mcontext,keyvalues.isEmpty()?"No documents to upload":"Choose your "+key_messages.get(key));
                }

            }
        });

        // The constructor itself shows the progress dialog and sends the request; the list arrives
        // later in getResult, which fills keyvalues.
        DocRejected mDocs = new DocRejected("driver_documents/get_rejected_list/" + mUser_id+".json");
    }



    /**
     * Asks for storage and camera access through TedPermission and opens the camera once both are
     * granted; a denial only shows a toast listing the refused permissions.
     */
    private void Checkpermission() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(DocumentRejected.this, "Permission Granted", Toast.LENGTH_SHORT).show();
                openCamera();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(DocumentRejected.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Builds a string adapter on the spinneritem layout whose item and dropdown views both use the
     * segoeui.ttf asset font; the font is loaded again on every bind, and the cast requires the
     * layout's root view to be a TextView.
     */
    public ArrayAdapter getSpinnerAdapter(String[] items) {


        ArrayAdapter adapter = new ArrayAdapter<String>(DocumentRejected.this, R.layout.spinneritem, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                Typeface externalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "segoeui.ttf");
                ((TextView) v).setTypeface(externalFont);

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                Typeface externalFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "segoeui.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;

            }

        };

        return adapter;

    }



    /**
     * Creates an empty .jpg in the app's external Pictures directory, named JPEG_ plus a
     * yyyyMMdd_HHmmss stamp, with createTempFile adding random characters so two calls in the same
     * second get different files. Callers depend on its side effect of recording the path in
     * mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Stores the chosen image's path under keyvalue and previews it in currentImageView; a result
     * other than RESULT_OK, such as a cancelled pick, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Cameraresult","Result_ok");




        if (resultCode == RESULT_OK) {
            Log.e("Cameraresult","Result_ok");



            if (requestCode == TAKE_PHOTO) {

                Log.e("Cameraresult","in");

                // Any failure in this branch is swallowed, leaving docdata unchanged for this
                // slot, so submit still asks for it if it had no path before.
                try {
                    Bitmap photo = null;

                    // The camera wrote the full photo to mCurrentPhotoPath; a scaled-down copy of it
                    // is what gets written to the file below.
                    photo = ImageCompressHelper.getSmallBitmap(mCurrentPhotoPath);

                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

                    // The scaled bitmap is saved to a new temp_<stamp>.jpg in the root of external
                    // storage, and that file, not the camera's original, is the one uploaded.
                    final String imageName = "temp_" + timeStamp + ".jpg";
                    final File file = new File(Environment.getExternalStorageDirectory() + File.separator + imageName);
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ImageCompressHelper.getSmallBitmap(file.getAbsolutePath());

                    // Inserting the bitmap into MediaStore yields a content URI that Glide can
                    // load for the preview.
                    Uri uri = getImageUri(getApplicationContext(), photo);

                    loadImage(uri);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality value 100 has no effect; the saved bytes are
                    // PNG even though the file name ends in .jpg.
                    photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();

                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(byteArray);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {}

                    String photopath = file.getAbsolutePath();

                    docimages.add(photopath);
                    // Stored under the slot key that changeimage chose before the camera opened.
                    docdata.put(keyvalue,photopath);

                } catch (Exception e) {}

            } else if (requestCode == PICK_GALLERY) {
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    loadImage(uri);
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    // The upload opens files by path, so the picked content URI is resolved to a
                    // file path through the MediaStore DATA column.
                    // Without a DATA path (cloud or scoped-storage images), the image is copied to
                    // a file of the app's own.
                    Cursor cursor = getContentResolver().query(uri,filePathColumn, null, null, null);
                    String photopath = null;
                    if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    photopath = cursor.getString(columnIndex);
                    cursor.close();
                    }
                    if (photopath == null) {
                        try {
                            InputStream in = getContentResolver().openInputStream(uri);
                            FileOutputStream out = new FileOutputStream(createImageFile());
                            byte[] bytes = new byte[8192];
                            // Copies in 8 KB chunks; read returns -1 at the end of the stream,
                            // which stops the loop.
                            for (int n; (n = in.read(bytes)) > 0; ) out.write(bytes, 0, n);
                            in.close();
                            out.close();
                            // createImageFile has just pointed mCurrentPhotoPath at the copy; if
                            // the copy fails, photopath stays null and submit later treats that
                            // key as missing.
                            photopath = mCurrentPhotoPath;
                        } catch (Exception e) {}
                    }
                    docimages.add(photopath);

                    docdata.put(keyvalue,photopath);
                    Log.e("docdata.put", "keyvalue___:"+keyvalue+"____"+photopath);
                }
            }
        }
    }


    /**
     * Maps "yes" and "no" in any letter case to "1" and "0"; any other text gives "", and a null
     * argument throws at toLowerCase.
     */
    public String checkVal(String s) {
        String val = "";
        if (s.toLowerCase().equals("yes")) {
            val = "1";
        } else if (s.toLowerCase().equals("no")) {
            val = "0";
        }
        return val;
    }

    /**
     * Saves the bitmap into the device's MediaStore as a new image titled "Title" and returns the
     * resulting URI for previewing.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }


    /**
     * Draws a URL or path string into currentImageView with Picasso, center-cropped, showing
     * ic_launcher2 if loading fails; an empty string loads nothing.
     */
    public void loadImage(String val) {

        if (val.length() != 0) {
            Picasso.with(this).load(val)
                    .centerCrop().error(R.mipmap.ic_launcher2)
                    .into(currentImageView);

        }

    }

    /**
     * currentImageView must already be set by changeimage, since both loaders draw into it.
     */
    public void loadImage(Uri val) {

        boolean isProfilePic = false;
        // Target edge length for document previews, computed by Util.getSize from 100.
        int width = Util.getSize(DocumentRejected.this, 100);

        // The profile picture keeps its natural size and falls back to the avatar image on error;
        // document slots are resized to a width-by-width square.
        if (currentImageView.getId() == R.id.register_img_profilepic) {
            isProfilePic = true;
        }

        if (!isProfilePic) {
            Glide.with(this).load(val)
                    .override(width, width)
                    .centerCrop()
                    .into(currentImageView);
        } else {
            Glide.with(this).load(val)
                    .centerCrop().error(R.mipmap.avtar)
                    .into(currentImageView);
        }

    }


    /**
     * Opens the system picker over external images; the result comes back to onActivityResult as
     * PICK_GALLERY.
     */
    void openGallery() {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, PICK_GALLERY);
    }

    /**
     * Launches the camera with its output aimed at a fresh file from createImageFile, shared
     * through FileProvider under the authority package name + ".fileprovider"; if creating the
     * file fails, the intent is still sent without an output target.
     */
    void openCamera() {
        Log.e("hai","hello");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 100);

        cameraIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION,0);
        cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,6007);
        try {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", createImageFile()));
        } catch (Exception e) {}
        startActivityForResult(cameraIntent, TAKE_PHOTO);

    }


    /**
     * On API 23 and up, requests camera and storage together if either is missing and continues in
     * onRequestPermissionsResult; older versions grant these at install time, so the camera opens
     * directly.
     */
    private void askForCameraPermission() {
                if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e("Hello", "not granted");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CAMERA_PERMISSION);
            } else {
                openCamera();
            }
        }else {

            openCamera();
        }
    }

    /**
     * Same pattern for the gallery with storage only: request it on API 23 and up when missing,
     * otherwise open the picker at once.
     */
    private void askForPermissionGallery() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_READ_PERMISSION);

            } else {
                openGallery();
            }
        }
        else {
            openGallery();
        }
    }

    /**
     * Only the first grant result is read: camera for the camera request and storage for the
     * gallery request, so the camera opens even when storage was refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }
                break;
            case REQUEST_CAMERA_PERMISSION:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Hello", "not granted2");
                    openCamera();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes the tapped label view and records which image slot and upload key the next camera or
     * gallery result belongs to. An id matching none of the labels leaves currentImageView null and
     * keyvalue empty.
     */
    public void changeimage(View view) {
        currentImageView = null;
        keyvalue="";
        LinearLayout root_addstudent = (LinearLayout) findViewById(R.id.root_addstudent);
        if (view.getId() == R.id.registration_txt_passport) {
            currentImageView = registration_img_passport;
            keyvalue=_passportimage;
        } else if (view.getId() == R.id.registration_txt_licside1) {
            currentImageView = registration_img_licside1;
            keyvalue=_licencefront;
        } else if (view.getId() == R.id.registration_txt_licside2) {
            currentImageView = registration_img_licside2;
            keyvalue=_licenceback;
        } else if (view.getId() == R.id.registration_txt_reistration) {
            currentImageView = registration_img_reistration;
            keyvalue=_registrationdocument;
        } else if (view.getId() == R.id.registration_txt_insurance) {
            currentImageView = registration_img_insurance;
            keyvalue=_carinsurancedocument;
        } else if (view.getId() == R.id.registration_txt_tf) {
            currentImageView = registration_img_tf;
            keyvalue=_torf;
        }




        // The slot is fixed above before the chooser opens, so the result from either button is
        // stored against it.
        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("Choose Picture")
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
                }).show();
    }






    /**
     * Posts every file listed under keyvalues as one multipart/form-data request to the re-upload
     * endpoint and hands the raw response body, or null on any failure, to onPostExecute.
     */
    private class API_userdocs extends AsyncTask<String, String, String> {

        private String URL,result;
        private ArrayList<String> mImageList;

        public API_userdocs(String url) {
            try {
                URL=url;
            } catch (Exception e) {e.printStackTrace();}
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            Log.e(">>>>>",""+values[0]);
        }


        @Override
        protected String doInBackground(String... strings) {

            Log.e(">>>",""+URL);
            try {
                // Prefixes the base URL and escapes spaces, so
                // "driver_documents/re_upload/42.json" becomes Urlutil.COMMON_URL followed by that
                // path.
                URL = (Urlutil.COMMON_URL + URL).replace(" ", "%20");
                Log.e(">>Url in execution>>",""+URL);


                HttpURLConnection conn=(HttpURLConnection) new java.net.URL(URL).openConnection();
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);



                outputStream = new DataOutputStream(conn.getOutputStream());



                // Each part is written as --*****, a Content-Disposition line with the key as name
                // and the local path as filename, a blank line, the file bytes and a CRLF.
                if (uploadPhoto) {
                    try {
                        // A key with no stored path makes new File(null) throw, and the catch
                        // below turns that into a failed upload.
                        for(String docpath:keyvalues){
                            String imagepath = docdata.get(docpath);
                            Log.e("**********", "---------path----" + imagepath);
                            Log.e("**********", "---------path-key---" + docpath);
                            if(new File(imagepath).exists()){

                                // the document key is used as the form field name
                                FileInputStream fileInputStream = new FileInputStream(imagepath);
                                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                                outputStream.writeBytes("Content-Disposition: form-data; name=\"" + docpath + "\";filename=\"" + imagepath + "\"" + lineEnd);
                                outputStream.writeBytes(lineEnd);
                                bytesAvailable = fileInputStream.available();
                                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                buffer = new byte[bufferSize];
                                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                                // Reads at most min(available(), 1 MiB) bytes per pass until a
                                // read returns nothing more.
                                while (bytesRead > 0) {
                                    outputStream.write(buffer, 0, bufferSize);
                                    bytesAvailable = fileInputStream.available();
                                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                                }
                                outputStream.writeBytes(lineEnd);

                                fileInputStream.close();
                            }else{
                                Log.e(">>>","file not exist>>"+imagepath);
                            }
                        }
                        // The closing delimiter --*****-- ends the multipart body after the last
                        // file.
                        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    } catch (Exception e) {
                        // An exception while writing parts stops the upload before anything is sent.
                        Log.e(">>Exception>>"," Exception uploading>>"+e);
                        return null;
                    }

                }

                outputStream.flush();
                // Asking for the input stream sends the request; an HTTP error status makes it
                // throw, which reaches the outer catch and returns null.
                InputStream is = conn.getInputStream();
                // retrieve the response from server
                int ch;

                StringBuffer b = new StringBuffer();
                // Reads one byte at a time and widens each byte to a char, so multi-byte UTF-8
                // text is not decoded as such.
                while( ( ch = is.read() ) != -1 ){ b.append( (char)ch ); }
                result = b.toString();

                try {
                    return result;
                } catch (Exception e) {
                    outputStream.close();
                    return null;
                }

            } catch (Exception e) {
                Log.e(">>Exception>>"," Exception common>>"+e);
            }
            return null;

        }



        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                mDialog.dismiss();
            } catch (Exception e) {}
            if (s == null) {
                _Toast.centerToast(_mcontext, "Documents could not be uploaded. Please try again.");
                return;
            }
            new PromptDialog(DocumentRejected.this)
                    .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                    .setAnimationEnable(true)
                    .setTitleText("Congratulations!")
                    .setContentText("Documents Uploaded Successfully")
                    .alignCenter().setCanceledOnTouchOutsides(false).setCancellable(false)
                    .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            // Finishing first takes this screen off the back stack before
                            // Register_Success starts.
                            try {
                                DocumentRejected.this.finish();
                                Intent intent = new Intent(DocumentRejected.this,Register_Success.class);
                                startActivity(intent);
                            } catch (Exception e) {}
                            dialog.dismiss();
                        }
                    }).show();
        }
    }


    /**
     * Fetches the rejected-document list and turns its first four entries into required upload
     * keys and visible layouts.
     */
    public class DocRejected implements Result{
        /**
         * One map per entry with id, document_id, name and status, where status holds the server's
         * required value as text.
         */
        ArrayList<Map<String,String>> mDocsList = new ArrayList<>();

        /**
         * Shows the shared progress dialog and sends a POST with no parameters through
         * API_Service, which reports back to getResult on this same object.
         */
        public DocRejected(String URL) {
            mDialog.show();

            API_Service apiService = new API_Service(DocumentRejected.this,this,URL,null,Util.POST);
            apiService.execute();
        }

        @Override
        public void getResult(boolean isSuccess, String resultValue) {
            Log.e("Rejcted response", "*********" + resultValue);
            try {
                mDialog.dismiss();
            } catch (Exception e) {}

            if (isSuccess) {
                try {
                    JSONObject mJsonobj = new JSONObject(resultValue);
                    JSONObject mJson = mJsonobj.getJSONObject("return_arr");
                    JSONArray mJsonArray = mJson.getJSONArray("document_types");

                    if (mJsonArray.length() != 0) {

                        mDocsList = new ArrayList<>();

                        if (mJson.getInt("success") == 1) {

                            for (int i = 0; i < mJsonArray.length(); i++) {
                                Map<String,String > itm = new HashMap<>();
                                itm.put("id",""+mJsonArray.getJSONObject(i).getString("id"));
                                itm.put("document_id",""+mJsonArray.getJSONObject(i).getString("document_id"));
                                itm.put("name",""+mJsonArray.getJSONObject(i).getString("name"));
                                itm.put("status",""+mJsonArray.getJSONObject(i).getString("required"));

                                mDocsList.add(itm);
                            }

                            // A list with fewer than four entries registers the positions it has.
                            Log.e("**********",mDocsList.get(0).get("name")+"===Driver License Front");

                            // Position 0 is the licence front; its status must be exactly "true",
                            // while positions 2 and 3 accept any letter case.
                            if(mDocsList.get(0).get("status").equals("true"))
                            {
                                driver_front_side_layout.setVisibility(View.VISIBLE);
                                // The form key is assigned twice and the second value is the one
                                // kept: with document_id 7 the key becomes "DriverDocuments[7]",
                                // which is also the multipart field name.
                                _licencefront   = "DriverDocuments[url]["+mDocsList.get(0).get("id")+"][driverlicense_front]";

                                _licencefront="DriverDocuments["+mDocsList.get(0).get("document_id")+"]";

                                keyvalues.add(_licencefront);
                                key_messages.put(_licencefront,"Licence document(Front side)");
                            }

                            // Position 1 is the licence back and follows the same document_id key
                            // rule.
                            if(mDocsList.size()>1 && mDocsList.get(1).get("status").equals("true"))
                            {
                                driver_back_side_layout.setVisibility(View.VISIBLE);
                                _licenceback = "DriverDocuments[url]["+mDocsList.get(1).get("id")+"][driverlicense_back]";

                                 _licenceback="DriverDocuments["+mDocsList.get(1).get("document_id")+"]";

                                keyvalues.add(_licenceback);
                                key_messages.put(_licenceback,"Licence document(Back Side)");
                            }
                            // Position 2 is the vehicle registration; two entries sharing a
                            // document_id would produce the same key, so they would share one
                            // docdata entry while appearing twice in keyvalues.
                            if(mDocsList.size()>2 && mDocsList.get(2).get("status").equalsIgnoreCase("true"))
                            {
                                _registrationdocument = "DriverDocuments[url]["+mDocsList.get(2).get("id")+"][registration_document]";
                                _registrationdocument="DriverDocuments["+mDocsList.get(2).get("document_id")+"]";
                                keyvalues.add(_registrationdocument);
                                key_messages.put(_registrationdocument,"Vehicle registration document");
                                driver_vehicle_doc_layout.setVisibility(View.VISIBLE);
                            }
                            // Position 3 is the vehicle insurance, the last position read; entries
                            // beyond the fourth are ignored.
                            if(mDocsList.size()>3 && mDocsList.get(3).get("status").equalsIgnoreCase("true"))
                            {
                                _carinsurancedocument = "DriverDocuments[url]["+mDocsList.get(3).get("id")+"][registration_document]";
                                _carinsurancedocument="DriverDocuments["+mDocsList.get(3).get("document_id")+"]";
                                keyvalues.add(_carinsurancedocument);
                                key_messages.put(_carinsurancedocument,"Vehicle insurance document");
                                driver_insurance_doc_layout.setVisibility(View.VISIBLE);
                            }

                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
