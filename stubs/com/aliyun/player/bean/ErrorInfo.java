// 替身(stand-in)：代替厂商原生播放引擎，见 README。
package com.aliyun.player.bean;

public class ErrorInfo {

    public enum Code {
        NO_SOURCE, FILE_NOT_FOUND, UNSUPPORTED_FORMAT;

        public int getValue() { return ordinal() + 1; }
    }

    private final Code code;
    private final String msg, extra;

    public ErrorInfo(Code code, String msg, String extra) { this.code = code; this.msg = msg; this.extra = extra; }

    public Code getCode() { return code; }
    public String getMsg() { return msg; }
    public String getExtra() { return extra; }
}
