/*
 * FileTask whose songname is copied into TaskWorker's SaveEvent after conversion.
 */
package com.velrilix.bluemic.service;

public final class SongTask extends FileTask {
  public String songname;
}
