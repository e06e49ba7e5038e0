// Stand-in for the Tencent Cloud player SDK's media types (not served by any registry): only MP3 is used.
package com.tencent.qcload.playersdk.util;

public enum g {
    MP3
}
