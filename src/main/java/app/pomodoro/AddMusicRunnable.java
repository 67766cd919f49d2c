/*
 * Finishes picking a track. Only the first time per adapter, it disables the tapped row, stops
 * playback, shows a toast, stores the track's URL under defaultMusicUrl in the adapter's
 * preferences, and leaves the screen via onBackPressed.
 */
package app.pomodoro;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

class AddMusicRunnable implements Runnable {
    final AddMusicClickListener clickListener;

     AddMusicRunnable(AddMusicClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void run() {
        // Taps made within the 1.5 second delay each post a runnable, but the first one to run
        // sets musicAdded, so the rest do nothing.
        if (!clickListener.adapter.musicAdded) {

            try {
                clickListener.holder.musicLayout.setClickable(false);
                clickListener.holder.musicLayout.setEnabled(false);
                Log.d("musicAdded", "abcd");
                clickListener.adapter.releasePlayer();

            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            Toast.makeText(clickListener.adapter.context, "Music added", Toast.LENGTH_SHORT).show();

            clickListener.adapter.musicAdded = true;
            SharedPreferences.Editor editor = clickListener.adapter.prefs.edit();
            editor.putString("defaultMusicUrl", clickListener.adapter.musicList.get(clickListener.position).getUrl()).apply();
            clickListener.adapter.activity.onBackPressed();
        }
    }
}
