/*
 * FileTask mixed by Lame.mixWav with a third path, outraw.
 */
package com.velrilix.bluemic.service;

public final class MixTask extends FileTask {
    public String outraw;
}
