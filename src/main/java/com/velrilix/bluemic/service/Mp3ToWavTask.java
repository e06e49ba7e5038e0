/*
 * FileTask converted by AudioFileConverter with convert(true); no event follows.
 */
package com.velrilix.bluemic.service;

public final class Mp3ToWavTask extends FileTask {
}
