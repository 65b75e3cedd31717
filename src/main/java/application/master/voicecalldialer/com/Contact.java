package application.master.voicecalldialer.com;

import android.graphics.Bitmap;

public class Contact {

    private Bitmap photo;
    private String name;
    private String number;
    private String contactId;
    private Boolean selected;

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
