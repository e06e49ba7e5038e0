/*
 * Consumer loop for a Long queue filled elsewhere: it polls, and when the queue is empty it waits
 * on the queue's monitor. A producer must therefore call notifyAll on that queue after adding, and
 * again after setting stopped, to end the loop.
 */
package com.velrilix.bluemic.service;

import java.util.Queue;

import unnamed.VolumeEvent;

/**
 * Turns each queued Long into a VolumeEvent, one at a time, on the thread that runs it.
 */
public final class VolumeWorker implements Runnable {
    public boolean stopped;
    private Queue<Long> valueQueue;
    private Long currentValue;

    public VolumeWorker(Queue<Long> valueQueue) {
        this.valueQueue = valueQueue;
    }

    @Override
    public final void run() {
        while (!this.stopped) {
            this.currentValue = (this.valueQueue != null) ? this.valueQueue.poll() : null;
            if (this.currentValue == null) {
                try {
                    synchronized (this.valueQueue) {
                        if (this.valueQueue.isEmpty() && !this.stopped) this.valueQueue.wait();
                    }
                } catch (InterruptedException ignored) {
                }
            }

            if (this.currentValue != null) {
                VolumeEvent volumeEvent = new VolumeEvent();
                // The long narrows to int by keeping its low 32 bits, so 4,294,967,301 becomes 5.
                volumeEvent.volume = (int) this.currentValue.longValue();
                org.greenrobot.eventbus.EventBus.getDefault().post(volumeEvent);
            }
            try {
                // A 5 ms pause after every pass caps posting at about 200 events per second; an
                // interrupt here only prints the trace.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
