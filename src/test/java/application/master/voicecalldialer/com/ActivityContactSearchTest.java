package application.master.voicecalldialer.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ActivityContactSearchTest {

    private ActivityContactSearch activity;
    private ListView list;

    private void open(String... namesAndNumbers) throws Exception {
        TestContacts.insert(namesAndNumbers);
        activity = TestContacts.open(Robolectric.setupActivity(ActivityFavContact.class),
                R.id.open_search, ActivityContactSearch.class);
        list = activity.findViewById(R.id.search_cont_list);
    }

    @Test
    public void listsContactsPulsesTheMicAndFiltersByText() throws Exception {
        open("Dan", "333", "Ann", "111", "Bob", "222");
        assertEquals(Arrays.asList("Ann", "Bob", "Dan"), TestContacts.shown(list));
        Animation pulse = activity.findViewById(R.id.mic_img).getAnimation();
        assertEquals(Animation.INFINITE, pulse.getRepeatCount());
        assertEquals(Animation.REVERSE, pulse.getRepeatMode());
        ((EditText) activity.findViewById(R.id.search_txt)).setText("b");
        assertEquals(Arrays.asList("Bob"), TestContacts.shown(list));
    }

    @Test
    public void aSearchBeforeTheListIsReadStillFilters() throws Exception {
        TestContacts.insert("Dan", "333", "Ann", "111", "Bob", "222");
        CountDownLatch hold = TestContacts.hold();
        activity = TestContacts.show(Robolectric.setupActivity(ActivityFavContact.class),
                R.id.open_search, ActivityContactSearch.class).get();
        ((EditText) activity.findViewById(R.id.search_txt)).setText("b");
        hold.countDown();
        TestContacts.loaded();
        assertEquals(Arrays.asList("Bob"), TestContacts.shown(activity.findViewById(R.id.search_cont_list)));
    }

    @Test
    public void theSpokenNameBecomesTheSearch() throws Exception {
        open("Dan", "333", "Ann", "111");
        activity.findViewById(R.id.mic_img).performClick();
        Intent listening = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listening.getAction());
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals("en_US", asked.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals("Speak Now...", asked.intent.getStringExtra(RecognizerIntent.EXTRA_PROMPT));

        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("ann", "dan")));
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, spoken);
        assertEquals("ann", ((EditText) activity.findViewById(R.id.search_txt)).getText().toString());
        assertEquals(Arrays.asList("Ann"), TestContacts.shown(list));
    }

    @Test
    public void saysSoWhenThereAreNoContacts() throws Exception {
        open();
        assertEquals("No contacts in your contact list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutARecognizerActivityAToastSaysSo() throws Exception {
        open();
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.mic_img).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your device is not registered"));
    }

    @Test
    public void tappingAResultCallsThatContactAlsoAfterFiltering() throws Exception {
        open("Dan", "333", "Ann", "111", "Bob", "222");
        shadowOf(list).performItemClick(1);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:222", call.getDataString());

        ((EditText) activity.findViewById(R.id.search_txt)).setText("dan");
        shadowOf(list).performItemClick(0);
        assertEquals("tel:333", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
