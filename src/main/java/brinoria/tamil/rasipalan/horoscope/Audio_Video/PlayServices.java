/*
 * A bound Android service that plays a list of audio items through one MediaPlayer and drives the
 * player screen's views. Each item is a HashMap read by the keys title, description, id, image and
 * url. A client binds, gets the service through BinderService, fills the list with addToPlaylist,
 * hands over views with bindViews, sets the item and calls playCurrent, which prepares the url
 * asynchronously; onPrepared then starts playback and a thread that moves the seek bar, and
 * onCompletion repeats the item or moves on. Playback state is shared through Main_AV's static
 * fields and AudioFragment.updatePlayingId, which gets 0 while an item plays and 1 when it is
 * paused or stopped.
 */
package brinoria.tamil.rasipalan.horoscope.Audio_Video;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import brinoria.tamil.rasipalan.horoscope.Progress.MaterialProgressBar;
import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.HoroscopeUtils;

public class PlayServices extends Service
        implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaController.MediaPlayerControl {

    /**
     * Static, so it is shared by every instance while the class is loaded; it indexes playlist,
     * and onDestroy sets it back to 0.
     */
    public static int currentIndex;
    /**
     * Id of the last item loaded by playCurrent; turning shuffle off uses it to find that item
     * again in the re-sorted list.
     */
    public static String currentId = "";
    Button previousButton;
    Button shuffleButton;
    Button repeatButton;
    MaterialProgressBar progressBar;
    Handler handler;
    /**
     * The item last loaded; with shuffle and repeat on, onCompletion looks it up again because
     * shuffling moves items without changing currentIndex.
     */
    private HashMap currentItem;
    MediaPlayer mediaPlayer;
    TextView currentTimeView;
    TextView durationView;
    TextView titleView;
    TextView descriptionView;
    SeekBar seekBar;
    ImageView playPauseView;
    ImageView thumbnailView;
    Button nextButton;
    /**
     * Returned from onBind; a client casts it to BinderService and calls getService.
     */
    IBinder binder = new BinderService();

    /**
     * Holds HashMap items and is reordered in place by the shuffle button, so an index means a
     * different item after each shuffle or sort.
     */
    ArrayList playlist = new ArrayList();
    int startOffset = 0;
    String title = "";
    String description = "";
    /**
     * Last position in milliseconds read by the progress thread.
     */
    int position = 0;
    boolean shuffleOn = false;
    boolean repeatOn = false;
    /**
     * The what code of the last onError; playCurrent clears it when it is -38.
     */
    int lastErrorCode = 0;
    private Thread progressThread;
    /**
     * Set only after the one reload that onError starts, and cleared by every playCurrent, so each
     * new load gets one reload on error.
     */
    private boolean reloadingAfterError = false;
    /**
     * Each call interrupts the previous thread and starts a new thread that polls every second. It
     * stops once the position reaches the duration read at the start, when the player field is
     * null, or when interrupted.
     */
    private void startProgressUpdates() {
        if (progressThread != null) {
            progressThread.interrupt();
        }
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Reset so the loop condition starts from zero for the new item.
                position = 0;
                // Read once; if the player reports 0 or a negative duration the loop never runs
                // and the bar is not updated.
                int total = getDuration();
                seekBar.setMax(total);
                while (mediaPlayer != null && (position < total)) {
                    try {
                        // Sleeping first means the first update comes one second after start.
                        Thread.sleep(1000);
                        position = getCurrentPosition();

                    } catch (InterruptedException e) {
                        // An interrupt, from the next call or from onUnbind, ends the thread
                        // without touching the bar again.
                        return;
                    }
                    // This fires onProgressChanged with fromUser false, which updates the time
                    // text without seeking.
                    seekBar.setProgress(position);
                }

                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                    }
                }, 25);
            }
        });
        progressThread.start();
    }

    private void updateDurationText() {

        // Hours are dropped: 245000 ms gives 4 min and 245 s, so "04:05"; 3725000 ms gives 62 % 60
        // = 2 and 3725 % 60 = 5, so "02:05".
        String time = String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(getDuration()) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(getDuration()) % TimeUnit.MINUTES.toSeconds(1));
        durationView.setText(time + "");
    }

    private void configurePlayer() {
        // A partial wake lock keeps the CPU running during playback with the screen off.
        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // All three callbacks come back to this service, which is how prepare, completion and
        // error flow into the methods below.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setCurrentItem(HashMap currentItemId) {
        currentItem = currentItemId;
        // indexOf compares map contents, so it finds the first equal item, or -1 if none;
        // playCurrent then needs a valid index, so the item must already be in playlist.
        currentIndex = playlist.indexOf(currentItemId);
    }

    public void playNext() {
        // Wraps around: with 3 items, index 2 goes back to 0.
        if (currentIndex < playlist.size() - 1) {
            currentIndex++;
        } else {
            currentIndex = 0;
        }
        // onCompletion reads currentItem only while shuffle is on.
        if (shuffleOn) {
            currentItem = (HashMap) playlist.get(currentIndex);
        }
        playCurrent();
    }

    public void playCurrent() {
        // Clearing the flag here means an error on this load gets one reload in onError.
        reloadingAfterError = false;
        // Reset returns the player to idle, which setDataSource requires.
        mediaPlayer.reset();
        currentItem = (HashMap) playlist.get(currentIndex);
        // The spinner replaces the play button until onPrepared or a failure path below shows the
        // button again.
        playPauseView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Every key read here must be present and non-null, and id must parse as an int for the
        // updatePlayingId calls below.
        title = ((HashMap) playlist.get(currentIndex)).get("title").toString();
        description = ((HashMap) playlist.get(currentIndex)).get("description").toString();
        currentId = ((HashMap) playlist.get(currentIndex)).get("id").toString();

        titleView.setText("" + title);
        descriptionView.setText("");

        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(this).load(((HashMap) playlist.get(currentIndex)).get("image").toString())
                .placeholder(R.drawable.music_player_center)).dontAnimate()).error(R.drawable.music_player_center)).into(thumbnailView);

        System.out.println("error 51 ");
        // With no network the item is reported stopped and the method returns with the player
        // still idle, so no prepare callback follows.
        if (!HoroscopeUtils.isNetworkAvailable(this)) {
            HoroscopeUtils.showToast(this, "இணையதள சேவையை சரிபார்க்கவும் ");
            Main_AV.isRunning = false;
            Main_AV.pausedId = 0;
            progressBar.setVisibility(View.GONE);
            playPauseView.setVisibility(View.VISIBLE);
            playPauseView.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            AudioFragment.updatePlayingId(Integer.parseInt(((HashMap) playlist.get(currentIndex)).get("id").toString()), 1);
            return;
        }

        try {
            System.out.println("url   " + ((HashMap) playlist.get(currentIndex)).get("url").toString());
            mediaPlayer.setDataSource(((HashMap) playlist.get(currentIndex)).get("url").toString());
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("Error 6 " + e);
            progressBar.setVisibility(View.GONE);
            playPauseView.setVisibility(View.VISIBLE);
            return;
        }
        try {
            // After a -38 error stored by onError the code is cleared; either way the reload uses
            // prepareAsync and playback starts in onPrepared.
            if (lastErrorCode == -38) {
                lastErrorCode = 0;
            }
            // Returns at once; onPrepared or onError follows on the player's callback.
            mediaPlayer.prepareAsync();
            // The item is reported as playing as soon as preparing starts, before any audio is
            // heard.
            AudioFragment.updatePlayingId(Integer.parseInt(((HashMap) playlist.get(currentIndex)).get("id").toString()), 0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public void togglePlayPause() {
        // Pausing records the item id in Main_AV.pausedId, sets Main_AV.isRunning to true and
        // shows the play icon; resuming clears both and shows the pause icon.
        if (this.isPlaying()) {
            mediaPlayer.pause();
            Main_AV.isRunning = true;
            Main_AV.pausedId = Integer.parseInt(((HashMap) playlist.get(currentIndex)).get("id").toString());
            playPauseView.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            AudioFragment.updatePlayingId(Integer.parseInt(((HashMap) playlist.get(currentIndex)).get("id").toString()), 1);
        } else {
            Main_AV.isRunning = false;
            Main_AV.pausedId = 0;
            playPauseView.setImageResource(R.drawable.ic_pause_black_24dp);
            mediaPlayer.start();
            AudioFragment.updatePlayingId(Integer.parseInt(((HashMap) playlist.get(currentIndex)).get("id").toString()), 0);
        }
    }

    public void playPrevious() {
        // Wraps the other way: from 0 it goes to the last index; an empty list gives -1.
        if (currentIndex != 0) {
            currentIndex--;
        } else {
            currentIndex = playlist.size() - 1;
        }
        playCurrent();
    }

    public class BinderService extends Binder {
        /**
         * Package-private, so only classes in this package can reach the service through the
         * binder.
         */
        PlayServices getService() {
            return PlayServices.this;
        }
    }

    public int getCurrentPosition() {
        int pos = 0;

        try {
            // On IllegalStateException the handler below resets the player, which drops the loaded
            // source; the reset player is not playing, so pos becomes 0, bool turns false and the
            // second pass only prints, making the result 0.
            pos = mediaPlayer.getCurrentPosition();
            System.out.println("error 5 " + pos);
        } catch (Exception e) {
            System.out.println("error 5 " + e);
            if (e instanceof IllegalStateException) {
                // Retry up to twice after resetting the player
                int count = 0;
                boolean bool = true;
                while (count < 2) {
                    if (bool) {
                        try {
                            mediaPlayer.reset();
                        } catch (Exception e1) {
                            System.out.println("error 3 " + e);
                        }
                        try {
                            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                pos = mediaPlayer.getCurrentPosition();
                            } else {
                                pos = 0;
                            }
                        } catch (Exception e1) {
                            System.out.println("error  2  " + e1);
                        }

                        if (pos == 0) {
                            bool = false;
                        }
                    } else {
                        System.out.println("error 1 " + e);
                    }
                    count++;
                }
            }
        }
        return pos;
    }

    /**
     * Empty, like pause; playback is driven by togglePlayPause and the prepare callbacks instead.
     */
    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    public boolean canSeekBackward() {
        return false;
    }

    public boolean canPause() {
        return false;
    }

    @Override
    public int getDuration() {
        // Called by the progress thread and updateDurationText; MediaPlayer may report -1 when no
        // duration is known.
        return mediaPlayer.getDuration();
    }

    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void seekTo(int i) {
        // Seeks only while playing, so dragging the bar while paused moves the bar and time text
        // but not the player.
        if (mediaPlayer.isPlaying()) mediaPlayer.seekTo(i);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }


    public void addToPlaylist(HashMap addThisPlaylist) {
        // Duplicates are kept; indexOf-based lookups then find the first copy.
        if (playlist != null) {
            playlist.add(addThisPlaylist);
        }
    }

    public void bindViews(TextView currentTimeView,
                          TextView durationView,
                          SeekBar seekBar,
                          TextView titleView,
                          TextView descriptionView,
                          ImageView playPauseView,
                          Button nextButton,
                          Button previousButton,
                          Button shuffleButton,
                          Button repeatButton,
                          MaterialProgressBar progressBar,
                          ImageView thumbnailView) {
        this.currentTimeView = currentTimeView;
        this.durationView = durationView;
        this.seekBar = seekBar;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
        this.playPauseView = playPauseView;
        this.nextButton = nextButton;
        this.previousButton = previousButton;
        this.shuffleButton = shuffleButton;
        this.repeatButton = repeatButton;
        this.progressBar = progressBar;
        this.thumbnailView = thumbnailView;

        // Resets before playNext, which resets again in playCurrent; without a network only a
        // toast is shown.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(PlayServices.this)) {
                    mediaPlayer.reset();
                    playNext();
                } else {
                    HoroscopeUtils.showToast(PlayServices.this, "இணையதள சேவையை சரிபார்க்கவும் ");
                }

            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(PlayServices.this)) {
                    mediaPlayer.reset();
                    playPrevious();
                } else {
                    HoroscopeUtils.showToast(PlayServices.this, "இணையதள சேவையை சரிபார்க்கவும் ");

                }

            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shuffleOn) {
                    shuffleOn = true;
                    HoroscopeUtils.showToast(PlayServices.this, "Shuffle ON");
                    // Shuffles in place without changing currentIndex, so the playing track goes
                    // on but next and previous now follow the shuffled order.
                    Collections.shuffle(playlist);
                    Drawable img;
                    img = getResources().getDrawable(R.drawable.shuffel_on);
                    PlayServices.this.shuffleButton.setBackground(img);

                } else {
                    shuffleOn = false;
                    HoroscopeUtils.showToast(PlayServices.this, "Shuffle OFF");
                    // Back to the list's order; the playing track keeps its place, so next and
                    // previous go on from it.
                    Collections.sort(playlist, Comparator.comparingInt(AudioFragment.audioList::indexOf));
                    for (int i = 0; i < playlist.size(); i++) {
                        // If several items share the id, the last match sets currentIndex.
                        if (((HashMap) playlist.get(i)).get("id").toString().equals(currentId)) {
                            currentIndex = i;
                        }
                    }
                    Drawable img;
                    img = getResources().getDrawable(R.drawable.shuffel);
                    PlayServices.this.shuffleButton.setBackground(img);

                }
            }
        });
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat on replays the same item when it completes; off moves to the next one,
                // wrapping at the end.
                if (!repeatOn) {
                    repeatOn = true;
                    HoroscopeUtils.showToast(PlayServices.this, "Repeat one");
                    PlayServices.this.repeatButton.setBackgroundResource(R.drawable.repeat_one);
                } else {
                    repeatOn = false;
                    HoroscopeUtils.showToast(PlayServices.this, "Repeat all");
                    PlayServices.this.repeatButton.setBackgroundResource(R.drawable.repeat);
                }


            }
        });

        playPauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HoroscopeUtils.isNetworkAvailable(PlayServices.this)) {
                    togglePlayPause();
                } else {
                    HoroscopeUtils.showToast(PlayServices.this, "இணையதள சேவையை சரிபார்க்கவும் ");

                }

            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek; updates from the progress thread just refresh the time
                // text.
                if (fromUser) {
                    seekTo(progress);
                }
                // Same format as the duration text: progress 65000 gives "01:05".
                String time1 = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(progress) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(progress) % TimeUnit.MINUTES.toSeconds(1));
                PlayServices.this.currentTimeView.setText(time1 + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }


    @Override
    public void onCompletion(MediaPlayer mp) {

        if (HoroscopeUtils.isNetworkAvailable(PlayServices.this)) {
            // The check keeps a completion with no progress, such as one after the reset in
            // onError, from advancing the list.
            if (mediaPlayer.getCurrentPosition() > 0) {
                System.out.println(currentIndex + " value   onCompletion " + repeatOn);
                mp.reset();
                if (repeatOn) {
                    if (shuffleOn) {
                        // Under shuffle the item may have moved since it was loaded, so its
                        // current index is looked up before replaying.
                        currentIndex = playlist.indexOf(currentItem);
                    }
                    playCurrent();
                } else {
                    playNext();
                }
            }
        } else {
            // Without a network playback is stopped and reported stopped instead of moving on.
            Main_AV.isRunning = false;
            Main_AV.pausedId = 0;
            playPauseView.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            mediaPlayer.stop();
            AudioFragment.updatePlayingId(Integer.parseInt(((HashMap) playlist.get(currentIndex)).get("id").toString()), 1);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views are not bound yet, so no playback method may run until bindViews.
        mediaPlayer = new MediaPlayer();
        handler = new Handler();
        configurePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static index is reset so a later service starts at the first item.
        currentIndex = 0;
        // Removes any foreground notification along with stopping.
        stopForeground(true);
    }

    /**
     * Resets the player, records the error code and reloads the same index once; a further error
     * of that reload, in loading or in playing, stops and shows the play icon, and the next error
     * (as from tapping play) reloads again. Returning false makes
     * MediaPlayer also call onCompletion for this error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mp.reset();
        // Stored so the next playCurrent clears it when it is -38.
        lastErrorCode = what;
        if (!reloadingAfterError) {
            // The flag is set only after this call returns, because playCurrent clears it first;
            // setting it before would be undone.
            playCurrent();
            reloadingAfterError = true;
        } else {
            reloadingAfterError = false;
            progressBar.setVisibility(View.GONE);
            playPauseView.setVisibility(View.VISIBLE);
            playPauseView.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            AudioFragment.updatePlayingId(Integer.parseInt(((HashMap) playlist.get(currentIndex)).get("id").toString()), 1);
        }
        System.out.println("value  15  " + what);

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        System.out.println("value  5 ");
        System.out.println(currentIndex + " value   onCompletion onPrepared" + repeatOn);
        // Without a network nothing happens here and the spinner stays shown.
        if (HoroscopeUtils.isNetworkAvailable(PlayServices.this)) {
            progressBar.setVisibility(View.GONE);
            playPauseView.setVisibility(View.VISIBLE);
            // If Main_AV.stoppedWhenPaused is set, the item is left prepared but not started, with
            // the play icon shown and reported paused.
            if (!Main_AV.stoppedWhenPaused) {
                playPauseView.setImageResource(R.drawable.ic_pause_black_24dp);
                player.start();
                player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        if (percent < seekBar.getMax()) {
                            // Buffered part in milliseconds: 40 percent of a 200000 ms track gives
                            // 80000.
                            int newSecondaryProgress = (int) (mp.getDuration() * (percent / 100.0));
                            seekBar.setSecondaryProgress(newSecondaryProgress);
                        }
                    }
                });
                // Started after player.start so the thread reads the new item's duration.
                startProgressUpdates();
                updateDurationText();
            } else {
                playPauseView.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                AudioFragment.updatePlayingId(Integer.parseInt(((HashMap) playlist.get(currentIndex)).get("id").toString()), 1);
            }
        }

    }


    @Override
    public boolean onUnbind(Intent intent) {
        // The progress thread is stopped before the player is released, since it reads the player
        // every second.
        if (progressThread != null) {
            progressThread.interrupt();
        }
        // After release the field still refers to the released player, and onCreate does not run
        // again for this instance.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        // Returning false means onRebind is not called when a client binds again.
        return false;
    }


}
