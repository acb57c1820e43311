/*
 * Loads the help page from the server and shows it. Init builds the progress dialog before
 * starting Help_get, since Help_get shows it at once. Help_get fires a GET for "pages/help.json"
 * and is its own Result. On success it fills the heading and body from "return_arr"; any failure
 * leaves the layout's text unchanged without a message.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Util;

import org.json.JSONObject;

/**
 * The help page from the server, shown like About.
 */
public class Help extends MainActivity {

    private Context _mcontext;
    private Dialog mDialog;

    private TextView heading;
    private TextView txt_content;

    @Override
    public int RootId() {
        return 0;
    }

    @Override
    public int Layout() {
        return R.layout.activity_help;
    }

    @Override
    public void Init() {
        _mcontext = Help.this;
        // The dialog must exist before Help_get below, which calls mDialog.show() in its
        // constructor.
        View progress = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress);

        TextView txt_title = (TextView) findViewById(R.id.title_txt);
        heading = (TextView) findViewById(R.id.txt_title);
        txt_content = (TextView) findViewById(R.id.txt_content);

        // title_txt is the bar title, fixed to "Help". The server title goes into heading.
        txt_title.setText("Help");
        new Help_get("pages/help.json");
    }

    private class Help_get implements Result {

        /**
         * Starting the request inside the constructor means creating the object is enough to fetch
         * the page.
         */
        public Help_get(final String URL_Method) {
            try {
                mDialog.show();
            } catch (Exception e) {
            }
            try {
                new API_Service(Help.this, this, URL_Method, null, Util.GET).execute();
            } catch (Exception _e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            if (isSuccess) {
                try {
                    // A missing "return_arr", "title" or "description" throws and is swallowed, so
                    // the views keep their earlier text.
                    JSONObject return_arr = new JSONObject(result).getJSONObject("return_arr");
                    heading.setText(return_arr.getString("title"));
                    txt_content.setText(return_arr.getString("description"));
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }
}
