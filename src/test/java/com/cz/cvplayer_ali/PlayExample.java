/*
 * Runs HHALiPlayer as a host app would: it prepares the file named by the media system property
 * and starts playback from the prepared callback. It then pumps the main looper in 100 ms steps
 * until the completion or error listener sets done. ShadowLog goes to stdout so the player's own
 * logs appear among the printed events, and release() runs only after the loop ends.
 */
package com.cz.cvplayer_ali;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** 示例：在 Robolectric 中扮演宿主，播放 -Dmedia=... 指定的文件，直到完成或出错(命令见 README) */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {

    /**
     * Listeners run on the main looper, which Robolectric drives on the test thread during
     * idleFor, so the loop sees the change.
     */
    private boolean done;

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        HHALiPlayer player = new HHALiPlayer(RuntimeEnvironment.getApplication());
        player.setOnCorePreparedListener(p -> {
            System.out.println("prepared");
            player.start();
        });
        player.setOnCoreErrorListener(msg -> {
            System.out.println("error: " + msg);
            done = true;
        });
        player.setOnCoreCompletionListener(p -> {
            System.out.println("completion");
            done = true;
        });
        player.initView(new SurfaceView(RuntimeEnvironment.getApplication()).getHolder());
        player.prepare(System.getProperty("media"));
        while (!done) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        player.release();
    }
}
