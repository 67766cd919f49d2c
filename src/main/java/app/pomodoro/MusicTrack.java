/*
 * Holds one track's title, artist, album and stream URL, fixed at construction. It is
 * Serializable, so a track or a list of tracks can travel in an Intent or Bundle.
 */
package app.pomodoro;

import java.io.Serializable;

public class MusicTrack implements Serializable {
    private String title;
    private String artist;
    private String album;
    private String url;

    public MusicTrack(String title, String artist, String album, String url) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.url = url;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;

    }

    public String getUrl() {
        return url;
    }
}
