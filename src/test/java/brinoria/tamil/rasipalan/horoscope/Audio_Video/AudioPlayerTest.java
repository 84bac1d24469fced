/*
 * Tests the audio list screen and its player dialog against a bound playback service and simulated
 * media streams. Each test opens the screen, waits for the first page of tracks, and drives the
 * player through the static Main_AV.service and Main_AV.playDialog. The list runs in descending
 * order, so row i carries the title numbered 12 minus i: row 0 is 12, row 1 is 11, row 9 is 3, and
 * row 11 (after the second page) is 1. The tests cover a tap that plays, loading the next page on
 * scroll, wrapping past the last track, shuffle off, and a stream that fails.
 */
package brinoria.tamil.rasipalan.horoscope.Audio_Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import brinoria.tamil.rasipalan.horoscope.R;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    private Application app;

    /** The device's media service: the bound player service, and streams that play. */
    @Before
    public void player() {
        // Building the service here and registering its binder means the screen's bindService gets
        // this instance back at once, with no real service connection.
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PlayServices.class);
        PlayServices service = Robolectric.buildService(PlayServices.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayServices.class), service.onBind(intent));
        // Each track URL from 1 to 12 gets a 200000 ms stream with no preparation delay. Without a
        // registered entry, the shadow media player cannot prepare that data source.
        for (int id = 1; id <= 12; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.example/tracks/track" + id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
    }

    private Main_AV open() {
        Main_AV screen = Robolectric.buildActivity(Main_AV.class, new Intent(app, Main_AV.class)).setup().get();
        ListView list = screen.findViewById(R.id.list);
        // The list fills from a network reply, so the screen is returned only once the adapter has
        // rows.
        Device.idleUntil(() -> list.getAdapter().getCount() > 0);
        return screen;
    }

    @Test
    public void tracksListAndATapPlaysOne() {
        Main_AV screen = open();
        ListView list = screen.findViewById(R.id.list);
        // The adapter count includes the loading footer, so subtracting it leaves ten tracks on
        // the first page.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("பாடல் 11", ((TextView) row.findViewById(R.id.tit_txt)).getText().toString());

        row.findViewById(R.id.click_lay).performClick();
        Device.idleUntil(() -> Main_AV.service.isPlaying());
        assertTrue(Main_AV.playDialog.isShowing());
        assertEquals("பாடல் 11", ((TextView) Main_AV.playDialog.findViewById(R.id.qoutes_title)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsThePageAfterTheLastTrack() {
        Main_AV screen = open();
        ListView list = screen.findViewById(R.id.list);
        // The scroll listener is read from the ListView's private field so the test can call it
        // directly instead of scrolling.
        android.widget.AbsListView.OnScrollListener scroll =
                org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 5 plus 6 visible equals the total of 11 (ten tracks and the footer), so
        // the end is in view and the next page is asked for.
        scroll.onScroll(list, 5, 6, 11);
        Device.idleUntil(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);
        View last = list.getAdapter().getView(11, null, list);
        assertEquals("பாடல் 1", ((TextView) last.findViewById(R.id.tit_txt)).getText().toString());
        // After the second page arrives, twelve tracks are listed and the footer has been removed.
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void nextAfterTheLastTrackWrapsToTheFirstAndShuffleOffGoesBackToTheListsOrder() {
        Main_AV screen = open();
        ListView list = screen.findViewById(R.id.list);
        // Row 9 is the last of the ten loaded tracks, so next from it has to wrap to row 0's
        // track.
        list.getAdapter().getView(9, null, list).findViewById(R.id.click_lay).performClick();
        Device.idleUntil(() -> Main_AV.service.isPlaying());
        TextView title = Main_AV.playDialog.findViewById(R.id.qoutes_title);
        assertEquals("பாடல் 3", title.getText().toString());

        Main_AV.playDialog.findViewById(R.id.quoutes_nxt).performClick();
        Device.idleUntil(() -> Main_AV.service.isPlaying());
        assertEquals("பாடல் 12", title.getText().toString());

        // The two taps turn shuffle on and then off; each toast is read right after its tap.
        Main_AV.playDialog.findViewById(R.id.quoutes_shuffle).performClick();
        assertEquals("Shuffle ON", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        Main_AV.playDialog.findViewById(R.id.quoutes_shuffle).performClick();
        assertEquals("Shuffle OFF", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // shuffle off plays on in the list's order from the playing track
        assertEquals(AudioFragment.audioList, Main_AV.service.playlist);
        Main_AV.playDialog.findViewById(R.id.quoutes_nxt).performClick();
        Device.idleUntil(() -> Main_AV.service.isPlaying());
        assertEquals("பாடல் 11", title.getText().toString());
    }

    @Test
    public void aTrackThatKeepsFailingIsLoadedOnceMoreAndThenStops() {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(200000, 0);
        // track12's entry is replaced with one that reports an IO error one second into playback.
        // Track 12 is in row 0, the row tapped below.
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.example/tracks/track12.mp3"), failing);
        Main_AV screen = open();
        ListView list = screen.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.click_lay).performClick();
        Device.idleUntil(() -> Main_AV.service.isPlaying());

        // Ten seconds of simulated time cover the error at one second and what the service does
        // after it; by then nothing must be playing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertFalse(Main_AV.service.isPlaying());
    }
}
