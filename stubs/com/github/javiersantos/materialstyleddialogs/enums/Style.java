// Stand-in for MaterialStyledDialogs' Style (com.github.javiersantos.materialstyleddialogs.enums): what the dialog's header shows; only the title style is used.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_TITLE
}
