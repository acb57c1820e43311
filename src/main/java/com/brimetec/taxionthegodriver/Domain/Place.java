package com.brimetec.taxionthegodriver.Domain;

/**
 * An entry of a pick list (country, state, city, ...). flagImg is a path relative to COMMON_URL.
 */
public class Place {

    private String id = "";
    private String name = "";
    private String flagImg = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFlagImg() {
        return flagImg;
    }

    public void setFlagImg(String flagImg) {
        this.flagImg = flagImg;
    }
}
