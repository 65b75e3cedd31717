package application.master.voicecalldialer.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The app's start: lists the favorites and opens the contact list and the voice search.
 */
public class ActivityFavContact extends AppCompatActivity {

    static FavoritesDb favoritesDb;
    static ArrayAdapter<String> favoritesAdapter;

    /**
     * Reloads the shown favorites from the store.
     */
    public static void refreshFavorites() {
        favoritesAdapter.clear();
        for (FavoriteContact favorite : favoritesDb.getFavorites()) {
            favoritesAdapter.add(favorite.name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav_contact);
        favoritesDb = new FavoritesDb(this);
        favoritesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.fav_list)).setAdapter(favoritesAdapter);
        refreshFavorites();
        findViewById(R.id.open_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityFavContact.this, ActivityContact.class));
            }
        });
        findViewById(R.id.open_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityFavContact.this, ActivityContactSearch.class));
            }
        });
    }
}
