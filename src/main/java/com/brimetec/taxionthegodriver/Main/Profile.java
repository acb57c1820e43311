/*
 * Shows the signed-in driver's profile, vehicle, bank and document details, all loaded by one
 * server request. Init binds every view, hides the five section bodies and starts
 * GetProfiledetails with the session user id. Its getResult callback parses the JSON reply into
 * the User, BankAccount, TaxiInformations, DriverDetails and DriverDocument objects held in
 * fields. setValues then copies those objects into the views. The two loadImage overloads fill
 * each thumbnail and attach a tap action that opens either the Fullview screen or an external
 * viewer for document files. The section arrows toggle visibility through collapse and
 * changeVState, which share the scroll view.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Domain.BankAccount;
import com.brimetec.taxionthegodriver.Domain.DriverDetails;
import com.brimetec.taxionthegodriver.Domain.DriverDocument;
import com.brimetec.taxionthegodriver.Domain.TaxiInformations;
import com.brimetec.taxionthegodriver.Domain.User;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Profile extends MainActivity
{
    /**
     * Progress dialog built once in Init, shown by the GetProfiledetails constructor and dismissed
     * at the start of getResult.
     */
    private Dialog mDialog;
    /**
     * Domain objects that getResult fills and setValues reads; Init creates them empty, so any
     * part that fails to parse shows whatever a fresh object holds.
     */
    private DriverDetails _objDriverDetails;
    private BankAccount _objBankAccount;
    private TaxiInformations _objTaxiInformations;
    private DriverDocument _objDriverDocument;
    private User _objUser;
    /**
     * Session user id appended to the profile request path; it holds "" only until Init reads the
     * session.
     */
    private String user_id="";
    /**
     * The activity itself, kept as a Context for inflating the spinner, loading the font asset and
     * reading the session.
     */
    Context _mcontext;
    /**
     * One entry for each Driver_documents element that parsed; setValues maps each entry to a
     * thumbnail by its type code.
     */
    private ArrayList<DriverDocument> _driverDocuments;
    private ImageView image_user;

    //Basic Info................
    private EditText profile_et_username,profile_et_middlename,profile_et_surname,profile_et_address,profile_et_postcode,profile_et_suburb,
                     profile_et_mobile,profile_et_email,profile_et_country,profile_et_state,profile_et_city;
    //Driver Info...............
    private EditText driver_et_passportnumber,driver_et_licencenumber,driver_et_doexpiry,driver_et_demeritpoint,driver_et_torf;

    //Vehicle Info.............
    private EditText vehicle_et_registrationnumber,vehicle_et_exofregistration,vehicle_et_yomake,vehicle_et_registeredinyour
            ,vehicle_et_make,vehicle_et_model,vehicle_et_numofdoors,vehicle_et_cartype,vehicle_et_variant,vehicle_et_exofinsurance;
    private TextView title_txt;
    /**
     * Collapsible section bodies; Init hides all of them and changeVState flips them.
     */
    private LinearLayout basicinfo,vehicleinfo,docinfo,driverinfo;

    //Image................
    private ImageView registration_img_car,registration_img_licence1, registration_img_licence2,registration_img_regdocument,
            registration_img_insurancedocument,registration_img_passport,registration_img_torfdocument;

   //check boxes..........
   private ImageView img_clickbasicinfo,img_clickvehicleinfo,img_clickdocinfo;
    /**
     * Row holding the middle-name field; setValues hides it when the middle name is blank.
     */
    private LinearLayout linlay_middlename;
    private LinearLayout accountinfo;
    /**
     * Section header frames; a tap on one of these is forwarded to its arrow via performClick.
     */
    private FrameLayout framelay_basicinfo,framelay_docinfo,framelay_vehicleinfo;
    /**
     * Scrolled by changeVState so a toggled section is brought into view.
     */
    private ScrollView scrollView;
    //Bank Accounts.........
    private EditText bank_et_bankname, bank_et_email, bank_et_accountnumber, bank_et_holdername, bank_et_branch, bank_et_address;

    /**
     * Sets up the screen and starts the profile load. Views must be bound before GetProfiledetails
     * is created, because that request's callback writes into these views.
     */
    @Override
    public void Init() {
        _mcontext=this;
        // The spinner layout becomes the dialog's whole content, and touches outside the dialog do
        // not close it while the request runs.
        View progress=View.inflate(_mcontext,R.layout.progress_bar,null);
        mDialog=new Dialog(_mcontext,R.style.NewDialog);
        mDialog.setContentView(progress);
        mDialog.setCanceledOnTouchOutside(false);
        // Font replacement only changes appearance, so any failure here, such as the root not
        // being a LinearLayout or the font asset being absent, is ignored and setup goes on.
        try
        {
            LinearLayout pickup_root_tolay=(LinearLayout)findViewById(R.id.root);
            FontChanger fontChanger = new FontChanger(_mcontext.getAssets(), "segoeui.ttf");
            fontChanger.replaceFonts(pickup_root_tolay);
        }
        catch (Exception e){}

        // Fresh domain objects. getResult overwrites their fields, and the document list starts
        // empty so that it holds only entries from this screen's one request.
        _objBankAccount= new BankAccount();
        _objUser= new User();
        _objTaxiInformations= new TaxiInformations();
        _objDriverDetails= new DriverDetails();
        _objDriverDocument = new DriverDocument();
        _driverDocuments= new ArrayList<>();

        // This id goes into the profile request at the end of Init, so it must be read before that
        // request is built.
        user_id=SessionManager.getSession(Util.session_USERID,_mcontext);
        title_txt=(TextView)findViewById(R.id.title_txt);
        title_txt.setText("Profile");
        image_user=(ImageView)findViewById(R.id.image_user);
        profile_et_username=(EditText)findViewById(R.id.profile_et_username);
        profile_et_middlename=(EditText)findViewById(R.id.profile_et_middlename);
        profile_et_surname=(EditText)findViewById(R.id.profile_et_surname);
        profile_et_address=(EditText)findViewById(R.id.profile_et_address);
        profile_et_postcode=(EditText)findViewById(R.id.profile_et_postcode);
        profile_et_suburb=(EditText)findViewById(R.id.profile_et_suburb);
        profile_et_mobile=(EditText)findViewById(R.id.profile_et_mobile);
        profile_et_email=(EditText)findViewById(R.id.profile_et_email);
        profile_et_country=(EditText)findViewById(R.id.profile_et_country);
        profile_et_state=(EditText)findViewById(R.id.profile_et_state);
        profile_et_city=(EditText)findViewById(R.id.profile_et_city);

        driver_et_passportnumber=(EditText)findViewById(R.id.driver_et_passportnumber);
        driver_et_licencenumber=(EditText)findViewById(R.id.driver_et_licencenumber);
        driver_et_doexpiry=(EditText)findViewById(R.id.driver_et_doexpiry);
        driver_et_demeritpoint=(EditText)findViewById(R.id.driver_et_demeritpoint);
        driver_et_torf=(EditText)findViewById(R.id.driver_et_torf);

        vehicle_et_registrationnumber=(EditText)findViewById(R.id.vehicle_et_registrationnumber);
        vehicle_et_exofregistration=(EditText)findViewById(R.id.vehicle_et_exofregistration);
        vehicle_et_yomake=(EditText)findViewById(R.id.vehicle_et_yomake);
        vehicle_et_registeredinyour=(EditText)findViewById(R.id.vehicle_et_registeredinyour);
        vehicle_et_make=(EditText)findViewById(R.id.vehicle_et_make);
        vehicle_et_model=(EditText)findViewById(R.id.vehicle_et_model);
        vehicle_et_numofdoors=(EditText)findViewById(R.id.vehicle_et_numofdoors);
        vehicle_et_cartype=(EditText)findViewById(R.id.vehicle_et_cartype);
        vehicle_et_variant=(EditText)findViewById(R.id.vehicle_et_variant);
        vehicle_et_exofinsurance=(EditText)findViewById(R.id.vehicle_et_exofinsurance);

        //images............

        registration_img_car=(ImageView)findViewById(R.id.registration_img_car);
        registration_img_licence1=(ImageView)findViewById(R.id.registration_img_licence1);
        registration_img_licence2=(ImageView)findViewById(R.id.registration_img_licence2);
        registration_img_regdocument=(ImageView)findViewById(R.id.registration_img_regdocument);
        registration_img_insurancedocument=(ImageView)findViewById(R.id.registration_img_insurancedocument);
        registration_img_passport=(ImageView)findViewById(R.id.registration_img_passport);
        registration_img_torfdocument=(ImageView)findViewById(R.id.registration_img_torfdocument);

       // check Box..........
        img_clickbasicinfo=(ImageView)findViewById(R.id.img_clickbasicinfo);
        img_clickvehicleinfo=(ImageView)findViewById(R.id.img_clickvehicleinfo);
        img_clickdocinfo=(ImageView)findViewById(R.id.img_clickdocinfo);


        bank_et_bankname = (EditText)findViewById(R.id.bank_et_bankname);
        bank_et_email = (EditText)findViewById(R.id.bank_et_email);
        bank_et_accountnumber = (EditText)findViewById(R.id.bank_et_accountnumber);
        bank_et_holdername = (EditText)findViewById(R.id.bank_et_holdername);
        bank_et_branch= (EditText)findViewById(R.id.bank_et_branch);
        bank_et_address = (EditText)findViewById(R.id.bank_et_address);



         framelay_basicinfo=(FrameLayout)findViewById(R.id.framelay_basicinfo);
         framelay_docinfo=(FrameLayout)findViewById(R.id.frame_docinfo);
         framelay_vehicleinfo=(FrameLayout)findViewById(R.id.framelay_vehicleinfo);

        basicinfo=(LinearLayout)findViewById(R.id.linlay_basicinfo);
        vehicleinfo=(LinearLayout)findViewById(R.id.linlay_vehicleinfo);
        docinfo=(LinearLayout)findViewById(R.id.linlay_docinfo);
        accountinfo=(LinearLayout)findViewById(R.id.linlay_accountinfo);

        driverinfo=(LinearLayout)findViewById(R.id.linlay_driverinfo);
        linlay_middlename=(LinearLayout)findViewById(R.id.linlay_middlename);

        // Every section body starts GONE, and changeVState treats GONE as closed, so the first tap
        // on any arrow opens its section.
        driverinfo.setVisibility(View.GONE);
        basicinfo.setVisibility(View.GONE);
        vehicleinfo.setVisibility(View.GONE);
        docinfo.setVisibility(View.GONE);
        accountinfo.setVisibility(View.GONE);
        scrollView=(ScrollView) findViewById(R.id.scrollView);


        // Tapping a whole header frame runs the same click handling as tapping its arrow. Only the
        // vehicle, document and basic-info headers are forwarded here.
        framelay_vehicleinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_clickvehicleinfo.performClick();
            }
        });
        framelay_docinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_clickdocinfo.performClick();
            }
        });
        framelay_basicinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                img_clickbasicinfo.performClick();
            }
        });


        // The constructor itself shows the dialog and starts the request. No reference is kept,
        // because the callback reaches the activity's fields through the inner class.
        new GetProfiledetails("users/my_profile.json?id="+user_id);

    }
    @Override
    public void onResume() {
        super.onResume();
        refreshSidemenu();
    }
    /**
     * Toggles the section that belongs to the tapped arrow and swaps the arrow icon to match. An
     * id outside the five cases leaves arrow at 0, and setImageResource(0) then clears the image.
     */
    public void collapse(View v)
    {
           int arrow = 0;
           int[] items = {R.id.img_clickaccountinfo, R.id.img_clickbasicinfo, R.id.img_clickdocinfo, R.id.img_clickdriverinfo, R.id.img_clickvehicleinfo};
           for (int item : items) {
               ImageView checkBox = (ImageView) findViewById(item);
           }
           // Each arrow id is tied to one section. changeVState flips that section and returns the
           // icon resource the arrow should show next.
           switch (v.getId()) {
               case R.id.img_clickaccountinfo:
                   arrow = changeVState(accountinfo);
                   break;
               case R.id.img_clickbasicinfo:
                   arrow = changeVState(basicinfo);
                   break;
               case R.id.img_clickdocinfo:
                   arrow = changeVState(docinfo);
                   break;
               case R.id.img_clickdriverinfo:
                   arrow = changeVState(driverinfo);
                   break;
               case R.id.img_clickvehicleinfo:
                   arrow = changeVState(vehicleinfo);
                   break;
           }
           ((ImageView) findViewById(v.getId())).setImageResource(arrow);

    }

    /**
     * Starts the password screen on top of this one; nothing here waits for a result from it.
     */
    public void changePassword(View view){

        Intent intent = new Intent(this, ChangePassword.class);
        startActivity(intent);

    }

    /**
     * Only GONE counts as closed, so a section that is VISIBLE or INVISIBLE gets hidden. Returns
     * arrow_up when the section opens and arrow_down when it closes, and the caller puts that icon
     * on the arrow.
     */
    public int changeVState(LinearLayout ll) {
        int arrow;
        if (ll.getVisibility() == View.GONE)
        {
            ll.setVisibility(View.VISIBLE);
            arrow = R.mipmap.arrow_up;

        } else {
            ll.setVisibility(View.GONE);
            arrow = R.mipmap.arrow_down;

        }
        // Scrolls to the section's own x/y offset inside the scroll content, on both open and close.
        scrollView.smoothScrollTo((int) ll.getX(),(int) ll.getY());
        return arrow;
    }


    /**
     * Callback for one profile request. Its constructor shows the dialog and starts API_Service
     * with itself as the Result receiver. API_Service later reports back through getResult with a
     * success flag and the response text.
     */
    class GetProfiledetails implements Result
    {
        public GetProfiledetails(String ServiceType)
        {
            // If the dialog cannot be shown, the failure is swallowed so the request is still
            // started.
            try
            {
                mDialog.show();
            }
            catch (Exception e){}
            try
            {
                // GET request whose ServiceType is the relative path plus query, here
                // users/my_profile.json with the user id.
                new API_Service(Profile.this,this,ServiceType,null,Util.GET).execute();
            }
            catch (Exception e){}

        }

        @Override
        public void getResult(boolean flag, String message)
        {
            try
            {
                mDialog.dismiss();
            }
            catch (Exception e){}
            // The response carries bank and payment details, so only the outcome is logged
            Log.e("GetProfiledetails response",""+flag);
            if(flag)
            {
                try
                {
                    // Fires the basic-info arrow's click handling before parsing starts, so it
                    // runs even if the parsing below fails.
                    img_clickbasicinfo.performClick();
                    // The reply is expected to be an object whose return_arr holds user,
                    // Bank_accounts, Taxi_informations, Driver_details and Driver_documents. The
                    // lookups of these parts sit outside the inner try blocks. A missing part
                    // therefore jumps to the outer catch and setValues is skipped, while a missing
                    // field inside one part only stops that part.
                    JSONObject jsonObject=new JSONObject(message);
                    JSONObject jsonObjectreturn_arr=jsonObject.getJSONObject("return_arr");


                    JSONObject jsonobjuser = jsonObjectreturn_arr.getJSONObject("user");
                    // getString throws on the first absent key, so every setter after it in this
                    // block is skipped and those User fields keep their initial values.
                    try
                    {
                        String id = jsonobjuser.getString("id");
                        _objUser.setId(id);
                        String type = jsonobjuser.getString("type");
                        _objUser.setType(type);
                        String email = jsonobjuser.getString("email");
                        _objUser.setEmail(email);
                        String first_name = jsonobjuser.getString("first_name");
                        _objUser.setFirstName(first_name);
                        String middle_name = jsonobjuser.getString("middle_name");
                        _objUser.setMiddleName(middle_name);
                        String last_name = jsonobjuser.getString("last_name");
                        _objUser.setLastName(last_name);
                        String address = jsonobjuser.getString("address");
                        _objUser.setAddress(address);
                        String post_code = jsonobjuser.getString("post_code");
                        _objUser.setPostCode(post_code);
                        String suburb = jsonobjuser.getString("suburb");
                        _objUser.setSuburb(suburb);
                        String country_id = jsonobjuser.getString("country_id");
                        _objUser.setCountryId(country_id);
                        String state_id = jsonobjuser.getString("state_id");
                        _objUser.setStateId(state_id);
                        String city_id = jsonobjuser.getString("city_id");
                        _objUser.setCityId(city_id);
                        String country_name = jsonobjuser.getString("country_name");
                        _objUser.setCountryName(country_name);
                        String state_name = jsonobjuser.getString("state_name");
                        _objUser.setStateName(state_name);
                        String city_name = jsonobjuser.getString("city_name");
                        _objUser.setCityName(city_name);
                        String mobile = jsonobjuser.getString("mobile");
                        String country_code = jsonobjuser.getString("country_code");
                        // Country code and number are joined with nothing between them: code "44"
                        // and mobile "123" give "44123".
                        _objUser.setMobile(country_code+mobile);
                        String id_or_passport = jsonobjuser.getString("id_or_passport");
                        _objUser.setIdOrPassport(id_or_passport);
                        String date_of_expiry = jsonobjuser.getString("date_of_expiry");
                        _objUser.setDateOfExpiry(date_of_expiry);
                        String full_name = jsonobjuser.getString("full_name");
                        _objUser.setFullName(full_name);
                        String full_path_image = jsonobjuser.getString("full_path_image");
                        _objUser.setFullPathImage(full_path_image);
                    }
                    catch (Exception e)
                    {
                    Log.e("Exception Line 134","in user_objjson__"+e);
                    }


                    JSONArray jsonArraybankaccounts=jsonObjectreturn_arr.getJSONArray("Bank_accounts");


                    try
                    {
                        // Only the first bank account is read. An empty array leaves
                        // _objBankAccount as Init created it, so the bank fields show its initial
                        // values.
                        if(jsonArraybankaccounts.length()!=0)
                        {
                            JSONObject jsonArraybankaccounts_obj=jsonArraybankaccounts.getJSONObject(0);
                            String bank_name=jsonArraybankaccounts_obj.getString("bank_name");
                            _objBankAccount.setBankName(bank_name);
                            String account_holder_name=jsonArraybankaccounts_obj.getString("account_holder_name");
                            _objBankAccount.setAccountHolderName(account_holder_name);
                            String account_number=jsonArraybankaccounts_obj.getString("account_number");
                            _objBankAccount.setAccountNumber(account_number);
                            String branch=jsonArraybankaccounts_obj.getString("branch");
                            _objBankAccount.setBranch(branch);
                            String address=jsonArraybankaccounts_obj.getString("address");
                            _objBankAccount.setAddress(address);
                            String paypal_email=jsonArraybankaccounts_obj.getString("paypal_email");
                            _objBankAccount.setPaypalEmail(paypal_email);
                            String paypal_token=jsonArraybankaccounts_obj.getString("paypal_token");
                            _objBankAccount.setPaypalToken(paypal_token);
                            String bank_account_name=jsonArraybankaccounts_obj.getString("bank_account_name");
                            _objBankAccount.setBankAccountName(bank_account_name);

                        }
                    }
                    catch (Exception e)
                    {
                       Log.e("Exception in Fetching user Bank Account details",""+"_"+e);
                    }

                    // Taxi_informations is fetched outside the try below, so if that key is
                    // missing the whole reply stops at the outer catch.
                    JSONObject objtaxiinfo=jsonObjectreturn_arr.getJSONObject("Taxi_informations");
                    try
                    {
                        String registration_number=objtaxiinfo.getString("registration_number");
                        _objTaxiInformations.setRegistrationNumber(registration_number);
                        String expiry_of_registration=objtaxiinfo.getString("expiry_of_registration");
                        _objTaxiInformations.setExpiryOfRegistration(expiry_of_registration);
                        String insurance_expire_date=objtaxiinfo.getString("insurance_expire_date");
                        _objTaxiInformations.setInsuranceExpireDate(insurance_expire_date);
                        String year_of_manufacture=objtaxiinfo.getString("year_of_manufacture");
                        _objTaxiInformations.setYearOfManufacture(year_of_manufacture);
                        String car_registered_under_your_name=objtaxiinfo.getString("car_registered_under_your_name");
                        // Boolean.parseBoolean does not throw and returns true only for "true" in
                        // any letter case. A value of "1" or "yes" therefore becomes false.
                        try
                        {
                            _objTaxiInformations.setCarRegisteredUnderYourName(Boolean.parseBoolean(car_registered_under_your_name));
                        }
                        catch (Exception e){}
                        String number_of_doors=objtaxiinfo.getString("number_of_doors");
                        _objTaxiInformations.setNumberOfDoors(number_of_doors);
                        String car_registered_as=objtaxiinfo.getString("car_registered_as");
                        try
                        {
                            _objTaxiInformations.setCarRegisteredAs(Boolean.parseBoolean(car_registered_as));
                        }
                        catch (Exception e){}
                        String photo_1=objtaxiinfo.getString("photo_1");
                        String photo_2=objtaxiinfo.getString("photo_2");
                        String photo_3=objtaxiinfo.getString("photo_3");
                        _objTaxiInformations.setPhoto1(photo_1);
                        _objTaxiInformations.setPhoto2(photo_2);
                        _objTaxiInformations.setPhoto3(photo_3);

                        // Make and model come from the nested taxi_variant, and the car type comes
                        // from taxi_variant.taxi_type.name. That name is stored with
                        // setTaxiVariantId and also written straight into the car-type field here,
                        // because setValues does not fill that field.
                        JSONObject objtaxivariant=objtaxiinfo.getJSONObject("taxi_variant");
                        String make=objtaxivariant.getString("make");
                        _objTaxiInformations.setTaximake(make);
                        String  model=objtaxivariant.getString("model");
                        _objTaxiInformations.setTaxiModel(model);

                        JSONObject objtaxivariant_taxitype=objtaxivariant.getJSONObject("taxi_type");
                        _objTaxiInformations.setTaxiVariantId(objtaxivariant_taxitype.getString("name"));
                        
                        vehicle_et_cartype.setText(objtaxivariant_taxitype.getString("name"));

                    }
                    catch (Exception e)
                    {
                        Log.e("Exception in Fetching user Bank Account details",""+"_"+e);
                    }

                    JSONObject objdriver_details=jsonObjectreturn_arr.getJSONObject("Driver_details");
                    try
                    {
                        String license_number=objdriver_details.getString("license_number");
                        _objDriverDetails.setLicenseNumber(license_number);
                        String license_issued_country=objdriver_details.getString("license_issued_country");
                        _objDriverDetails.setLicenseIssuedCountry(license_issued_country);
                        String passport_number=objdriver_details.getString("passport_number");
                        _objDriverDetails.setPassportNumber(passport_number);
                        // Values are kept as the strings sent. setValues does not display
                        // license_issued_country.
                        String current_demerit_point=objdriver_details.getString("current_demerit_point");
                        _objDriverDetails.setCurrentDemeritPoint(current_demerit_point);
                        String t_or_f_extension=objdriver_details.getString("t_or_f_extension");
                        _objDriverDetails.setTOrFExtension(t_or_f_extension);
                    }
                    catch (Exception e)
                    {
                        Log.e("Exception in fetching Driver_details",""+"_"+e);
                    }


                    JSONArray objdriver_documents=jsonObjectreturn_arr.getJSONArray("Driver_documents");
                    int driver_documents_count=objdriver_documents.length();
                    // Each element gets its own new DriverDocument before it is added, so no two
                    // list entries share an object. An element that fails to parse is logged and
                    // skipped, and the loop goes on.
                    for(int arr_driver_index=0;arr_driver_index<driver_documents_count;arr_driver_index++)
                    {
                        try
                        {
                            _objDriverDocument=new DriverDocument();
                            JSONObject obj_driver_doc=objdriver_documents.getJSONObject(arr_driver_index);
                            String type=obj_driver_doc.getString("type");
                            _objDriverDocument.setType(type);
                            String notes=obj_driver_doc.getString("notes");
                            _objDriverDocument.setNotes(notes);
                            String document_url=obj_driver_doc.getString("document_url");
                            // thumb_image is optional. When it is absent the document keeps its
                            // initial thumbnail value, which getfile returns for non-document
                            // files.
                            try {
                                String thumb_image = obj_driver_doc.getString("thumb_image");
                                _objDriverDocument.setDocumentUrl_tinthumb(thumb_image);
                            }
                            catch (Exception e){}
                            try
                            {
                                // Substring test on the lowercased URL, so ".PDF" counts, as does
                                // ".doc" anywhere in the path. isDoc decides in getfile whether
                                // the full URL or the thumbnail is loaded.
                                if(document_url.toLowerCase().contains(".pdf")||document_url.toLowerCase().contains(".doc")||
                                        document_url.toLowerCase().contains(".docx"))
                                {
                                    _objDriverDocument.isDoc=true;
                                }
                            }
                            catch (Exception e){}
                            // The full URL is stored whatever isDoc is, so the Fullview intent in
                            // loadImage can pass it even when the thumbnail is what gets shown.
                            _objDriverDocument.setDocumentUrl(document_url);

                            _driverDocuments.add(_objDriverDocument);

                        }
                        catch (Exception e)
                        {
                         Log.e("Exception Driver_documents",""+"_"+e);
                        }
                    }
                    // Reached only when every part of return_arr was found; it fills all the views
                    // in one pass after parsing ends.
                    setValues();
                }
                catch (Exception e)
                {
                   Log.e("Exception Line 143","in GetResult_"+e);
                }


            }
        }
    }

    /**
     * Copies the parsed objects into the form. It reads only the fields, so it must run after
     * getResult has parsed the reply.
     */
    public void setValues()
    {
        profile_et_username.setText(_objUser.getFirstName());
        profile_et_middlename.setText(_objUser.getMiddleName());
        profile_et_surname.setText(_objUser.getLastName());
        profile_et_address.setText(_objUser.getAddress());
        profile_et_postcode.setText(_objUser.getPostCode());
        profile_et_suburb.setText(_objUser.getSuburb());
        profile_et_mobile.setText(_objUser.getMobile());
        profile_et_email.setText(_objUser.getEmail());
        profile_et_country.setText(_objUser.getCountryName());
        profile_et_state.setText(_objUser.getStateName());
        profile_et_city.setText(_objUser.getCityName());

        // A blank or whitespace-only middle name hides its whole row instead of showing an empty
        // box.
        if(_objUser.getMiddleName().trim().length()==0)
        {
            linlay_middlename.setVisibility(View.GONE);
        }
        else
        {
            linlay_middlename.setVisibility(View.VISIBLE);
        }
         // Goes through the string overload with image_user, which takes the rounded-avatar
         // branch.
         loadImage(_objUser.getFullPathImage(),image_user,"USER");

        //Driver
        driver_et_passportnumber.setText(_objDriverDetails.getPassportNumber());
        driver_et_licencenumber.setText(_objDriverDetails.getLicenseNumber());
        // The document-expiry field comes from the user object's date_of_expiry, not from
        // Driver_details.
        driver_et_doexpiry.setText(_objUser.getDateOfExpiry());
        driver_et_demeritpoint.setText(_objDriverDetails.getCurrentDemeritPoint());
        driver_et_torf.setText(_objDriverDetails.getTOrFExtension());

        vehicle_et_registrationnumber.setText(_objTaxiInformations.getRegistrationNumber());
        try{

            vehicle_et_exofregistration.setText(_objTaxiInformations.getExpiryOfRegistration());
        }
        catch (Exception w){}
        vehicle_et_yomake.setText(_objTaxiInformations.getYearOfManufacture());
        // Shows the parsed car_registered_under_your_name flag as the text "true" or "false".
        vehicle_et_registeredinyour.setText(""+_objTaxiInformations.getCarRegisteredUnderYourName());
        // Make and model are emptied here because both appear together in the variant field below.
        vehicle_et_make.setText("");
        vehicle_et_model.setText("");
        vehicle_et_numofdoors.setText(_objTaxiInformations.getNumberOfDoors());
        // Make "A" and model "B" give "A(B)".
        vehicle_et_variant.setText(_objTaxiInformations.getTaximake()+"("+_objTaxiInformations.getTaxiModel()+")");
        try{

            vehicle_et_exofinsurance.setText(_objTaxiInformations.getInsuranceExpireDate());
        }
        catch (Exception e){}


        // Logs the vehicle photo path, then loads photo_1 into the car thumbnail; setValues uses
        // no other taxi photo.
        Log.e(">>>>>",">>registration_img_car()>>"+_objTaxiInformations.getPhoto1());
        loadImage(_objTaxiInformations.getPhoto1(),registration_img_car,"VEHICLE");


        //Bank Acount
        bank_et_bankname.setText(_objBankAccount.getBankName());
        // The email field shows the PayPal email from the bank account, not the user's email.
        bank_et_email.setText(_objBankAccount.getPaypalEmail());
        bank_et_accountnumber.setText(_objBankAccount.getAccountNumber());
        bank_et_holdername.setText(_objBankAccount.getAccountHolderName());
        bank_et_branch.setText(_objBankAccount.getBranch());
        bank_et_address.setText(_objBankAccount.getAddress());

        //1  Driver Licence
        //2  Driver Licence
        //3  Registration Doc
        //4  Insurance Doc

        for(DriverDocument driverDocument:_driverDocuments)
        {

            // Type codes "1" to "4" pick the thumbnail, and any other type is ignored. A later
            // document with the same type replaces the earlier one's image and tap action.
            switch (driverDocument.getType())
            {
                case "1": loadImage(driverDocument,registration_img_licence1,"Driver Licence".toUpperCase());
                    break;
                case "2": loadImage(driverDocument,registration_img_licence2,"Driver Licence".toUpperCase());
                    break;
                case "3": loadImage(driverDocument,registration_img_regdocument,"Registration Doc".toUpperCase());
                    break;
                case "4": loadImage(driverDocument,registration_img_insurancedocument,"Insurance Doc");
                    break;

            }

        }


    }





    /**
     * Documents (pdf or doc) return their full URL, which the extension checks in loadImage need.
     * Images return the thumbnail URL for the small preview.
     */
    public String getfile(DriverDocument driverDocument)
    {
        return driverDocument.isDoc?driverDocument.getDocumentUrl(): driverDocument.getDocumentUrltinthumb();
    }
    /**
     * Converts a timestamp with a numeric zone offset into day, abbreviated month and year text.
     * On a parse failure it prints the stack trace and returns null. Both formats use the device's
     * default locale and time zone.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ssZ";
        String outputPattern = "dd-MMM-yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

        Date date = null;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }




    /**
     * Shows a thumbnail for one driver document and wires its tap. The URL comes from getfile.
     * Document links show a fixed icon and open the full server URL in an external viewer after a
     * storage-permission check. Other files show the image itself and open Fullview with the full
     * document URL, not the thumbnail, plus the title.
     */
    public void loadImage(DriverDocument driverDocument, ImageView image,String title) {
            String url = getfile(driverDocument);
            // Base size of 80 through Util.getSize; the avatar uses 110. Both give a square target
            // of width by width.
            int width = Util.getSize(this, 80);
            boolean isDoc=true;
            Intent intent=null;
            switch (image.getId())
            {

                // This branch loads into the image_user field rather than the image parameter.
                case R.id.image_user:
                        width = Util.getSize(this, 110);
                        Log.e(">>>", "Loading image>>>" + Urlutil.COMMON_URL + url);
                        // Center-cropped to a square of width by width and rounded through
                        // RoundedTransformation. The avatar resource shows while loading and on
                        // error.
                        Picasso.with(this).load(Urlutil.COMMON_URL + url)
                                .centerCrop().resize(width, width)
                                .placeholder(R.mipmap.avtar)
                                .transform(new RoundedTransformation(width, 2))
                                .error(R.mipmap.avtar).into(image_user);
                        isDoc=false;

                    break;
                default:

                    Log.e(">>>", "Loading image>>>" + Urlutil.COMMON_URL + url);
                    // ".docx" contains ".doc", so this single test catches both. A URL that also
                    // contains ".pdf" gets the doc icon, because this test comes first.
                    if (url.toLowerCase().contains(".docx") || url.toLowerCase().contains(".doc")) {
                        Glide.with(this).load(R.mipmap.doc)
                                .error(R.mipmap.avtar).override(width, width)
                                .crossFade().centerCrop().into(image);
                        // Opening relies on another installed app handling ACTION_VIEW for this
                        // URL. If no app does, startActivity throws and the catch in the tap
                        // listener swallows it.
                        Uri path = Uri.parse(Urlutil.COMMON_URL + url);
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);


                        intent.setData(path);

                    } else {
                        if (url.toLowerCase().contains(".pdf")) {
                            Glide.with(this).load(R.mipmap.pdf)
                                    .error(R.mipmap.avtar).override(width, width)
                                    .crossFade().centerCrop().into(image);
                            Uri path = Uri.parse(Urlutil.COMMON_URL + url);
                            intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);


                            intent.setData(path);

                        } else {
                            // Loads the actual file cropped to a square of width by width, and
                            // shows the avatar resource if loading fails.
                            Glide.with(this).load(Urlutil.COMMON_URL + url)
                                    .error(R.mipmap.avtar).override(width, width)
                                    .crossFade().centerCrop().into(image);

                            intent = new Intent(this, Fullview.class)
                                    .putExtra("image", driverDocument.getDocumentUrl())
                                    .putExtra("title", title);
                            isDoc=false;
                        }
                    }
                    break;
            }


           // The listener is an anonymous class, so it can capture only effectively final locals;
           // these copies freeze the intent and flag chosen above.
           Intent finalIntent = intent;
        boolean finalIsDoc=isDoc;


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Document links wait on checkpermission; when it returns false the tap does
                    // nothing.
                    if (finalIsDoc) {

                        if (checkpermission()) {
                            startActivity(finalIntent);
                        }

                    } else {
                        startActivity(finalIntent);
                    }
                } catch (Exception e) {
                }

            }
        });



    }

    /**
     * Same flow as the document overload, keyed on a plain path. setValues uses it for the avatar
     * and the car photo.
     */
    public void loadImage(String url, ImageView image,String title) {
        int width = Util.getSize(this, 80);
        boolean isDoc=true;
        Intent intent=null;
        switch (image.getId())
        {

            case R.id.image_user:
                width = Util.getSize(this, 110);
                Log.e(">>>", "Loading image>>>" + Urlutil.COMMON_URL + url);
                Picasso.with(this).load(Urlutil.COMMON_URL + url)
                        .centerCrop().resize(width, width)
                        .placeholder(R.mipmap.avtar)
                        .transform(new RoundedTransformation(width, 2))
                        .error(R.mipmap.avtar).into(image_user);
                isDoc=false;

                break;
            default:

                Log.e(">>>", "Loading image>>>" + Urlutil.COMMON_URL + url);
                // Same extension rules as the document overload: .doc and .docx share the doc
                // icon, and .pdf gets its own icon.
                if (url.toLowerCase().contains(".docx") || url.toLowerCase().contains(".doc")) {
                    Glide.with(this).load(R.mipmap.doc)
                            .error(R.mipmap.avtar).override(width, width)
                            .crossFade().centerCrop().into(image);
                    Uri path = Uri.parse(Urlutil.COMMON_URL + url);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);


                    intent.setData(path);

                } else {
                    if (url.toLowerCase().contains(".pdf")) {
                        Glide.with(this).load(R.mipmap.pdf)
                                .error(R.mipmap.avtar).override(width, width)
                                .crossFade().centerCrop().into(image);
                        Uri path = Uri.parse(Urlutil.COMMON_URL + url);
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);


                        intent.setData(path);

                    } else {
                        Glide.with(this).load(Urlutil.COMMON_URL + url)
                                .error(R.mipmap.avtar).override(width, width)
                                .crossFade().centerCrop().into(image);

                        // Fullview receives the same relative path that was loaded, without the
                        // COMMON_URL prefix.
                        intent = new Intent(this, Fullview.class)
                                .putExtra("image",url)
                                .putExtra("title", title);
                        isDoc=false;
                    }
                }
                break;
        }


        Intent finalIntent = intent;
        boolean finalIsDoc=isDoc;


        // Same tap handling as the document overload: a permission check for document links, a
        // direct start otherwise, and any exception from startActivity is swallowed.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (finalIsDoc) {

                        if (checkpermission()) {
                            startActivity(finalIntent);
                        }

                    } else {
                        startActivity(finalIntent);
                    }
                } catch (Exception e) {
                }

            }
        });

    }



  /**
   * Delegates to Util with this activity's root LinearLayout. The boolean it returns decides
   * whether document links are opened.
   */
  public boolean checkpermission() {
        return Util.checkStoragePermission(this, (LinearLayout) findViewById(R.id.root));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int RootId() {
        return 0;
    }

    @Override
    public int Layout() {
        return R.layout.activity_register;
    }
}
