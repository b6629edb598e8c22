// 替身(stand-in)：代替厂商原生播放引擎，见 README。
package com.aliyun.player;

import android.content.Context;

public class AliPlayerFactory {

    public static AliPlayer createAliPlayer(Context context) {
        // Ignores context, unlike the SDK, which uses it.
        return new AliPlayer();
    }
}
