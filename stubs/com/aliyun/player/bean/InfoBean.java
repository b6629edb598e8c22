// 替身(stand-in)：代替厂商原生播放引擎，见 README。
package com.aliyun.player.bean;

public class InfoBean {

    private final InfoCode code;
    private final long extraValue;

    public InfoBean(InfoCode code, long extraValue) { this.code = code; this.extraValue = extraValue; }

    public InfoCode getCode() { return code; }
    public long getExtraValue() { return extraValue; }
}
