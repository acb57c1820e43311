// Stand-in for MaterialStyledDialogs' MaterialStyledDialog (com.github.javiersantos.materialstyleddialogs): shows a real material-dialogs MaterialDialog with the title in the header colour, whose buttons call the callbacks.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;

/**
 * This stub shows a plain MaterialDialog. The header colour tints only the title text instead of
 * filling a header, and setStyle and withIconAnimation are ignored.
 */
public class MaterialStyledDialog {

    public static class Builder {

        private final Context context;
        private String title = "";
        private String description = "";
        private int headerColor;
        private Integer icon;
        private String positive;
        private String negative;
        private MaterialDialog.SingleButtonCallback onPositive;
        private MaterialDialog.SingleButtonCallback onNegative;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setStyle(Style style) {
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            headerColor = colorRes;
            return this;
        }

        public Builder withIconAnimation(Boolean animate) {
            return this;
        }

        public Builder setIcon(Integer iconRes) {
            icon = iconRes;
            return this;
        }

        public Builder setPositive(String text, MaterialDialog.SingleButtonCallback callback) {
            positive = text;
            onPositive = callback;
            return this;
        }

        public Builder setNegative(String text, MaterialDialog.SingleButtonCallback callback) {
            negative = text;
            onNegative = callback;
            return this;
        }

        public void show() {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(title)
                    .content(description);
            if (headerColor != 0) {
                builder.titleColorRes(headerColor);
            }
            if (icon != null) {
                builder.iconRes(icon);
            }
            if (positive != null) {
                builder.positiveText(positive).onPositive(onPositive);
            }
            if (negative != null) {
                builder.negativeText(negative).onNegative(onNegative);
            }
            builder.show();
        }
    }
}
