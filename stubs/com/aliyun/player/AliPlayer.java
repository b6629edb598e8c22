// 替身(stand-in)：代替厂商原生播放引擎，只读本地音频文件的时长，进度由主线程时钟推进。
package com.aliyun.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;

import java.io.File;
import java.net.URI;

import javax.sound.sampled.*;

public class AliPlayer implements IPlayer {

    private static final long TICK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CacheConfig cacheConfig;
    private String traceId;
    private Surface surface;
    private SurfaceHolder display;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private float volume = 1f, speed = 1f;
    private boolean loop;
    private UrlSource source;
    private long duration, position;
    private OnPreparedListener onPrepared;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private OnSeekCompleteListener onSeekComplete;
    private OnInfoListener onInfo;

    private final Runnable tick = this::tick;

    private void tick() {
        position += (long) (TICK_MS * speed);
        boolean end = position >= duration;
        if (end) position = loop ? 0 : duration;
        if (onInfo != null) onInfo.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
        if (!end || loop) {
            handler.postDelayed(tick, TICK_MS);
        } else if (onCompletion != null) {
            onCompletion.onCompletion();
        }
    }

    /**
     * Prepares only local files that javax.sound can read, timed by the main looper; the SDK's
     * player also opens network URLs and decodes video.
     */
    public void prepare() {
        handler.post(() -> {
            String uri = source == null ? null : source.getUri();
            if (uri == null) {
                error(ErrorInfo.Code.NO_SOURCE, "no data source", null);
                return;
            }
            File file = uri.startsWith("file:") ? new File(URI.create(uri)) : new File(uri);
            if (!file.isFile()) {
                error(ErrorInfo.Code.FILE_NOT_FOUND, "file not found", file.getPath());
                return;
            }
            try (AudioInputStream in = AudioSystem.getAudioInputStream(file)) {
                duration = (long) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
            } catch (Exception e) {
                error(ErrorInfo.Code.UNSUPPORTED_FORMAT, "unsupported format", file.getPath());
                return;
            }
            position = 0;
            if (onPrepared != null) onPrepared.onPrepared();
        });
    }

    private void error(ErrorInfo.Code code, String msg, String extra) {
        if (onError != null) onError.onError(new ErrorInfo(code, msg, extra));
    }

    public void start() {
        if (duration > 0) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, TICK_MS);
        }
    }

    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        duration = position = 0;
    }

    public void seekTo(long msec, SeekMode mode) {
        position = Math.max(0, Math.min(msec, duration));
        handler.post(() -> {
            if (onSeekComplete != null) onSeekComplete.onSeekComplete();
        });
    }

    public void pause() { handler.removeCallbacks(tick); }
    public void stop() { pause(); }
    public void release() { reset(); }
    public void setDataSource(UrlSource source) { this.source = source; }
    public long getDuration() { return duration; }
    /**
     * Width and height are always 0 in this stub, while the SDK reports the loaded video's size.
     */
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
    public void setCacheConfig(CacheConfig cacheConfig) { this.cacheConfig = cacheConfig; }
    public CacheConfig getCacheConfig() { return cacheConfig; }
    public void setTraceId(String traceId) { this.traceId = traceId; }
    public String getTraceId() { return traceId; }
    /**
     * Surface and display are only stored in this stub, whereas the SDK renders the video into
     * them.
     */
    public void setSurface(Surface surface) { this.surface = surface; }
    public Surface getSurface() { return surface; }
    public void setDisplay(SurfaceHolder display) { this.display = display; }
    public SurfaceHolder getDisplay() { return display; }
    public void setScaleMode(ScaleMode scaleMode) { this.scaleMode = scaleMode; }
    public ScaleMode getScaleMode() { return scaleMode; }
    public void setVolume(float volume) { this.volume = volume; }
    public float getVolume() { return volume; }
    public void setSpeed(float speed) { this.speed = speed; }
    public void setLoop(boolean loop) { this.loop = loop; }
    public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
    public void setOnErrorListener(OnErrorListener l) { onError = l; }
    public void setOnCompletionListener(OnCompletionListener l) { onCompletion = l; }
    public void setOnSeekCompleteListener(OnSeekCompleteListener l) { onSeekComplete = l; }
    public void setOnInfoListener(OnInfoListener l) { onInfo = l; }
    // 只播放本地文件，从不缓冲，故不报告加载进度
    public void setOnLoadingStatusListener(OnLoadingStatusListener l) { }
}
