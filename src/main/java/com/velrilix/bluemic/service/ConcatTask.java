/*
 * FileTask that TaskWorker passes to AudioConcatenator, then posts Progress90Event.
 */
package com.velrilix.bluemic.service;

public final class ConcatTask extends FileTask {
}
