package application.master.voicecalldialer.com;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the given list, and filters that same list in place, so a tapped position always indexes
 * the caller's list as it is shown.
 */
public class ContactAdapter extends BaseAdapter {

    private final ArrayList<Contact> contacts;
    private final ArrayList<Contact> allContacts;
    private final Context context;

    public ContactAdapter(ArrayList<Contact> contacts, Context context) {
        this.contacts = contacts;
        this.allContacts = new ArrayList<>(contacts);
        this.context = context;
    }

    /**
     * Keeps the contacts whose name contains the text, ignoring case; empty text keeps them all.
     */
    public void filter(String text) {
        String wanted = text.toLowerCase();
        contacts.clear();
        for (Contact contact : allContacts) {
            if (contact.getName().toLowerCase().contains(wanted)) {
                contacts.add(contact);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false);
        }
        Contact contact = contacts.get(position);
        ((TextView) view.findViewById(R.id.contact_name)).setText(contact.getName());
        ((TextView) view.findViewById(R.id.contact_number)).setText(contact.getNumber());
        ((ImageView) view.findViewById(R.id.contact_photo)).setImageBitmap(contact.getPhoto());
        return view;
    }
}
