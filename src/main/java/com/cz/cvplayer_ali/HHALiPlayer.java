/*
 * Wraps an AliPlayer behind the HHPlayerCore interface. The constructor creates the player,
 * applies a disk cache config and registers callbacks. A Surface or SurfaceHolder is then attached
 * through initView, prepare() loads a Uri or String source, and the playback calls are forwarded
 * to the player. Callbacks write video size and position into shared fields and notify the
 * base-class listeners. The isCompletePlay flag makes the next start() re-prepare the stored
 * mediaPath instead of resuming, and resetPlayer() rebuilds the player and reattaches the last
 * given surface.
 */
package com.cz.cvplayer_ali;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.source.UrlSource;
import com.xing.hhplayer.common.base.player.HHPlayerCore;
import com.xing.hhplayer.common.util.VLogUtil;

public class HHALiPlayer extends HHPlayerCore {

    /**
     * Set to null by release(); most methods skip their work while it is null, and resetPlayer()
     * replaces it with a fresh instance.
     */
    private AliPlayer mALiVodPlayer;
    /**
     * True after completion or a successful stop(); while set, start() replays by re-preparing
     * mediaPath. Cleared by prepare().
     */
    private boolean isCompletePlay = false;
    /**
     * Set true only by start()'s resume branch; isPlaying() returns this flag rather than asking
     * the player.
     */
    private boolean isPlay = false;
    /**
     * Kept, like surface below, so resetPlayer() can attach it to a newly created player.
     */
    private SurfaceHolder surfaceHolder;
    private Surface surface;
    /**
     * Last position in ms reported by a CurrentPosition info event; zeroed after each prepare.
     */
    private long currentPosition = 0;

    /**
     * 初始化
     */
    public HHALiPlayer(Context context) {
        this.context = context;
        mALiVodPlayer = AliPlayerFactory.createAliPlayer(context);
        // initCache() reads the inherited cacheDir now, so the cache directory is whatever the
        // base class holds when the constructor runs.
        initCache();
        initListener();
    }

    /**
     * 初始化视频缓存
     */
    private void initCache() {
        CacheConfig cacheConfig = new CacheConfig();
        //开启缓存功能
        cacheConfig.mEnable = true;
        // 能够缓存的单个文件最大时长。
        cacheConfig.mMaxDurationS = 3600;
        //缓存目录的位置
        cacheConfig.mDir = cacheDir;
        //缓存目录的最大空间
        cacheConfig.mMaxSizeMB = 300;
        //设置缓存配置给到播放器
        mALiVodPlayer.setCacheConfig(cacheConfig);
        mALiVodPlayer.setTraceId("HHAliPlayer");
    }

    /**
     * 初始化surfaceView的view
     */
    public void initView(Surface surface) {
        // A null surface is reported to the error listener rather than thrown; a non-null but
        // invalid surface is stored but not attached until resetPlayer() finds it valid.
        if (surface != null) {
            this.surface = surface;
            if (mALiVodPlayer != null) {
                if (surface.isValid()) {
                    mALiVodPlayer.setSurface(surface);
                    VLogUtil.showLog(TAG, "surface设置成功");
                }
            }
        } else
            onCoreErrorListener.onListen("surface为空！");
    }

    /**
     * 初始化surfaceView的view
     */
    public void initView(SurfaceHolder surfaceHolder) {
        // Unlike the Surface overload, the holder is attached without a validity check.
        if (surfaceHolder != null) {
            this.surfaceHolder = surfaceHolder;
            if (mALiVodPlayer != null) {
                mALiVodPlayer.setDisplay(surfaceHolder);
                VLogUtil.showLog(TAG, "surfaceHolder设置成功");
            }
        } else
            onCoreErrorListener.onListen("surfaceHolder为空！");
    }

    @Override
    public void setScalingMode(int mode) {
        // Mapping: 0 fit, 1 fill with crop, 2 stretch; any other value keeps SCALE_ASPECT_FIT
        // while the raw value is still stored, so setScalingMode(5) stores 5 and applies fit.
        videoScalingMode = mode;
        IPlayer.ScaleMode scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
        switch (mode){
            case 0:
                scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FIT;
                break;
            case 1:
                scaleMode = IPlayer.ScaleMode.SCALE_ASPECT_FILL;
                break;
            case 2:
                scaleMode = IPlayer.ScaleMode.SCALE_TO_FILL;
                break;
        }
        if (mALiVodPlayer != null) {
            mALiVodPlayer.setScaleMode(scaleMode);
        }
    }

