/*
 * Robolectric tests that drive HHALiPlayer over AliPlayer with a generated silent WAV, checking
 * what it sets on the engine and which callbacks it forwards. The main looper only runs when a
 * test advances it, so each step calls idle(ms) to deliver the posted prepare and seek work and
 * the 100 ms position ticks. This is why every asserted position is a multiple of 100. Every
 * callback appends to events, whose exact contents and order are asserted.
 */
package com.cz.cvplayer_ali;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.*;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer.ScaleMode;
import com.aliyun.player.nativeclass.CacheConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.*;

import javax.sound.sampled.*;

/** 各项功能经 HHALiPlayer 播放一个 2 秒的 WAV */
@RunWith(RobolectricTestRunner.class)
public class HHALiPlayerTest {

    private final List<String> events = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so each test starts with a fresh player and a
     * fresh event list.
     */
    private final HHALiPlayer player = new HHALiPlayer(RuntimeEnvironment.getApplication());
    private final SurfaceHolder holder = new SurfaceView(RuntimeEnvironment.getApplication()).getHolder();
    private AliPlayer engine;
    private String wav;

    @Before
    public void setUp() throws Exception {
        File file = File.createTempFile("tone", ".wav");
        file.deleteOnExit();
        // 8000 Hz, 8-bit mono is one byte per frame, so 16000 zero bytes are 16000 frames, read
        // back as 16000 * 1000 / 8000 = 2000 ms.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 16000),
                AudioFileFormat.Type.WAVE, file);
        wav = file.getPath();
        player.setOnCorePreparedListener(p -> {
            // Keeping the engine handed to the callback lets tests read its settings, and lets
            // completion check that the end came from that same engine.
            engine = (AliPlayer) p;
            events.add("prepared");
        });
        player.setOnCoreErrorListener(msg -> events.add("error " + msg));
        player.setOnCoreCompletionListener(p -> events.add(p == engine ? "completion" : "?"));
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void load(Object path) {
        player.prepare(path);
        idle(0);
    }

    private long pos() { return player.getCurrentPositionMS(); }

    @Test
    public void createJoinsCacheTraceAndListeners() {
        load(wav);
        CacheConfig cache = engine.getCacheConfig();
        assertTrue(cache.mEnable);
        assertEquals(3600, cache.mMaxDurationS);
        assertEquals(300, cache.mMaxSizeMB);
        assertTrue(cache.mDir.endsWith("/HHPlayerCache"));
        assertEquals("HHAliPlayer", engine.getTraceId());
    }

    @Test
    public void showAttachesValidSurfaceHolderAndScaleMode() {
        load(wav);
        player.initView(holder);
        assertSame(holder, engine.getDisplay());
        Surface valid = new Surface(new SurfaceTexture(0));
        Surface invalid = new Surface(new SurfaceTexture(0));
        // A released surface is invalid: initView skips it without an error event, so the engine
        // keeps the valid one.
        invalid.release();
        player.initView(valid);
        player.initView(invalid);
        assertSame(valid, engine.getSurface());
        player.initView((Surface) null);
        player.initView((SurfaceHolder) null);
        assertEquals(List.of("prepared", "error surface为空！", "error surfaceHolder为空！"), events);

        ScaleMode[] modes = {ScaleMode.SCALE_ASPECT_FIT, ScaleMode.SCALE_ASPECT_FILL, ScaleMode.SCALE_TO_FILL};
        for (int mode : new int[]{0, 1, 2, 7}) {
            player.setScalingMode(mode);
            // Mode 7 is outside 0..2 and maps to SCALE_ASPECT_FIT, yet getVideoScalingMode still
            // returns 7.
            assertEquals(modes[mode > 2 ? 0 : mode], engine.getScaleMode());
            assertEquals(mode, player.getVideoScalingMode());
        }
    }

