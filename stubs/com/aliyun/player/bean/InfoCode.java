// 替身(stand-in)：代替厂商原生播放引擎，见 README。
package com.aliyun.player.bean;

/**
 * This stub has only CurrentPosition, while the SDK's InfoCode has many more codes.
 */
public enum InfoCode { CurrentPosition }
