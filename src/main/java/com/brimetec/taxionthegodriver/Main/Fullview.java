/*
 * Shows one image full-screen under a title, both taken from intent extras. The "image" path is
 * appended to Urlutil.COMMON_URL and loaded with Glide into the image view, with a cross-fade and
 * fit-center scaling; the avtar drawable is shown if the load fails. A progress dialog is shown
 * just before the load and dismissed by the request listener when the load succeeds or fails. The
 * back arrow finishes the activity.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Urlutil;

public class Fullview extends MainActivity {
    private Context _mcontext;
    private ImageView image_full;
    private Dialog mDialog;

    @Override
    public int Layout() {
        return R.layout.activity_fullview;
    }

    @Override
    public void Init() {
        _mcontext = Fullview.this;
        View v = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(v);



        TextView mtitle_txt = (TextView) findViewById(R.id.title_txt);

        // Both "image" and "title" must be passed; without any extras, getExtras() returns null
        // and this line throws a NullPointerException.
        String url= getIntent().getExtras().getString("image");
        mtitle_txt.setText(getIntent().getExtras().getString("title"));
        ImageView mheader_img_left = (ImageView) findViewById(R.id.header_img_back);
        ImageView mImgfull = (ImageView) findViewById(R.id.image_fullview);

        mheader_img_left.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fullview.this.finish();
            }
        });
        try {
            // Shown before the load starts. It is dismissed when the load ends, either way.
            mDialog.show();
        } catch (Exception e) {

        }
        // The extra is a path relative to COMMON_URL; for example, "uploads/a.jpg" loads
        // COMMON_URL + "uploads/a.jpg".
        Glide.with(this).load(Urlutil.COMMON_URL + url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String url, Target<GlideDrawable> target, boolean isFirstResource) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception ex) {

                        }
                        // Returning false lets Glide go on to show the error drawable; returning
                        // true would mean the listener had handled the failure itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        try {
                            mDialog.dismiss();
                        } catch (Exception e) {

                        }
                        // Returning false lets Glide set the loaded drawable on the view with the
                        // cross-fade.
                        return false;
                    }
                })
                .error(R.mipmap.avtar)
                .crossFade().fitCenter()
                .into(mImgfull);
    }

    @Override
    public int RootId() {
        return R.id.root;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}
