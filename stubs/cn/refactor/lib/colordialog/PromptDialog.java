// Stand-in for ColorDialog's PromptDialog (cn.refactor.lib.colordialog): a real dialog built in code, with a title and one button coloured by type, a message, and the button calling its listener. It is not animated.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {

    public static final int DIALOG_TYPE_WRONG = 2;
    public static final int DIALOG_TYPE_SUCCESS = 3;
    public static final int DIALOG_TYPE_WARNING = 4;

    private int dialogType;
    private CharSequence titleText = "";
    private CharSequence contentText = "";
    private CharSequence positiveText = "OK";
    private boolean center;
    private OnPositiveListener positiveListener;

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog setDialogType(int type) {
        dialogType = type;
        return this;
    }

    /**
     * The flag is ignored in this stub, while in ColorDialog it turns the dialog's show animation
     * on or off.
     */
    public PromptDialog setAnimationEnable(boolean enable) {
        return this;
    }

    public PromptDialog setTitleText(CharSequence text) {
        titleText = text;
        return this;
    }

    public PromptDialog setContentText(CharSequence text) {
        contentText = text;
        return this;
    }

    public PromptDialog alignCenter() {
        center = true;
        return this;
    }

    public PromptDialog setCanceledOnTouchOutsides(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PromptDialog setCancellable(boolean cancel) {
        setCancelable(cancel);
        return this;
    }

    public PromptDialog setPositiveListener(CharSequence btnText, OnPositiveListener listener) {
        positiveText = btnText;
        positiveListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(16);
        int color = typeColor();
        int gravity = center ? Gravity.CENTER_HORIZONTAL : Gravity.START;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(dp(280));

        TextView title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(color);
        title.setGravity(gravity);
        title.setPadding(pad, pad, pad, 0);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(context);
        content.setText(Html.fromHtml(contentText == null ? "" : contentText.toString()));
        content.setTextSize(15);
        content.setTextColor(Color.DKGRAY);
        content.setGravity(gravity);
        content.setPadding(pad, pad / 2, pad, pad);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Button positive = new Button(context);
        positive.setText(positiveText);
        positive.setTextColor(Color.WHITE);
        positive.setBackgroundColor(color);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveListener.onClick(PromptDialog.this);
            }
        });
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(pad, 0, pad, pad);
        root.addView(positive, buttonParams);

        setContentView(root);
    }

    /**
     * The window may already be gone when a delayed dismiss arrives (activity finished), which is
     * not an error for the caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    private int typeColor() {
        switch (dialogType) {
            case DIALOG_TYPE_WRONG:
                return 0xFFE53935;
            case DIALOG_TYPE_SUCCESS:
                return 0xFF43A047;
            case DIALOG_TYPE_WARNING:
                return 0xFFFB8C00;
            default:
                return 0xFF1E88E5;
        }
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }
}
