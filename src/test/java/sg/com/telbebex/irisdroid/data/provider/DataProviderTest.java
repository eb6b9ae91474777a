/*
 * Registers DataProvider under Station.AUTHORITY in Robolectric and runs one Station through it.
 * addRecord inserts the row, the find helper queries by codeNumber and rebuilds a Station from the
 * cursor, and updateRecord writes a changed description back. The provider must be set up before
 * any resolver call, or the resolver has nothing to route Station.CONTENT_URI to.
 */
package sg.com.telbebex.irisdroid.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The station sync's storage: a Station row added, found by its code number and updated. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataProviderTest {

    private static Station find(ContentResolver resolver, String codeNumber) {
        // Try-with-resources closes the cursor even when an assertion fails; exactly one row must
        // match, so a duplicate insert would fail here.
        try (Cursor cursor = resolver.query(Station.CONTENT_URI, null, "codeNumber=?",
                new String[]{codeNumber}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            return new Station(cursor);
        }
    }

    @Test
    public void stationIsAddedFoundAndUpdated() {
        Robolectric.setupContentProvider(DataProvider.class, Station.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();

        Station station = new Station();
        station.code = "DBG";
        station.descp = "Dhoby Ghaut";
        station.codeNumber = "NS24";
        station.line = "NS";
        station.order = "24";
        station.version = "20260101000000";
        assertEquals(1, station.addRecord(app));

        Station stored = find(resolver, "NS24");
        assertEquals("DBG", stored.getCode());
        assertEquals("Dhoby Ghaut", stored.getDescription());
        assertEquals("NS", stored.getLine());
        assertEquals("24", stored.getOrder());
        // created is never set above, so the add path must fill it with fourteen digits, the same
        // shape as the version string.
        assertTrue(stored.created.matches("\\d{14}"));

        stored.descp = "Dhoby Ghaut Interchange";
        // The update goes through the Station read back from the cursor, which still carries
        // codeNumber NS24. The fresh find that follows proves the new description reached storage.
        assertEquals(1, stored.updateRecord(app));
        assertEquals("Dhoby Ghaut Interchange", find(resolver, "NS24").getDescription());
    }
}
