package com.brimetec.taxionthegodriver.Domain;

/**
 * An entry of the side menu: its label, whether its screen is the one showing, whether a border
 * follows it, and its icon's resource id (0 for none).
 */
public class Navigation {

    private String name;
    private boolean selected;
    private boolean borderstat;
    public int drawable;

    public Navigation(String name, boolean selected, boolean borderstat, int drawable) {
        this.name = name;
        this.selected = selected;
        this.borderstat = borderstat;
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getBorderstat() {
        return borderstat;
    }
}
