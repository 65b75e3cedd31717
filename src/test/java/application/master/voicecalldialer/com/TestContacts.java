package application.master.voicecalldialer.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import contacts.PhoneContactsProvider;

/**
 * Fills the contacts stand-in and opens the app's screens from its start, as a user would.
 */
final class TestContacts {

    /**
     * Registers the contacts stand-in and inserts a phone row for each name and number pair.
     */
    static void insert(String... namesAndNumbers) {
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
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
        start.findViewById(button).performClick();
        T activity = Robolectric.buildActivity(type, shadowOf(start).getNextStartedActivity())
                .setup().get();
        // The loaders run one after another on AsyncTask's serial executor, so once this no-op
        // has run they are done and their onPostExecute waits on the main looper.
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        loaded.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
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
