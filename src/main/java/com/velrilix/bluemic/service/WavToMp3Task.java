/*
 * FileTask converted by AudioFileConverter with convert(false), followed by HalfStepEvent.
 */
package com.velrilix.bluemic.service;

public final class WavToMp3Task extends FileTask {
}
