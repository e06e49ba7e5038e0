/*
 * Task type that MediaService stores in its bounded queue for action 3.
 */
package com.velrilix.bluemic.service;

public abstract class QueuedTask extends Task {

}
