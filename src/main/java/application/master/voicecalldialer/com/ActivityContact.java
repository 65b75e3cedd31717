/*
 * Shows the device's phone contacts in a searchable list and lets the user save a tapped entry as
 * a favorite. onCreate asks for the contacts permission, or loads straight away on older API
 * levels; loadContacts opens a cursor over phone rows sorted by name and hands it to
 * ContactLoader. The loader reads every row on a worker thread into contacts, then attaches a
 * ContactAdapter on the UI thread. The search box filters that adapter, and a tap opens a dialog
 * that resolves the number to a display name and stores it through FavoritesDb. Leaving by back or
 * home calls ActivityFavContact.refreshFavorites before finishing.
 */
package application.master.voicecalldialer.com;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

public class ActivityContact extends AppCompatActivity {

    private TextView toolbarTitle;
    ContentResolver resolver;
    ArrayList<Contact> contacts;
    ContactAdapter adapter;
    ListView contactsList;
    EditText searchView;
    ActionBar actionBar;
    /**
     * Opened by loadContacts and read once by ContactLoader, which closes it after the last row.
     */
    Cursor cursor;
    /**
     * Set by the list's item click and read later by the dialog's Add button, so it must hold the
     * tap that opened the dialog.
     */
    int selectedPosition;
    FavoritesDb favoritesDb;
    FrameLayout frame;

    /**
     * Queries the PhoneLookup filter URI for the given number and returns DISPLAY_NAME from the
     * first matching row. It returns null when the query yields no cursor or no row matches. Being
     * static, it works with any Context.
     */
    public static String lookupDisplayName(Context context, String phoneNumberToLookup) {
        String displayName = null;
        ContentResolver lookupResolver = context.getContentResolver();
        // Uri.encode keeps characters such as '+' or '#' in a number from breaking the appended
        // path segment.
        Uri phoneContactLookupUri =
                Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumberToLookup));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};
        Cursor lookupCur = lookupResolver.query(phoneContactLookupUri, projection,
                null, null, null);
        // A null cursor means the lookup could not run, which callers treat like a number with no
        // contact.
        if (null == lookupCur) return null;
        if (lookupCur.moveToFirst()) {
            displayName = lookupCur.getString(lookupCur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        if (null != lookupCur && !lookupCur.isClosed()) lookupCur.close();
        return displayName;
    }

    /**
     * Reads the shared cursor off the UI thread and builds Contact objects. Only onPostExecute
     * touches the views.
     */
    class ContactLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (cursor != null) {
                try {
                    if (cursor.getCount() == 0) {
                        // doInBackground runs on a worker thread, so the toast is posted to the UI
                        // thread. Loading still proceeds, and the loop then simply reads no rows.
                        runOnUiThread(() -> Toast.makeText(ActivityContact.this, "No contacts in your contact list.", Toast.LENGTH_LONG).show());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // image is reset in both branches for every row, so a contact without a thumbnail
                // never inherits the previous row's photo.
                Bitmap image = null;
                // Phone.CONTENT_URI yields one row per phone number, so a contact with two numbers
                // becomes two list entries.
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.CONTACT_ID));
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME));
                    String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA1));
                    cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.DATA2));
                    String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Contactables.PHOTO_THUMBNAIL_URI));

                    if (photo != null) {
                        try {
                            // Decodes the thumbnail through the content resolver. If it cannot be
                            // read, the contact is kept without a photo.
                            image = MediaStore.Images.Media.getBitmap(resolver, Uri.parse(photo));
                        } catch (IOException e) {
                            e.printStackTrace();
                            image = null;
                        }

                    } else {
                        Log.e("No Image Thumb", "--------------");
                        image = null;
                    }

                    Contact contact = new Contact();
                    contact.setPhoto(image);
                    contact.setName(name);
                    contact.setNumber(number);
                    contact.setContactId(id);
                    contact.setSelected(false);
                    contacts.add(contact);
                }
                // Released here, once read, so leaving the screen never closes it under the loop.
                cursor.close();

            } else {
                Log.e("Cursor close 1", "----------------");
            }

            return null;
        }

        // Once loading is complete, attach the adapter to the list and apply any text typed meanwhile
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // The adapter exists only after every row is read. Until then the text watcher's null
            // check skips filtering.
            adapter = new ContactAdapter(contacts, ActivityContact.this);
            adapter.filter(searchView.getText().toString());
            contactsList.setAdapter(adapter);
            contactsList.setFastScrollEnabled(true);

        }
    }

    /**
     * Each call starts from a fresh list and cursor and starts a new loader. It runs once: from
     * requestPermissionAndLoad below API 23, else after the permission is granted.
     */
    private void loadContacts() {
        contacts = new ArrayList<>();
        resolver = getContentResolver();
        contactsList = (ListView) findViewById(R.id.contacts_list);
        frame = (FrameLayout) findViewById(R.id.frag);
        // A null projection returns all columns. Sorting by display name fixes the order that fast
        // scroll and list positions rely on.
        cursor = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
        // The loader starts before searchView is assigned. This is safe because onPostExecute is
        // posted to the main thread and cannot run until this method has returned.
        new ContactLoader().execute();
        searchView = (EditText) findViewById(R.id.searchView);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the surrounding frame is forwarded as a click on the search
                // box.
                searchView.performClick();
            }
        });
        // favoritesDb is created only here, so the favorite dialog can be reached only after
        // loading has started.
        favoritesDb = new FavoritesDb(this);
        contactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                showAddFavoriteDialog();
            }
        });
    }

    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText("Contact List");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * On API 23 and above, loading waits for onRequestPermissionsResult, matched by the request
     * code 786. Below that level, the permission is granted at install, so loading starts
     * immediately.
     */
    private void requestPermissionAndLoad() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    786);
        } else {
            loadContacts();
        }
    }

    protected void showAddFavoriteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Do you want to add this contact as favorite?");
        builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // The number comes from contacts at the tapped position, read when Add is
                    // pressed.
                    String toCall = contacts.get(selectedPosition).getNumber();
                    FavoriteContact favorite = new FavoriteContact();
                    String name = lookupDisplayName(ActivityContact.this, toCall);
                    // If no contact name matches the number, the raw number is stored as the
                    // favorite's name.
                    if (name == null) {
                        favorite.name = toCall;
                    } else {
                        favorite.name = name;
                    }
                    favoritesDb.addFavorite(favorite);
                    Toast.makeText(getApplicationContext(), toCall + " Added in favorites.. ", Toast.LENGTH_LONG).show();
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {

            }
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Asks the favorites screen to reload, so a favorite added here shows up on return.
        ActivityFavContact.refreshFavorites();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // The permission request runs before the toolbar is set up. On older API levels this means
        // the loader is already started by the time the toolbar exists.
        requestPermissionAndLoad();
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            ActivityFavContact.refreshFavorites();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == 786) {
            // A denial or an empty result from a cancelled request loads nothing. The list stays
            // empty, and the search and item-click listeners are never attached.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                loadContacts();
            }
        }
    }
}
