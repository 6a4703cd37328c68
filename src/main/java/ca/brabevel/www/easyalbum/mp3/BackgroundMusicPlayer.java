/*
 * Plays a list of MP3 files one after another on a single BasicPlayer during a slideshow. The
 * first playInBackground call builds the player, attaches a listener that moves to the next file
 * when a song ends, and starts the file at index; later calls only resume that same player. close
 * stops playback, closes any open input streams and drops the player, so the next playInBackground
 * call builds a new one.
 */
package ca.brabevel.www.easyalbum.mp3;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;

import javazoom.jlgui.basicplayer.BasicController;
import javazoom.jlgui.basicplayer.BasicPlayer;
import javazoom.jlgui.basicplayer.BasicPlayerEvent;
import javazoom.jlgui.basicplayer.BasicPlayerException;
import javazoom.jlgui.basicplayer.BasicPlayerListener;

/**
 * Allows to play mp3s in the background during slideshows
 *
 */
public class BackgroundMusicPlayer {
    FileInputStream fis = null;
    BufferedInputStream bis = null;
    BasicPlayer player;
    BasicController control;
    private int index = 0;

    /**
     * When a player already exists, the files argument is not used: the listener still holds the
     * vector passed on the first call.
     */
    public void playInBackground(final Vector<File> files) {
        if (player != null) {
            try {
                player.resume();
            } catch (BasicPlayerException e) {
                e.printStackTrace();
            }
        }
        else {
            player = new BasicPlayer();
            player.addBasicPlayerListener(new BasicPlayerListener() {

                @Override
                public void stateUpdated(BasicPlayerEvent e) {
                    //at the end of a song, play the next one
                    if (e.getCode() == BasicPlayerEvent.EOM) {
                        // Advances only while a later file exists; with three files index goes 0,
                        // 1, 2, and the end of the third song triggers nothing, so the music
                        // stops.
                        if (index < files.size() -1 ) {
                            index++;
                            try {
                                control.open(files.get(index));
                                control.play();
                            } catch (BasicPlayerException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void opened(Object stream, Map properties) {
                }

                @Override
                public void progress(int bytesread, long microseconds, byte[] pcmdata, Map properties) {
                }

                @Override
                public void setController(BasicController controller) {
                }
            });
            control = player;
            try {
                // An empty vector makes get throw ArrayIndexOutOfBoundsException, which this catch
                // does not cover.
                control.open(files.get(index));
                control.play();
            } catch (BasicPlayerException | IllegalArgumentException e) {
                // IllegalArgumentException: no sound line (no device); the show goes on without music
                e.printStackTrace();
            }
        }
    }

    class PlayThread implements Runnable {

        private Vector<File> files;

        public PlayThread(Vector<File> files) {
            this.files = files;
        }

        @Override
        public void run() {

        }
    }
    public void close() {
        if (player != null) {
            try {
                // Stopping before nulling the field ends the sound; a player dropped without stop
                // would keep playing with no reference left to reach it.
                player.stop();
            } catch (BasicPlayerException e) {
                e.printStackTrace();
            }
        }
        cleanup();
        // A null player sends the next playInBackground call down the branch that builds a fresh
        // player instead of resuming.
        player = null;
    }

    private void cleanup() {
        if (fis != null)
        {
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bis != null)
        {
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * For testing
     * @param args
     */
    public static void main(String[] args) {
        BackgroundMusicPlayer bmp = new BackgroundMusicPlayer();
        Vector<File> files = new Vector<File>();
        files.add(new File("C:\\Backstreet Boys - Incomplete.mp3"));
        bmp.playInBackground(files);
    }

    public BasicPlayer getPlayer() {
        // Returns null before the first playInBackground call and after close.
        return player;

    }

}
