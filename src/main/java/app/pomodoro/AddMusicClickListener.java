/*
 * Handles a tap on a track row by waiting 1.5 seconds on the main thread, then running
 * AddMusicRunnable, which saves that row's track as the default music.
 */
package app.pomodoro;

import android.os.Handler;
import android.view.View;

class AddMusicClickListener implements View.OnClickListener {
    final MusicAdapter adapter;
    final MusicAdapter.MusicViewHolder holder;
    final int position;

     AddMusicClickListener(MusicAdapter adapter, MusicAdapter.MusicViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        try {
            new Handler().postDelayed(new AddMusicRunnable(this), 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
