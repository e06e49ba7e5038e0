// Stand-in for the Tencent Cloud player SDK's play list item (not served by any registry).
package com.tencent.qcload.playersdk.util;

public class VideoInfo {
    public g type;
    public String url;
}
