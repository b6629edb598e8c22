// 替身(stand-in)：代替厂商原生播放引擎，见 README。
package com.aliyun.player.source;

public class UrlSource {

    private String uri;

    public void setUri(String uri) { this.uri = uri; }
    public String getUri() { return uri; }
}
