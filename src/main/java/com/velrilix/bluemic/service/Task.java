/*
 * Serializable root of the tasks passed to MediaService as intent extras.
 */
package com.velrilix.bluemic.service;

import java.io.Serializable;

public abstract class Task implements Serializable {

}
