package application.master.voicecalldialer.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityFavContactTest {

    private static void addFavorite(String name) {
        FavoriteContact favorite = new FavoriteContact();
        favorite.name = name;
        new FavoritesDb(RuntimeEnvironment.getApplication()).addFavorite(favorite);
    }

    @Test
    public void launcherShowsStoredFavoritesAndOpensBothScreens() {
        addFavorite("Ann");
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivityFavContact.class.getName(), launcher.getComponent().getClassName());
        ActivityFavContact start = Robolectric.buildActivity(ActivityFavContact.class, launcher).setup().get();
        ListAdapter favorites = ((ListView) start.findViewById(R.id.fav_list)).getAdapter();
        assertEquals(1, favorites.getCount());
        assertEquals("Ann", favorites.getItem(0));

        start.findViewById(R.id.open_contacts).performClick();
        assertEquals(ActivityContact.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.open_search).performClick();
        assertEquals(ActivityContactSearch.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshShowsAFavoriteStoredAfterTheScreenOpened() {
        ActivityFavContact start = Robolectric.setupActivity(ActivityFavContact.class);
        ListAdapter favorites = ((ListView) start.findViewById(R.id.fav_list)).getAdapter();
        addFavorite("Bob");
        assertEquals(0, favorites.getCount());
        ActivityFavContact.refreshFavorites();
        assertEquals(1, favorites.getCount());
        assertEquals("Bob", favorites.getItem(0));
    }
}
