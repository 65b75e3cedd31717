package application.master.voicecalldialer.com;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import contacts.PhoneContactsProvider;

/**
 * Fills the contacts stand-in and opens the app's screens from its start, as a user would.
 */
final class TestContacts {

    /**
     * Registers the contacts stand-in and inserts a phone row for each name and number pair. The
     * app may read them, as after the user allowed it once.
     */
    static void insert(String... namesAndNumbers) {
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            ContentValues row = new ContentValues();
            row.put("contact_id", String.valueOf(i));
            row.put("display_name", namesAndNumbers[i]);
            row.put("data1", namesAndNumbers[i + 1]);
            row.put("data2", "2");
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, row);
        }
    }

    /**
     * Taps the start screen's button, opens the activity it starts and waits for its loader.
     */
    static <T extends Activity> T open(ActivityFavContact start, int button, Class<T> type)
            throws Exception {
        T activity = show(start, button, type).get();
        loaded();
        return activity;
    }

    /**
     * Taps the start screen's button and opens the activity it starts; the user allows what it
     * asks for.
     */
    static <T extends Activity> ActivityController<T> show(ActivityFavContact start, int button,
                                                           Class<T> type) {
        start.findViewById(button).performClick();
        ActivityController<T> screen =
                Robolectric.buildActivity(type, shadowOf(start).getNextStartedActivity()).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen.get()).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            screen.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
        }
        return screen;
    }

    /**
     * Waits until the loaders started so far have run.
     */
    static void loaded() throws Exception {
        // The loaders run one after another on AsyncTask's serial executor, so once this no-op
        // has run they are done and their onPostExecute waits on the main looper.
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps the loaders started from now on waiting until the latch is counted down, or for five
     * seconds at most.
     */
    static CountDownLatch hold() {
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        return hold;
    }

    /**
     * The names the list shows, in order.
     */
    static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Contact) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }
}
