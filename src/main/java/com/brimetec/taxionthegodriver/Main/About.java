package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import org.json.JSONObject;

public class About extends MainActivity {

    /**
     * Initailize Objects
     */

    private Context _mcontext;
    private Dialog mDialog;

    private TextView heading;
    private TextView txt_content;

    @Override
    public int RootId() {
        return R.id.root;
    }

    @Override
    public int Layout() {
        return R.layout.activity_about;
    }

    @Override
    public void Init() {
        _mcontext = About.this;
        View progress = View.inflate(_mcontext,R.layout.progress_bar,null);
        // The spinner dialog is shared by the request constructor, which shows it, and the
        // callback, which dismisses it.
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress);

        TextView txt_title = (TextView) findViewById(R.id.title_txt);
        TextView title_txtversion = (TextView) findViewById(R.id.txtversion);
        TextView title_cpt = (TextView) findViewById(R.id.txtcopyright);
        heading = (TextView) findViewById(R.id.txt_title);
        txt_content = (TextView) findViewById(R.id.txt_content);

        SessionManager.getSession(Util.session_VTERMS, About.this);

        txt_title.setText("About App");
        title_txtversion.setText(Html.fromHtml("<u>Version <b>" + "2.1" + "</b></u>"));
        title_cpt.setText(Html.fromHtml("\u00a9 2019 <b>TaxiOntheGo.</b> All rights reserved"));
        // The object is not kept, because it hands itself to API_Service as the callback.
        new About_get("pages/about_app.json");
    }

    /**
     * Fetches the about page. The constructor sends the request and getResult fills the views from
     * the reply.
     */
    private class About_get implements Result {

        public About_get(final String URL_Method) {
            // Show failures are swallowed, so a spinner that cannot be shown never stops the
            // request from going out.
            try {
                mDialog.show();
            } catch (Exception e) {
            }
            try {
                API_Service api = new API_Service(About.this, this, URL_Method, null, Util.GET);
                api.execute();
            } catch (Exception _e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            // When the request fails, the dialog is only dismissed. No message is shown and the
            // views keep their layout text.
            if (isSuccess) {
                try {
                    JSONObject jsonObject1 = new JSONObject(result);
                    JSONObject jsonObject2 = jsonObject1.getJSONObject("return_arr");
                    String strtitle = jsonObject2.getString("title");
                    String content = jsonObject2.getString("description");
                    heading.setText(strtitle);
                    // This replaces the plain title with bold text that starts with a coloured
                    // "About". For example, a title of "Us" displays as "About Us".
                    heading.setText(Html.fromHtml("<b><font  color='#FF4081' >About</font> " + strtitle + "</b>"));
                    txt_content.setText(content);
                } catch (Exception e) {
                    // A reply that is not JSON, or that lacks return_arr, title or description,
                    // ends here.
                    _Toast.centerToast(_mcontext, "The page could not be loaded. Please try again.");
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }

    public void redirect(View view) {
    }
}
