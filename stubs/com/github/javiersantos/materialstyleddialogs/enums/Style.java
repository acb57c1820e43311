// Stand-in for MaterialStyledDialogs' Style (com.github.javiersantos.materialstyleddialogs.enums): what the dialog's header shows.
package com.github.javiersantos.materialstyleddialogs.enums;

public enum Style {
    HEADER_WITH_ICON,
    HEADER_WITH_TITLE
}
