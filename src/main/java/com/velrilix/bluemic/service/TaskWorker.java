/*
 * Runs on MediaService's single worker thread, taking FileTasks one at a time from the queue it
 * shares with the service and running each by its concrete type. Conversions go through
 * AudioFileConverter or SongConverter as open, an optional prepare, convert and close, in that
 * order; concatenation and mixing are single static calls. An EventBus event marking the step
 * follows every kind but Mp3ToWavTask, and for SongTask only on success. When the queue is empty
 * the loop waits on the queue's monitor for MediaService's notifyAll, and setting stopped then
 * notifying ends it after the task in hand.
 */
package com.velrilix.bluemic.service;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Queue;

import net.sourceforge.lame.Lame;

import unnamed.AudioConcatenator;
import unnamed.AudioFileConverter;
import unnamed.Progress70Event;
import unnamed.HalfStepEvent;
import unnamed.Progress90Event;
import unnamed.SaveEvent;
import unnamed.SongConverter;

public final class TaskWorker implements Runnable {

    /**
     * Read at the top of each pass and before each wait; MediaService sets it in onDestroy.
     */
    public boolean stopped;
    private FileTask currentTask;
    private Queue<FileTask> taskQueue;

    public TaskWorker(Queue<FileTask> taskQueue) {
        this.taskQueue = taskQueue;
    }

    @Override
    public final void run() {
        // Each pass handles at most one task, so a stop takes effect between tasks, never
        // mid-conversion.
        while (!this.stopped) {
            this.currentTask = (this.taskQueue != null) ? this.taskQueue.poll() : null;
            // An empty queue parks the thread on the queue's monitor until MediaService notifies
            // after an add or a stop; a task added or a stop made since the poll is seen there,
            // and the thread does not wait. An interrupt just restarts the loop, which polls again.
            if (this.currentTask == null) {
                try {
                    synchronized (this.taskQueue) {
                        if (this.taskQueue.isEmpty() && !this.stopped) this.taskQueue.wait();
                    }
                } catch (InterruptedException ignored) {
                }
            }

            // After a wait currentTask is still null, so this is skipped and the next pass polls
            // the queue again.
            if (this.currentTask != null) {
                // Each task class here is final and distinct, so the order of these checks decides
                // nothing; a FileTask of an unmatched type is polled and dropped.
                if (this.currentTask instanceof WavToMp3Task) {
                    FileTask task = this.currentTask;
                    File fin = new File(task.inputPath);
                    File fout = new File(task.outputPath);
                    int errorcode = -1;
                    AudioFileConverter wavToMp3 = new AudioFileConverter(fin, fout);

                    try {
                        wavToMp3.open();
                        errorcode = 0;
                    } catch (IOException ignored) {
                    }

                    if (errorcode == 0) {
                        try {
                            wavToMp3.convert(false);
                        } catch (IOException ignored) {
                        }
                    }

                    // close() runs whether or not open or convert succeeded, and HalfStepEvent is
                    // posted either way.
                    wavToMp3.close();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new HalfStepEvent());
                } else if (this.currentTask instanceof SongTask) {
                    FileTask task = this.currentTask;
                    File fin = new File(task.inputPath);
                    File fout = new File(task.outputPath);
                    // 0 means ready, -1 file not found, -2 any other read or write error.
                    int errorcode = -1;
                    SongConverter mp3ToWav = new SongConverter(fin, fout);

                    try {
                        mp3ToWav.open();
                        mp3ToWav.prepare();
                        errorcode = 0;
                    } catch (FileNotFoundException ignored) {
                        errorcode = -1;
                    } catch (IOException ignored) {
                        errorcode = -2;
                    }

                    if (errorcode == 0) {
                        try {
                            mp3ToWav.convert();
                        } catch (IOException ignored) {
                            errorcode = -2;
                        }
                    }

                    mp3ToWav.close();
                    // A song that could not be read or converted gets no SaveEvent.
                    if (errorcode != 0) continue;
                    SaveEvent saveEvent = new SaveEvent();
                    // The branch already matched SongTask, so this cast cannot fail.
                    saveEvent.songName = ((SongTask) task).songname;
                    org.greenrobot.eventbus.EventBus.getDefault().post(saveEvent);
                } else if (this.currentTask instanceof ConcatTask) {
                    FileTask task = this.currentTask;
                    AudioConcatenator.concat(task.inputPath, task.outputPath);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Progress90Event());
                } else if (this.currentTask instanceof MixTask) {
                    MixTask task = (MixTask) this.currentTask;
                    // outraw goes in as the third path; Progress70Event is posted once the call
                    // returns.
                    Lame.mixWav(task.inputPath, task.outputPath, task.outraw);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Progress70Event());
                } else if (this.currentTask instanceof Mp3ToWavTask) {
                    FileTask task = this.currentTask;
                    File fin = new File(task.inputPath);
                    File fout = new File(task.outputPath);
                    int errorcode = -1;
                    // Same converter as the WavToMp3Task branch; only the flag passed to convert
                    // differs, and no event is posted afterwards.
                    AudioFileConverter mp3ToWav = new AudioFileConverter(fin, fout);

                    try {
                        mp3ToWav.open();
                        errorcode = 0;
                    } catch (IOException ignored) {
                    }

                    if (errorcode == 0) {
                        try {
                            mp3ToWav.convert(true);
                        } catch (IOException ignored) {
                        }
                    }

                    mp3ToWav.close();
                }
            }
        }
    }
}
