/*
 * Abstract base for a player core: it holds the settings and callbacks that every engine adapter
 * shares, and a subclass implements the abstract transport methods against one engine. Listeners
 * start as no-op lambdas, so a listener that was never set can still be called. Volume, looping,
 * scaling mode and video size are protected fields, so a subclass can read values that were set
 * before its engine existed. The playControl flag is only stored and read back here.
 */
package com.xing.hhplayer.common.base.player;

import android.content.Context;

/** 播放器内核基类：保存公共状态与回调，由子类适配各播放引擎 */
public abstract class HHPlayerCore {

    /** 内核回调 */
    public interface OnCoreListener<T> {
        void onListen(T value);
    }

    protected String TAG = "HHPlayerBase";
    protected Context context;
    // Android 上临时目录即应用缓存目录
    protected String cacheDir = System.getProperty("java.io.tmpdir") + "/HHPlayerCache";
    /**
     * Typed Object because prepare accepts more than one kind of source: the tests pass a path
     * String and a Uri.
     */
    protected Object mediaPath;
    protected float volume = 1f;
    protected boolean isLooping;
    protected int videoScalingMode, videoWidth, videoHeight;
    private boolean playControl = true;

    protected OnCoreListener<Object> onCorePreparedListener = player -> { };
    protected OnCoreListener<String> onCoreErrorListener = msg -> { };
    protected OnCoreListener<Object> onCoreCompletionListener = player -> { };

    public void setOnCorePreparedListener(OnCoreListener<Object> l) { onCorePreparedListener = l; }
    public void setOnCoreErrorListener(OnCoreListener<String> l) { onCoreErrorListener = l; }
    public void setOnCoreCompletionListener(OnCoreListener<Object> l) { onCoreCompletionListener = l; }
    /** 循环播放，下次准备完成时生效 */
    public void setLooping(boolean looping) { isLooping = looping; }
    public void setTag(String tag) { TAG = tag; }
    /** 为 false 时 stop() 不起作用 */
    public void setPlayControl(boolean playControl) { this.playControl = playControl; }
    public boolean isPlayControl() { return playControl; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    public int getVideoScalingMode() { return videoScalingMode; }

    public abstract void setScalingMode(int mode);
    /**
     * The tests also pass null and an Integer, and both are refused with an error rather than a
     * prepare.
     */
    public abstract void prepare(Object path);
    public abstract void start();
    public abstract void pause();
    public abstract void stop();
    public abstract void reset();
    public abstract void seekTo(long msec);
    public abstract void release();
    public abstract void setVolume(float volume);
    public abstract void setSpeed(float speedRate);
    public abstract long getCurrentPositionMS();
    public abstract long getMediaDurationMS();
    public abstract boolean isPlaying();
}
