/*
 * Shows the driver terms page from Urlutil.COMMON_URL plus "users/terms/driver" in a WebView, with
 * a progress dialog until a page finishes loading. The header shows the terms version that
 * Splash_Activity saves under session_VTERMS, and drag events are swallowed so the page does not
 * scroll.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;

public class TermsandConditions extends MainActivity {
    private Context _mcontext;
    private Dialog mDialog;

    @Override
    public int Layout() {
        return R.layout.activity_terms;
    }

    @Override
    public int RootId() {
        return R.id.root;
    }

    @Override
    public void Init() {
        _mcontext = this;

        // Shown before the WebView starts loading and dismissed in onPageFinished.
        View v = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(v);
        try {
            mDialog.show();
        } catch (Exception e) {
        }

        TextView title = (TextView) findViewById(R.id.title_txt);
        TextView txtappname = (TextView) findViewById(R.id.txtappname);
        String VTERMS = SessionManager.getSession(Util.session_VTERMS, TermsandConditions.this);
        title.setText("Terms & Conditions");
        String appName = getString(R.string.app_name);
        // A saved version "3", for example, is rendered as Version with 3 in bold.
        txtappname.setText(Html.fromHtml("Version <b>" + VTERMS + "</b>"));

        WebView webview = (WebView) findViewById(R.id.webview);
        webview.setWebViewClient(new My_Browser());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page load, including links followed inside the page; dismissing
                // a dialog that is already hidden has no effect.
                mDialog.dismiss();
            }
        });
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // swallow drag gestures so the page cannot be scrolled
        webview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only moves are consumed; down and up events still reach the page, so taps and
                // links keep working.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        webview.loadUrl(Urlutil.COMMON_URL + "users/terms/driver");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    private class My_Browser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

}
