/*
 * Shows the music tracks in a RecyclerView and lets each row either preview its track or pick it.
 * The play area builds a fresh MediaPlayer that streams the track's URL and starts in onPrepared.
 * The adapter holds at most one player in player, and releasePlayer frees it before a new one is
 * made and before a pick. A tap on the row goes through AddMusicClickListener and
 * AddMusicRunnable, which read context, prefs, musicList, activity and musicAdded from this
 * adapter.
 */
package app.pomodoro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import focus.pomodoro.timer.technique.R;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> implements
        MediaPlayer.OnPreparedListener {

    Context context;
    ArrayList<MusicTrack> musicList;
    int selectedPosition = 0;
    int lastPlayedPosition = 0;
    /**
     * Null at first and after releasePlayer; replaced on every preview tap.
     */
    MediaPlayer player;
    Activity activity;
    /**
     * Set once a track has been picked and not reset in this adapter, so later picks through it
     * are ignored.
     */
    boolean musicAdded;
    /**
     * The same prefs.xml file that TimerDialog uses; it holds soundOn and defaultMusicUrl.
     */
    SharedPreferences prefs;

    public MusicAdapter(Context context, Activity activity, ArrayList<MusicTrack> musicList) {
        this.context = context;
        this.musicList = musicList;
        this.activity = activity;
        musicAdded = false;
        prefs = context.getSharedPreferences("prefs.xml", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when there is no player or when querying it throws, which MediaPlayer does in
     * some states.
     */
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            if (player != null && player.isPlaying()) {
                isPlaying = true;
            }
        } catch (Exception e) {

        }
        return isPlaying;
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView artistText;
        RelativeLayout musicLayout;
        RelativeLayout playLayout;

        public MusicViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.nameTextView);
            artistText = view.findViewById(R.id.artistTextView);
            musicLayout = view.findViewById(R.id.musicLayout);
            playLayout = view.findViewById(R.id.playLayout);

        }
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, final int position) {

        try {
            holder.nameText.setText(musicList.get(position).getTitle());
            holder.artistText.setText(musicList.get(position).getArtist());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listeners capture the bind-time position, so a click acts on whatever track sits at
        // that index in musicList when it happens.
        holder.musicLayout.setOnClickListener(new AddMusicClickListener(this, holder, position));

        holder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // A preview is refused while soundOn is true in prefs; it counts as false when
                    // unset.
                    boolean soundOn = prefs.getBoolean("soundOn", false);
                    if (soundOn) {
                        Toast.makeText(context, "Music already playing", Toast.LENGTH_SHORT).show();
                    } else {
                        // The previous player is released whether it plays, still prepares or has
                        // finished. A failing stop is only logged, so a new player is still created.
                        try {
                            releasePlayer();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                        player = new MediaPlayer();
                        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .build();

                        player.setAudioAttributes(audioAttributes);
                        player.setDataSource(musicList.get(position).getUrl());
                        player.setOnPreparedListener(MusicAdapter.this);
                        // Returns at once; buffering happens in the background and onPrepared
                        // starts playback. If setDataSource throws, the outer catch only logs it,
                        // and the unprepared player stays in player until the next releasePlayer.
                        player.prepareAsync();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout; viewType is only logged.
        Log.d("viewtype", "" + viewType);

        View view = LayoutInflater.from(context).inflate(R.layout.pomodoro_music_list, parent, false);
        return new MusicViewHolder(view);

    }

    /**
     * Stops only when playing, then releases and clears player so later calls do nothing.
     * isPlaying and stop can throw IllegalStateException, which the callers catch.
     */
    public void releasePlayer() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
    }
}
