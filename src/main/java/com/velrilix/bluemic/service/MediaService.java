/*
 * Connects a Bluetooth recorder and queues audio tasks in response to start intents. onCreate
 * builds an unbounded FileTask queue, starts one TaskWorker on its own thread to drain it, and
 * makes a bounded QueuedTask queue and a single-thread connect executor. onStartCommand reads the
 * int extra "action": 2 starts a connect whose results reach the main-thread handler, while 1 and
 * 3 add a task and call notifyAll on that queue's monitor. onDestroy stops the worker and both
 * executors.
 */
package com.velrilix.bluemic.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ConnectResultEvent;
import unnamed.DisconnectEvent;
import unnamed.RecorderManager;

public class MediaService extends Service {
  private Context context;
  private ExecutorService connectExecutor;
  private ExecutorService workerExecutor;
  /**
   * Shared with TaskWorker, which polls it and waits on its monitor.
   */
  private Queue<FileTask> taskQueue;
  private Queue<QueuedTask> extraTaskQueue;
  private TaskWorker worker;

  /**
   * Built without a Looper argument, so it binds to the thread constructing the service, the main
   * thread, where the Toasts must run. Codes 1000 and 1001 both emit a ConnectResultEvent, with
   * value 1 for connected and 0 for failed.
   */
  Handler handler = new Handler() {
    @Override
    public final void handleMessage(Message message) {
      switch (message.what) {
        case 1000:
          Toast.makeText(MediaService.this, "Connected", Toast.LENGTH_LONG).show();
          ConnectResultEvent connected = new ConnectResultEvent();
          connected.value = 1;
          org.greenrobot.eventbus.EventBus.getDefault().post(connected);
          break;

        case 1001:
          Toast.makeText(MediaService.this, "Connect failed", Toast.LENGTH_LONG).show();
          ConnectResultEvent failed = new ConnectResultEvent();
          failed.value = 0;
          org.greenrobot.eventbus.EventBus.getDefault().post(failed);
          break;

        // Posts only a DisconnectEvent; no Toast is shown for this code.
        case 1003:
          DisconnectEvent disconnectEvent = new DisconnectEvent();
          org.greenrobot.eventbus.EventBus.getDefault().post(disconnectEvent);
          break;

      }
      super.handleMessage(message);
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    // No binder is returned, so the service is driven by start intents.
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    this.context = this;

    // Unbounded, so add() takes every task sent while conversions run.
    this.taskQueue = new LinkedBlockingQueue<>();
    // The worker gets this same queue object, so the adds and notifies in onStartCommand reach it.
    this.worker = new TaskWorker(this.taskQueue);
    this.workerExecutor = Executors.newSingleThreadExecutor();
    this.workerExecutor.execute(worker);

    // Capacity 500 with non-fair blocking; add() throws IllegalStateException once it is full.
    this.extraTaskQueue = new ArrayBlockingQueue<>(500, false);

    connectExecutor = Executors.newSingleThreadExecutor();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (this.context == null) this.context = this;

    // The default START_STICKY result lets the system restart the service with a null intent,
    // which is skipped here.
    if (intent != null) {
      int command = intent.getIntExtra("action", -1);

      if (command == 2) {
        BluetoothDevice device = intent.getParcelableExtra("device");
        RecorderManager.getInstance().connect(connectExecutor, device, handler);

      } else if (command == 1) {
        Task task = (Task) intent.getSerializableExtra("task");
        // instanceof also turns away a null or non-FileTask extra, so such an intent adds nothing.
        if (task instanceof FileTask && this.taskQueue != null) {
          this.taskQueue.add((FileTask) task);
          // notifyAll needs the monitor held; it wakes a worker parked on the empty queue.
          synchronized (this.taskQueue) {
            taskQueue.notifyAll();
          }
        }

      } else if (command == 3) {
        QueuedTask task = (QueuedTask) intent.getSerializableExtra("task");
        // The cast above already requires a QueuedTask, so this test only turns away a null extra.
        if (task instanceof QueuedTask && this.extraTaskQueue != null) {
          this.extraTaskQueue.add(task);
          synchronized (this.extraTaskQueue) {
            extraTaskQueue.notifyAll();
          }
        }
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Ends the worker after its current task, and each executor's thread once its work is done, so
   * a recreated service does not add threads.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Set before the notify so a parked worker wakes, sees the flag and leaves its loop.
    this.worker.stopped = true;
    synchronized (this.taskQueue) {
      taskQueue.notifyAll();
    }
    this.workerExecutor.shutdown();
    this.connectExecutor.shutdown();
  }
}