    /**
     * 设置回调
     */
    private void initListener() {
        // 准备成功事件
        mALiVodPlayer.setOnPreparedListener(() -> {
            // Volume and loop settings made before the source was ready are applied here, once
            // prepare has finished.
            setVolume(volume);
            mALiVodPlayer.setLoop(isLooping);
            // Size is copied into the inherited fields before the prepared listener runs, so that
            // listener can read them.
            videoWidth = mALiVodPlayer.getVideoWidth();
            videoHeight = mALiVodPlayer.getVideoHeight();
            onCorePreparedListener.onListen(mALiVodPlayer);
            String showInfo = "Prepared OK" + "\n"
                    + "path: " + mediaPath + "\n"
                    + "width: " + mALiVodPlayer.getVideoWidth() + "\n"
                    + "height: " + mALiVodPlayer.getVideoHeight() + "\n"
                    + "duration: " + mALiVodPlayer.getDuration() + "\n"
                    + "tag: " + TAG;
            VLogUtil.showLog(showInfo);
        });
        // 播放出错事件
        mALiVodPlayer.setOnErrorListener(errorInfo ->
                onCoreErrorListener.onListen(errorInfo.getCode().getValue() + " " + errorInfo.getMsg() + " " +
                        errorInfo.getExtra()));
        // 播放完成事件
        mALiVodPlayer.setOnCompletionListener(() -> {
            // The flag makes the next start() replay from the beginning through prepare().
            isCompletePlay = true;
            isPlay = false;
            onCoreCompletionListener.onListen(mALiVodPlayer);
        });
        // 拖动结束
        mALiVodPlayer.setOnSeekCompleteListener(() -> VLogUtil.showLog(TAG, "Seek Complete"));

        // 监听音视频播放信息
        mALiVodPlayer.setOnInfoListener(infoBean -> {
                    // Only CurrentPosition info is used; its extra value becomes the cached
                    // position returned by getCurrentPositionMS().
                    if (infoBean.getCode() == InfoCode.CurrentPosition) {
                        currentPosition = infoBean.getExtraValue();
                    }
                }
        );

        mALiVodPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {

            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
                // Only the percent is logged; the kbps value is not used.
                VLogUtil.showLog(percent);
            }

            @Override
            public void onLoadingEnd() {

            }
        });

    }

    /**
     * 准备媒体资源
     *
     * @param path 路径源
     */
    @Override
    public void prepare(Object path) {
        // A null path leaves the current playback and state untouched.
        if (path == null) {
            onCoreErrorListener.onListen("地址为空或不支持！");
            return;
        }
        // Only the base-class default tag is replaced, so a tag set elsewhere is kept.
        if ("HHPlayerBase".equals(TAG)) TAG = "HH-AliPlayer-Music";
        mediaPath = path;
        // Stops and resets the current playback before the new source is set. stop() marks
        // playback complete, so the flag is cleared here and the next start() plays the new source.
        stop();
        reset();
        isCompletePlay = false;
        UrlSource urlSource = new UrlSource();
        // Other path types show a Toast and return after the old source was already stopped and
        // reset, so the player is left with no source.
        if (path instanceof Uri) {
            urlSource.setUri(path.toString());
        } else if (path instanceof String) {
            urlSource.setUri((String) path);
        } else {
            Toast.makeText(context, "不支持的地址", Toast.LENGTH_SHORT).show();
            return;
        }
        mALiVodPlayer.setDataSource(urlSource);
        mALiVodPlayer.prepare();
        // Zeroed so the previous source's position is not reported before the first info event for
        // this one.
        currentPosition = 0;
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        // The replay branch only re-prepares; mediaPath + "" turns a Uri or String into a String,
        // and isPlay is not set here.
        if (isCompletePlay) {
            if (mALiVodPlayer != null) {
                prepare(mediaPath + "");
                VLogUtil.showLog(TAG, "重播");
            }
        } else {
            if (mALiVodPlayer != null) {
                mALiVodPlayer.start();
                isPlay = true;
                VLogUtil.showLog(TAG, "开始");
            }
        }
    }

    /**
     * 暂停播放
     */
    @Override
    public void pause() {
        if (mALiVodPlayer != null) {
            mALiVodPlayer.pause();
            isPlay = false;
            VLogUtil.showLog(TAG, "暂停");
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        // Acts only when the inherited isPlayControl() is true; otherwise neither the player nor
        // the flags change.
        if (mALiVodPlayer != null&&isPlayControl()) {
            mALiVodPlayer.stop();
            isCompletePlay = true;
            isPlay = false;
            VLogUtil.showLog(TAG, "停止");
        }
    }

    /**
     * 重置
     */
    @Override
    public void reset() {
        if (mALiVodPlayer != null) {
            mALiVodPlayer.reset();
            isPlay = false;
            VLogUtil.showLog(TAG, "重置");
        }
    }

    /**
     * seekTo 方式播放
     *
     * @param msec 要定位的时间(ms)
     */
    @Override
    public void seekTo(long msec) {
        if (mALiVodPlayer != null) {
            // Accurate mode is requested for the seek; completion is only logged by the seek
            // listener.
            mALiVodPlayer.seekTo(msec, IPlayer.SeekMode.Accurate);
            VLogUtil.showLog(TAG, "seekTo:" + msec);
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        if (mALiVodPlayer != null) {
            mALiVodPlayer.release();
            isPlay = false;
            mALiVodPlayer = null;
            // Context is dropped together with the player, so later calls skip their work until a
            // new player exists.
            context = null;
            VLogUtil.showLog(TAG, "释放");
        }
    }

    /**
     * 设置音量
     *
     * @param volume 音量大小
     */
    @Override
    public void setVolume(float volume) {
        // Stored even when there is no player, so the prepared callback reapplies it to the next
        // source.
        this.volume = volume;
        if (mALiVodPlayer != null) {
            mALiVodPlayer.setVolume(volume);
            VLogUtil.showLog(TAG, "设置音量:" + volume);
        }
    }

    /**
     * 媒体播放速率设置
     *
     * @param speedRate 播放速率
     */
    @Override
    public void setSpeed(float speedRate) {
        if (mALiVodPlayer != null) {
            mALiVodPlayer.setSpeed(speedRate);
            VLogUtil.showLog(TAG, "速度:" + speedRate);
        }
    }

    /**
     * @return 返回当前播放的媒体位置，单位ms
     */
    @Override
    public long getCurrentPositionMS() {
        // Returns the cached value; it does not query the player.
        return currentPosition;
    }

    /**
     * @return 返回媒体持续时间，单位ms
     */
    @Override
    public long getMediaDurationMS() {
        // Returns 0 once the player has been released.
        if (mALiVodPlayer != null)
            return mALiVodPlayer.getDuration();
        return 0;
    }

    /**
     * @return 是否正在播放
     */
    @Override
    public boolean isPlaying() {
        return isPlay;
    }

    /**
     * Releases any current player, then creates a new one with the stored context and reapplies
     * cache and listeners. mediaPath and isCompletePlay are unchanged, and the new player has no
     * source until prepare() runs.
     */
    public void resetPlayer(){
        if (mALiVodPlayer != null) {
            mALiVodPlayer.release();
            isPlay = false;
            mALiVodPlayer = null;
        }

        mALiVodPlayer = AliPlayerFactory.createAliPlayer(context);
        initCache();
        initListener();

        // Both stored outputs are reattached in this order if both were given, and the surface
        // again only when it is valid.
        if (surface != null) {
            if (surface.isValid()) {
                mALiVodPlayer.setSurface(surface);
                VLogUtil.showLog(TAG, "surface设置成功");
            }
        }
        if (surfaceHolder != null) {
            mALiVodPlayer.setDisplay(surfaceHolder);
            VLogUtil.showLog(TAG, "surfaceHolder设置成功");
        }

    }
}