    @Test
    public void loadReportsPreparedInfoAndRefusesBadSources() {
        load(Uri.fromFile(new File(wav)));
        player.setTag("Mine");
        load(wav);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HHPlayer");
        assertEquals("Prepared OK\npath: file://" + wav + "\nwidth: 0\nheight: 0\nduration: 2000\n"
                + "tag: HH-AliPlayer-Music", logs.get(0).msg);
        assertTrue(logs.get(1).msg.endsWith("tag: Mine"));

        events.clear();
        load(null);
        load(42);
        // The two refused loads leave a single error event and set the latest toast; neither one
        // reaches prepared.
        assertEquals("不支持的地址", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("error 地址为空或不支持！"), events);
    }

    @Test
    public void oneStartPlaysAndIsPlayingFollowsPauseAndStop() {
        load(wav);
        player.start();
        idle(500);
        assertTrue(player.isPlaying());
        assertEquals(500, pos());
        assertEquals(List.of("prepared"), events);
        player.pause();
        idle(500);
        assertFalse(player.isPlaying());
        assertEquals(500, pos());

        player.start();
        player.setPlayControl(false);
        player.stop();
        idle(100);
        assertTrue(player.isPlaying());
        player.setPlayControl(true);
        player.stop();
        idle(100);
        assertFalse(player.isPlaying());
        // With control off, stop is ignored: the tick at +100 ms moves 500 to 600. The later stop
        // then holds it there.
        assertEquals(600, pos());
    }

    @Test
    public void startAfterCompletionOrStopPreparesAgain() {
        load(wav);
        player.start();
        idle(2000);
        assertFalse(player.isPlaying());
        // The 20th tick reaches 2000 ms and playback ends; start then prepares again, adding a
        // second prepared event, as stop followed by start does too.
        player.start();
        idle(0);
        assertEquals(List.of("prepared", "completion", "prepared"), events);
        player.start();
        idle(300);
        player.stop();
        player.start();
        idle(0);
        assertEquals(4, events.size());
    }

    @Test
    public void seekMovesEngineAndPositionFollowsReports() {
        load(wav);
        player.start();
        idle(300);
        player.seekTo(1500);
        idle(100);
        // A seek at 300 ms to 1500, plus one 100 ms tick, gives 1600; a new load starts again at
        // 0.
        assertEquals(1600, pos());
        assertEquals(2000, player.getMediaDurationMS());
        load(wav);
        assertEquals(0, pos());
    }

    @Test
    public void volumeAndLoopingSetBeforePrepareHoldAndSpeedRunsPosition() {
        player.setVolume(0.25f);
        player.setLooping(true);
        load(wav);
        assertEquals(0.25f, engine.getVolume(), 0f);
        player.setSpeed(2f);
        player.start();
        idle(500);
        // Volume and looping set before the engine was prepared are applied to it. At speed 2 each
        // tick adds 200 ms, so 5 ticks give 1000.
        assertEquals(1000, pos());
        idle(3000);
        // Looping wraps the position to 0 at the end, so no completion event comes and play goes
        // on.
        assertTrue(player.isPlaying());
        assertEquals(List.of("prepared"), events);
    }

    @Test
    public void engineErrorAndEndReachTheListeners() {
        load("/no/such.wav");
        load(wav);
        player.start();
        idle(2000);
        // The error text is the code value, the message and the extra. FILE_NOT_FOUND is the
        // second code, so 2, then "file not found" and the path. A failed load does not block the
        // next one.
        assertEquals(List.of("error 2 file not found /no/such.wav", "prepared", "completion"), events);
    }

    @Test
    public void resetReleaseAndRebuild() {
        Surface surface = new Surface(new SurfaceTexture(0));
        player.initView(holder);
        player.initView(surface);
        load(wav);
        AliPlayer first = engine;
        player.reset();
        assertEquals(0, player.getMediaDurationMS());

        // resetPlayer builds a new engine, and the holder, surface and cache config that were set
        // earlier are applied to it again.
        player.resetPlayer();
        load(wav);
        assertNotSame(first, engine);
        assertSame(holder, engine.getDisplay());
        assertSame(surface, engine.getSurface());
        assertTrue(engine.getCacheConfig().mEnable);

        player.release();
        player.start();
        assertFalse(player.isPlaying());
        assertEquals(0, player.getMediaDurationMS());
    }
}
