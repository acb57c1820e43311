package com.brimetec.taxionthegodriver.Domain;

/**
 * A driver's uploaded document. isDoc marks a pdf or doc file, which opens from documentUrl; other
 * files are previewed from the thumbnail url.
 */
public class DriverDocument {

    private String type = "";
    private String notes = "";
    private String documentUrl = "";
    private String documentUrl_tinthumb = "";
    public boolean isDoc = false;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(String documentUrl) {
        this.documentUrl = documentUrl;
    }

    public String getDocumentUrltinthumb() {
        return documentUrl_tinthumb;
    }

    public void setDocumentUrl_tinthumb(String documentUrl_tinthumb) {
        this.documentUrl_tinthumb = documentUrl_tinthumb;
    }
}
