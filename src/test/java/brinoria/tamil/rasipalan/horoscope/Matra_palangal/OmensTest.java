/*
 * Covers the other omen screens reached from the menu grid, reusing the DreamsTest helpers. Tiles
 * 1 to 7 open the lizard-fall, lizard-chirp, mole, lamp, crow, charity and house-measure screens.
 * Their content is checked through list rows or through the HTML last handed to a WebView. Several
 * tests first visit the menu so the deeper screens find their database copy. Other tests cover the
 * back-press prompt that appears on every fifth online visit, using a faked network state, the
 * letter list with copy-to-clipboard, the on-screen-keyboard search, and sharing to faked
 * installed apps.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import static brinoria.tamil.rasipalan.horoscope.Matra_palangal.DreamsTest.intent;
import static brinoria.tamil.rasipalan.horoscope.Matra_palangal.DreamsTest.row;
import static brinoria.tamil.rasipalan.horoscope.Matra_palangal.DreamsTest.start;
import static brinoria.tamil.rasipalan.horoscope.Matra_palangal.DreamsTest.tapTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import brinoria.tamil.rasipalan.horoscope.R;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class OmensTest {

    /**
     * Those screens put their text into a WebView with loadDataWithBaseURL; the shadow keeps the
     * last such call, whose data holds the HTML.
     */
    private static String shownHtml(android.app.Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadDataWithBaseURL().data;
    }

    /** The omens menu copies palli.db on its first visit; the deeper screens read that copy. */
    private static void menuVisited() {
        start(Matra_palangal_main.class, intent(Matra_palangal_main.class));
    }

    /**
     * Asserts the intent's target before building it, so a tile that opens the wrong screen fails
     * with the class names.
     */
    private static <T extends android.app.Activity> T open(Intent started, Class<T> screen) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return start(screen, started);
    }

    @Test
    public void lizardFallListsEveryPartWithBothSides() {
        // Row 1 carries a body part and two separate outcomes in txt2 and txt3.
        Palli_vilum screen = open(tapTile(1), Palli_vilum.class);
        ListView list = screen.findViewById(R.id.palli_vilum);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("தோள்", row(list, 1, R.id.txt1));
        assertEquals("வெற்றி கிடைக்கும்", row(list, 1, R.id.txt2));
        assertEquals("உடல் நலம் பேணவும்", row(list, 1, R.id.txt3));
    }

    @Test
    public void lizardChirpDayShowsItsDirections() {
        Palli_sollum_palan days = open(tapTile(2), Palli_sollum_palan.class);
        ListView list = days.findViewById(R.id.palli_title);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        // Item 1 opens the day screen for திங்கள், which lists two directions.
        Psp_day day = open(shadowOf(days).getNextStartedActivity(), Psp_day.class);
        assertEquals("திங்கள்", ((TextView) day.findViewById(R.id.titles1)).getText().toString());
        ListView directions = day.findViewById(R.id.palli_title);
        assertEquals(2, directions.getAdapter().getCount());
        assertEquals("பண வரவு உண்டு", row(directions, 0, R.id.txt2));
    }

    @Test
    public void returningToTheDaysDoesNotRepeatThem() {
        menuVisited();
        org.robolectric.android.controller.ActivityController<Palli_sollum_palan> controller =
                org.robolectric.Robolectric.buildActivity(Palli_sollum_palan.class, intent(Palli_sollum_palan.class)).setup();
        // A pause and resume must leave the list at 2 rows, so resuming must not append the days
        // again.
        controller.pause().resume();
        ListView list = controller.get().findViewById(R.id.palli_title);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void moleTitlesOpenTheIntroductionOrTheBodyParts() {
        Macha_palan titles = open(tapTile(3), Macha_palan.class);
        ListView list = titles.findViewById(R.id.macha_title);
        assertEquals(3, list.getAdapter().getCount());

        // Title 0 opens the introduction as HTML in Mp_male; title 2 opens Mp, which lists body
        // parts under the heading பெண்கள்.
        shadowOf(list).performItemClick(0);
        Mp_male intro = open(shadowOf(titles).getNextStartedActivity(), Mp_male.class);
        assertTrue(shownHtml(intro, R.id.male_wv).contains("மச்சங்களின் இடத்தைக்"));

        shadowOf(list).performItemClick(2);
        Mp parts = open(shadowOf(titles).getNextStartedActivity(), Mp.class);
        assertEquals("பெண்கள்", ((TextView) parts.findViewById(R.id.textview)).getText().toString());
        ListView partList = parts.findViewById(R.id.macha_title);
        assertEquals(3, partList.getAdapter().getCount());
        shadowOf(partList).performItemClick(1);
        Mp_male part = open(shadowOf(parts).getNextStartedActivity(), Mp_male.class);
        assertEquals("உடல்", ((TextView) part.findViewById(R.id.textview)).getText().toString());
        assertTrue(shownHtml(part, R.id.male_wv).contains("கழுத்தில்"));
    }

    @Test
    public void lampAndCrowShowTheChosenTitle() {
        // Lamp row 1 and crow row 2 each open a result screen whose HTML must contain text
        // belonging to that choice.
        vilaku_palan lamps = open(tapTile(4), vilaku_palan.class);
        ListView lampList = lamps.findViewById(R.id.v_palan);
        shadowOf(lampList).performItemClick(1);
        vilaku_result lamp = open(shadowOf(lamps).getNextStartedActivity(), vilaku_result.class);
        assertTrue(shownHtml(lamp, R.id.vilaku_wv).contains("செல்வம் பெருகும்"));

        kaka_palan crows = open(tapTile(5), kaka_palan.class);
        ListView crowList = crows.findViewById(R.id.kaka_palan);
        assertEquals(3, crowList.getAdapter().getCount());
        shadowOf(crowList).performItemClick(2);
        kaka_result crow = open(shadowOf(crows).getNextStartedActivity(), kaka_result.class);
        assertEquals("சகுனம்", ((TextView) crow.findViewById(R.id.textview)).getText().toString());
        assertTrue(shownHtml(crow, R.id.kaka_wv).contains("தலையைத்"));
    }

    @Test
    public void charityAndHouseMeasuresShowTheirLastEntry() {
        Thaanam charity = open(tapTile(6), Thaanam.class);
        assertTrue(shownHtml(charity, R.id.thaanam).contains("வஸ்திர தானம்"));
        Manaiyadi house = open(tapTile(7), Manaiyadi.class);
        assertTrue(shownHtml(house, R.id.m_adi).contains("எட்டு அடி"));
    }

    /** Wi-Fi connected, or no network with Wi-Fi or cellular transport. */
    static void network(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void everyFifthOnlineVisitAsksBeforeLeaving() {
        menuVisited();
        network(true);
        // Visits one to four finish on back. The fifth shows a dialog instead, and "no" closes it
        // while staying on the screen. The sixth finishes again, so the count carries across
        // separate activity instances.
        for (int visit = 1; visit <= 4; visit++) {
            Thaanam screen = start(Thaanam.class, intent(Thaanam.class));
            screen.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(screen.isFinishing());
        }
        Thaanam fifth = start(Thaanam.class, intent(Thaanam.class));
        fifth.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(fifth.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ((Button) ask.findViewById(R.id.no_btn)).performClick();
        assertFalse(ask.isShowing());
        assertFalse(fifth.isFinishing());

        Thaanam sixth = start(Thaanam.class, intent(Thaanam.class));
        sixth.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(sixth.isFinishing());
    }

    @Test
    public void yesOnTheAskLeavesEvenWithNoAdToShow() {
        menuVisited();
        network(true);
        // These visits end with finish() rather than back, yet the fifth still asks, so the visits
        // counted here do not depend on pressing back.
        for (int visit = 1; visit <= 4; visit++) {
            start(Thaanam.class, intent(Thaanam.class)).finish();
        }
        Thaanam fifth = start(Thaanam.class, intent(Thaanam.class));
        fifth.getOnBackPressedDispatcher().onBackPressed();
        // With no ad available, "yes" must still finish the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertTrue(fifth.isFinishing());
    }

    @Test
    public void offlineVisitsNeverAsk() {
        menuVisited();
        network(false);
        // Six offline visits, past the fifth, and each finishes on the first back press.
        for (int visit = 1; visit <= 6; visit++) {
            Kp_alphabet screen = start(Kp_alphabet.class, intent(Kp_alphabet.class).putExtra("val", "x"));
            screen.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void aLetterListsItsMeaningsAndCopiesOne() {
        menuVisited();
        // The letter ம has one entry. Tapping its row opens a dialog whose copy button puts the
        // meaning on the clipboard and shows a Tamil toast.
        Kp_category letter = start(Kp_category.class, intent(Kp_category.class).putExtra("val", "ம"));
        ListView list = letter.findViewById(R.id.kp_ca);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.txt_lay).performClick();
        Dialog meaning = ShadowDialog.getLatestDialog();
        meaning.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) letter.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("மழை கனவில்"));
        assertEquals("தகவல் நகலெடுக்கப்பட்டது", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsMatchesOfTheTypedLettersOrSaysNone() {
        menuVisited();
        SearchActivity search = start(SearchActivity.class, intent(SearchActivity.class));
        android.inputmethodservice.KeyboardView keys = search.findViewById(R.id.keyboardview);
        // getOnKeyboardActionListener is protected in KeyboardView, so it is called by reflection
        // to reach the screen's key handler.
        android.inputmethodservice.KeyboardView.OnKeyboardActionListener typing =
                org.robolectric.util.ReflectionHelpers.callInstanceMethod(keys, "getOnKeyboardActionListener");
        for (char c : "கனவில்".toCharArray()) {
            // Each character is fed as its own key code, as the keyboard would send it.
            typing.onKey(c, new int[]{c});
        }
        ListView list = search.findViewById(R.id.list);
        // The typed word matches six entries. One more letter leaves no match, which hides the
        // list and shows the no-result text.
        assertEquals(6, list.getAdapter().getCount());
        typing.onKey('ழ', new int[]{'ழ'});
        assertEquals(android.view.View.VISIBLE, search.findViewById(R.id.textSearch1).getVisibility());
        assertEquals(android.view.View.GONE, list.getVisibility());

        // The first back press only hides the keyboard; the second finishes the screen.
        search.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(keys.isShown());
        assertFalse(search.isFinishing());
        search.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(search.isFinishing());
    }

    /**
     * Registers the package as a handler for plain-text SEND, so it appears in the app's share
     * list. The tests rely on the list showing handlers in the order registered here.
     */
    private static void installSharer(String pkg, String activity) {
        Intent send = new Intent(Intent.ACTION_SEND, null).setType("text/plain");
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, info);
    }

    @Test
    public void shareSendsEveryEntryToThePickedAppOrWhatsAppsLink() {
        installSharer("com.mail.example", "com.mail.example.Compose");
        installSharer("com.whatsapp", "com.whatsapp.Send");
        Thaanam charity = open(tapTile(6), Thaanam.class);
        charity.findViewById(R.id.share).performClick();
        ListView apps = ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        assertEquals(2, apps.getAdapter().getCount());

        // Position 0 is the mail app: an explicit SEND to its component, carrying every entry's
        // text, both the first and the last.
        shadowOf(apps).performItemClick(0);
        Intent mail = shadowOf(charity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.mail.example.Compose", mail.getComponent().getClassName());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("அன்னதானம்") && text.contains("வஸ்திர தானம்"));

        charity.findViewById(R.id.share).performClick();
        apps = ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        // Position 1 is WhatsApp, which is sent as a VIEW intent on a whatsapp: URI with the text
        // in its query, not as a SEND.
        shadowOf(apps).performItemClick(1);
        Intent whatsApp = shadowOf(charity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whatsApp.getAction());
        assertEquals("whatsapp", whatsApp.getData().getScheme());
        assertTrue(whatsApp.getData().getQueryParameter("text").contains("வஸ்திர தானம்"));
    }
}
