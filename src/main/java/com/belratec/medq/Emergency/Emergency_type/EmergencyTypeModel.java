package com.belratec.medq.Emergency.Emergency_type;

/**
 * One emergency type from EmergencyTypes. The title decides which screen a tap opens; icon is
 * "" when the response has none.
 */
public class EmergencyTypeModel {
    private String id;
    private String title;
    private String icon;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
