/*
 * Checks the porutham screens for a signed-in member. Setup stores user id "31" in the "matrimony"
 * preferences, copies the matching database through Matching_DbAdapter, and creates the local
 * profile and profile_two tables. The screen reads the member's name, gender, rasi and star from
 * those tables. Each test inserts the member's rows with member(), opens a screen through open()
 * with the other profile's name, rasi and star as intent extras, and reads the resulting TextViews
 * with text(). The Tamil screen is checked with the member as groom, as bride, and with no star
 * row; the Telugu screen is checked for its own total and koota lines.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinoria.matrimony_lib.Matching_DbAdapter;
import brinoria.matrimony_lib.R;

/** Porutham: the signed-in member's rasi and star against a profile's, from matching_DB.db. */
@RunWith(RobolectricTestRunner.class)
public class MatPoruthamTest {
    /**
     * The Robolectric application, set again before each test and used for preferences, the local
     * database and the intents.
     */
    private Application app;
    /**
     * The "matrimony" database that the screen reads the signed-in member from; member() inserts
     * into it.
     */
    private SQLiteDatabase local;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the user id is stored before any activity is built. It
        // is the same "31" that member() uses as userid.
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit().putString("user_id", "31").commit();
        // The matrimony entry copies the porutham data; login stores the member's own rows.
        new Matching_DbAdapter(app).createDatabase();
        // Both tables are created with IF NOT EXISTS and hold only the columns inserted here; each
        // test adds its own rows.
        local = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        local.execSQL("CREATE TABLE IF NOT EXISTS profile(userid TEXT, name TEXT, gender_id TEXT)");
        local.execSQL("CREATE TABLE IF NOT EXISTS profile_two(userid TEXT, rasi_id TEXT, natchathiram_id TEXT)");
    }

    private void member(String gender, boolean withStar) {
        // gender_id sets the member's side: "1" makes the member the groom against the opened
        // profile, "2" the bride. The first two tests show that this changes the row used.
        local.execSQL("INSERT INTO profile(userid,name,gender_id) VALUES ('31','Karthik',?)", new Object[] {gender});
        // With withStar false, profile_two has no row for "31", and the screen is expected to
        // leave its mark and item lines empty.
        if (withStar) {
            // Rishabam (2), Rohini (4)
            local.execSQL("INSERT INTO profile_two(userid,rasi_id,natchathiram_id) VALUES ('31','2','4')");
        }
    }

    /**
     * Builds the screen through create, start and resume. Rasi and star are passed in the "English
     * - native" form, and the asserts below show that only the native part is displayed.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, String rasi, String star) {
        Intent intent = new Intent(app, screen)
                .putExtra("name_str", "Divya").putExtra("rasi_str", rasi).putExtra("star_str", star);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        // Reads a view's text as a String; the cast throws ClassCastException if the id is not a
        // TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void groomSeesTheTwelveItemsForTheBridesStar() {
        member("1", true);
        Mat_Porutham_view screen = open(Mat_Porutham_view.class, "Mesham - மேஷம்", "Aswini - அசுவினி");
        assertEquals("Karthik", text(screen, R.id.gen_name));
        // The member's own rasi and star, ids 2 and 4 from profile_two, shown by their Tamil names
        // on two lines.
        assertEquals("ரிஷபம்\nரோகிணி", text(screen, R.id.gen_star));
        assertEquals("மேஷம்\nஅசுவினி", text(screen, R.id.ladi_satr));
        // Row 1.5 (bride Mesham/Aswini, groom Rishabam/Rohini): 111010101111
        assertEquals("9/12", text(screen, R.id.mark));
        // The row's twelve digits contain nine 1s, which gives the 9/12 mark. A total of nine is
        // expected to be rated unnatham.
        assertEquals(app.getString(R.string.unnatham), text(screen, R.id.value));
        // Each txt_matchN follows digit N of the row: digit 1 is 1 (undu), digit 4 is 0 (no), and
        // digit 12 is 1 (undu).
        assertEquals(app.getString(R.string.undu), text(screen, R.id.txt_match1));
        assertEquals(app.getString(R.string.no), text(screen, R.id.txt_match4));
        assertEquals(app.getString(R.string.undu), text(screen, R.id.txt_match12));
    }

    @Test
    public void brideIsLookedUpFirstSoTheResultChanges() {
        // The same extras, but the member is now the bride, so a different row is used.
        member("2", true);
        Mat_Porutham_view screen = open(Mat_Porutham_view.class, "Mesham - மேஷம்", "Aswini - அசுவினி");
        // Row 5.1 (bride Rishabam/Rohini, groom Mesham/Aswini): 011111101111
        assertEquals("10/12", text(screen, R.id.mark));
        // The ten 1s of that row give 10/12, which is expected to be rated adi_unnatham.
        assertEquals(app.getString(R.string.adi_unnatham), text(screen, R.id.value));
        // Digit 1 of that row is 0, so the first item now reads no.
        assertEquals(app.getString(R.string.no), text(screen, R.id.txt_match1));
    }

    @Test
    public void withoutTheMembersOwnStarNothingIsMatched() {
        member("1", false);
        Mat_Porutham_view screen = open(Mat_Porutham_view.class, "Mesham - மேஷம்", "Aswini - அசுவினி");
        assertEquals("Karthik", text(screen, R.id.gen_name));
        // With no profile_two row, the name still shows, but no mark or item text is set.
        assertEquals("", text(screen, R.id.mark));
        assertEquals("", text(screen, R.id.txt_match1));
    }

    @Test
    public void teluguScreenShowsTheEightKootas() {
        member("1", true);
        // The Telugu screen takes its extras in the "English - Telugu" form and shows the member's
        // own rasi and star in Telugu.
        Mat_Porutham_view_telugu screen = open(Mat_Porutham_view_telugu.class, "Mesha - మేషం", "Ashwini - అశ్విని");
        assertEquals("వృషభం\nరోహిణి", text(screen, R.id.gen_star));
        // The total is out of 36 rather than a count out of twelve, and it may include a half
        // point.
        assertEquals("19.5/36", text(screen, R.id.mark));
        assertEquals(app.getString(R.string.tel_two), text(screen, R.id.value));
        // Each koota line gives its name, then the points scored over that koota's maximum: Varna
        // 0 of 1, Nadi the full 8 of 8.
        assertEquals("Varna 0/1", text(screen, R.id.txt_match1));
        assertEquals("Nadi 8/8", text(screen, R.id.txt_match8));
    }
}
