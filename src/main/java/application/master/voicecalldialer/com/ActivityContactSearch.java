/*
 * Lets the user find a contact by typing or speaking, and calls the tapped entry. setupViews reads
 * phone rows into contacts through a background SearchContactLoader, keeps ids and numbers in
 * parallel lists, and wires the search box to filter a ContactAdapter. Tapping the pulsing mic
 * creates a SpeechRecognizer and also launches the recognizer activity. onActivityResult tears the
 * recognizer down and writes the first transcription into the search box, whose text watcher then
 * filters the list. Contacts are read only if READ_CONTACTS is already granted; otherwise the
 * loader gets a null cursor and the list stays empty.
 */
package application.master.voicecalldialer.com;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class ActivityContactSearch extends AppCompatActivity {

    ContentResolver resolver;
    ArrayList<Contact> contacts;
    ContactAdapter adapter;
    ListView resultsList;
    EditText searchText;
    Cursor cursor;
    ArrayList<String> contactIds;
    ArrayList<String> phoneNumbers;
    int selectedPosition;
    RecognitionListener recognitionListener;
    SpeechRecognizer speechRecognizer;
    Intent speechIntent;
    int speechRequestCode;
    ImageView micImage;
    ArrayList<String> spokenResults;

    /**
     * Lists are created here, before onCreate, so the loader can append to them. The request code
     * 1 is the one matched in onActivityResult.
     */
    public ActivityContactSearch() {
        this.speechRequestCode = 1;
        this.phoneNumbers = new ArrayList<>();
        this.contactIds = new ArrayList<>();
    }

    /**
     * Reads the cursor on a worker thread, as ActivityContact's loader does, but looks columns up
     * by literal names. It also fills contactIds and phoneNumbers.
     */
    class SearchContactLoader extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... params) {
            if (cursor != null) {
                try {
                    if (cursor.getCount() == 0) {
                        // The toast must be shown from the UI thread. The loop below then reads no
                        // rows.
                        runOnUiThread(() -> Toast.makeText(ActivityContactSearch.this, "No contacts in your contact list.", Toast.LENGTH_LONG).show());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // image is reset for every row in both branches, so a missing thumbnail never
                // shows the previous contact's photo.
                Bitmap image = null;
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex("contact_id"));
                    String name = cursor.getString(cursor.getColumnIndex("display_name"));
                    String number = cursor.getString(cursor.getColumnIndex("data1"));
                    cursor.getString(cursor.getColumnIndex("data2"));
                    String photo = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));
                    if (photo != null) {
                        try {
                            // A thumbnail that cannot be read leaves that contact without a photo
                            // instead of stopping the load.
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
                    // Each row appends to all three lists in step, so index i refers to the same
                    // phone row in contacts, contactIds and phoneNumbers.
                    contactIds.add(contact.getContactId());
                    phoneNumbers.add(contact.getNumber());
                }
                cursor.close();
            } else {
                Log.e("Cursor close 1", "----------------");
            }
            return null;
        }

        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            adapter = new ContactAdapter(contacts, ActivityContactSearch.this);
            // Text typed or spoken while loading filters the list once it is read.
            adapter.filter(searchText.getText().toString());
            resultsList.setAdapter(adapter);
            resultsList.setFastScrollEnabled(true);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private void setupViews() {
        this.contacts = new ArrayList<>();
        this.resolver = getContentResolver();
        this.resultsList = (ListView) findViewById(R.id.search_cont_list);

        // Sorting by display name ascending sets the list order for fast scroll. Without the
        // contacts permission, asked for by the contact list, nothing is read.
        cursor = checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ? null
                : getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "display_name ASC");
        // The loader starts before searchText is assigned. onPostExecute runs on the main thread
        // only after setupViews returns, so the field is set by then.
        new SearchContactLoader().execute();

        this.micImage = (ImageView) findViewById(R.id.mic_img);
        this.searchText = (EditText) findViewById(R.id.search_txt);

        // Pulses the mic icon between full and 90% size around its centre. Each direction takes
        // one second, and an infinite repeat count reverses forever.
        Animation pulse = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.micImage.startAnimation(pulse);
        pulse.setDuration(1000);
        pulse.setInterpolator(new LinearInterpolator());
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        micImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new recognizer. recognitionListener is assigned later in
                // setupViews, but before any tap can be handled, so it is set when used here.
                speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
                speechRecognizer.setRecognitionListener(recognitionListener);

                speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // Asks for US English, and the prompt is shown by the recognizer activity. The
                // calling package is taken from this class's Java package.
                speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en_US");
                speechIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
                speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak Now...");
                speechRecognizer.startListening(speechIntent);
                try {
                    // The transcription comes back in onActivityResult under speechRequestCode.
                    // When no recognizer activity exists, the exception is caught and the user is
                    // told by toast.
                    startActivityForResult(speechIntent, speechRequestCode);
                } catch (Exception e) {
                    Log.e("Speech recognizer intent", e.toString());
                    Toast.makeText(getApplicationContext(), "Your device is not registered with TextToSpeech engine, please register through your device settings.", Toast.LENGTH_LONG).show();
                }
            }
        });
        recognitionListener = new RecognitionListener() {


            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onBufferReceived(byte[] buffer) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int error) {

            }

            @Override
            public void onEvent(int eventType, Bundle params) {

            }

            @Override
            public void onPartialResults(Bundle partialResults) {

            }

            @Override
            public void onReadyForSpeech(Bundle params) {

            }

            @Override
            public void onResults(Bundle results) {
                // Results from the in-process recognizer are only logged. The search box is filled
                // from the activity result instead.
                Log.d("SPEECH RESULTS", ">>> onResults" + results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).toString());
            }

            @Override
            public void onRmsChanged(float rmsdB) {

            }
        };

        this.searchText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) adapter.filter(s.toString());
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // Each tap dials the number at the tapped position directly through ACTION_CALL.
        this.resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private String selectedName;

            // The tapped position indexes contacts as the adapter shows it, filtered or not.
            // ACTION_CALL places the call straight away instead of opening the dialer.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                selectedName = contacts.get(position).getContactId();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + contacts.get(selectedPosition).getNumber()));
                startActivity(callIntent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The recognizer is stopped, cancelled and destroyed whenever any result comes back.
        // Exceptions are ignored so the result below is still handled.
        try {
            speechRecognizer.stopListening();
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        } catch (Exception e) {

        }
        // Only a successful result for request code 1 is used. A cancelled recognition leaves the
        // search text unchanged.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK) {
            this.spokenResults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // The first entry in EXTRA_RESULTS is the recognizer's best match. Setting it fires
            // the text watcher, which filters the adapter.
            this.searchText.setText(spokenResults.get(0));


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish runs after the default back handling, and the slide animation is applied on
        // leaving.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        // All views, the loader and the listeners are set up in one pass, right after the layout
        // is inflated.
        setupViews();

    }

}
