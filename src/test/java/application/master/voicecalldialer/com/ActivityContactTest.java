package application.master.voicecalldialer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.ActionBar;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactTest {

    private ActivityFavContact start;

    @Before
    public void openStart() {
        start = Robolectric.setupActivity(ActivityFavContact.class);
    }

    private ActivityContact open() throws Exception {
        return TestContacts.open(start, R.id.open_contacts, ActivityContact.class);
    }

    private static void search(ActivityContact activity, String text) {
        ((EditText) activity.findViewById(R.id.searchView)).setText(text);
    }

    private static void tapAndAnswer(ActivityContact activity, int position, int button) {
        shadowOf((ListView) activity.findViewById(R.id.contacts_list)).performItemClick(position);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListAdapter favorites() {
        return ((ListView) start.findViewById(R.id.fav_list)).getAdapter();
    }

    @Test
    public void listsContactsSortedByNameUnderItsToolbar() throws Exception {
        TestContacts.insert("Carl", "333", "Ann", "111");
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bob.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues bob = new ContentValues();
        bob.put("display_name", "Bob");
        bob.put("data1", "222");
        bob.put("photo_thumb_uri", Uri.fromFile(photo).toString());
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, bob);

        ActivityContact activity = open();

        assertEquals("Contact List", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        int shown = activity.getSupportActionBar().getDisplayOptions()
                & (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, shown);
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        ListView list = activity.findViewById(R.id.contacts_list);
        assertEquals(Arrays.asList("Ann", "Bob", "Carl"), TestContacts.shown(list));
        Contact bobRow = (Contact) list.getAdapter().getItem(1);
        assertEquals("222", bobRow.getNumber());
        assertNotNull(bobRow.getPhoto());
        assertNull(((Contact) list.getAdapter().getItem(2)).getPhoto());
    }

    @Test
    public void saysSoWhenThereAreNoContacts() throws Exception {
        TestContacts.insert();
        open();
        assertEquals("No contacts in your contact list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beforeThePermissionIsAllowedNeitherScreenReadsContacts() throws Exception {
        TestContacts.insert("Ann", "111");
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        ActivityContactSearch search = TestContacts.open(start, R.id.open_search, ActivityContactSearch.class);
        assertEquals(0, ((ListView) search.findViewById(R.id.search_cont_list)).getCount());
        ActivityContact activity = open();
        assertEquals(Arrays.asList("Ann"), TestContacts.shown(activity.findViewById(R.id.contacts_list)));
    }

    @Test
    public void typingOrLeavingBeforeTheListIsReadLosesNothing() throws Exception {
        TestContacts.insert("Ann", "111", "Bob", "222", "Dan", "333");
        CountDownLatch hold = TestContacts.hold();
        ActivityController<ActivityContact> screen = TestContacts.show(start, R.id.open_contacts, ActivityContact.class);
        search(screen.get(), "an");
        screen.pause().stop();
        hold.countDown();
        TestContacts.loaded();
        assertEquals(Arrays.asList("Ann", "Dan"), TestContacts.shown(screen.get().findViewById(R.id.contacts_list)));
        assertTrue(screen.get().cursor.isClosed());
    }

    @Test
    public void typingFiltersByNameAndClearingShowsAll() throws Exception {
        TestContacts.insert("Ann", "111", "Bob", "222", "Dan", "333");
        ActivityContact activity = open();
        ListView list = activity.findViewById(R.id.contacts_list);
        search(activity, "aN");
        assertEquals(Arrays.asList("Ann", "Dan"), TestContacts.shown(list));
        search(activity, "");
        assertEquals(Arrays.asList("Ann", "Bob", "Dan"), TestContacts.shown(list));
    }

    @Test
    public void addStoresTheTappedContactAndCancelStoresNothing() throws Exception {
        TestContacts.insert("Ann", "111", "Bob", "222", "Dan", "333");
        ActivityContact activity = open();
        search(activity, "dan");
        tapAndAnswer(activity, 0, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(new FavoritesDb(activity).getFavorites().isEmpty());

        tapAndAnswer(activity, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals("333 Added in favorites.. ", ShadowToast.getTextOfLatestToast());
        assertEquals("Dan", new FavoritesDb(activity).getFavorites().get(0).name);
    }

    @Test
    public void backAndUpFinishAndTheStartShowsTheNewFavorite() throws Exception {
        TestContacts.insert("Ann", "111");
        ActivityContact activity = open();
        tapAndAnswer(activity, 0, DialogInterface.BUTTON_POSITIVE);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(1, favorites().getCount());
        assertEquals("Ann", favorites().getItem(0));

        activity = open();
        tapAndAnswer(activity, 0, DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertEquals(2, favorites().getCount());
    }

    @Test
    public void lookupDisplayNameFindsTheNameByNumber() {
        TestContacts.insert("Ann", "+1 555-0100#2");
        assertEquals("Ann", ActivityContact.lookupDisplayName(RuntimeEnvironment.getApplication(), "+1 555-0100#2"));
        assertNull(ActivityContact.lookupDisplayName(RuntimeEnvironment.getApplication(), "999"));
    }
}
