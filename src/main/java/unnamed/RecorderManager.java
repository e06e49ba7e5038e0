/*
 * A process-wide singleton that owns one Bluetooth recording. connect runs on the caller's
 * executor: it opens the RFCOMM socket, starts a fresh WAV, reports 1000 and then blocks in read.
 * read writes samples through the synchronized write and queues each buffer's level for a
 * VolumeWorker thread. stopRecording only stops file writes, finishRecording completes and encodes
 * the take, and release ends everything; once released, the stream's end is not reported as 1003.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.velrilix.bluemic.service.VolumeWorker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

/**
 * Connects to the Bluetooth microphone over RFCOMM and records its stream, 16-bit little-endian
 * mono PCM at 44100 Hz, into out/1.wav; finishRecording encodes it to out/1.mp3. Tells the
 * handler 1000 connected, 1001 connect failed, 1003 stream lost.
 */
public final class RecorderManager {

    /**
     * The well-known Serial Port Profile UUID, the same one the tests use for their shadow socket.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int SAMPLE_RATE = 44100;
    private static RecorderManager instance;

    private BluetoothSocket socket;
    private VolumeWorker volumeWorker;
    private Queue<Long> volumes;
    private RandomAccessFile wav;
    private boolean recording;
    /**
     * Volatile because the executor thread reads it after read returns, while release sets it from
     * another thread.
     */
    private volatile boolean released;

    private RecorderManager() {
    }

    public static synchronized RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    public void connect(ExecutorService executor, final BluetoothDevice device, final Handler handler) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                InputStream in;
                try {
                    // Kept in the field so release can close it, which is what ends a blocked
                    // read.
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                    socket.connect();
                    in = socket.getInputStream();
                    // Inside the try, so a WAV that can't be created is also reported as 1001; a
                    // failed connect leaves no 1.wav behind.
                    startRecording();
                } catch (IOException e) {
                    Log.w("RecorderManager", "connect " + device.getAddress(), e);
                    handler.sendEmptyMessage(1001);
                    return;
                }
                handler.sendEmptyMessage(1000);
                read(in);
                if (!released) {
                    handler.sendEmptyMessage(1003);
                }
            }
        });
    }

    private synchronized void startRecording() throws IOException {
        released = false;
        File folder = new File(StorageUtil.getRootPath(), "out");
        folder.mkdirs();
        wav = new RandomAccessFile(new File(folder, "1.wav"), "rw");
        wav.setLength(0);
        ByteBuffer header = ByteBuffer.allocate(AudioConcatenator.HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // Mono 16-bit at 44100 Hz gives byte rate 88200 and block align 2; both size fields stay 0
        // until fixSizes fills them.
        header.put("RIFF".getBytes()).putInt(0).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(0);
        wav.write(header.array());
        recording = true;

        volumes = new ConcurrentLinkedQueue<>();
        volumeWorker = new VolumeWorker(volumes);
        new Thread(volumeWorker).start();
    }

    /**
     * Reads the stream until it ends or fails: while recording the bytes go into the WAV, and each
     * buffer's level goes to the VolumeWorker.
     */
    private void read(InputStream in) {
        byte[] buffer = new byte[4096];
        short[] samples = new short[buffer.length / 2];
        int carry = 0;
        try {
            // Each read fills the buffer after any carried byte. Example: a 4095-byte first read
            // gives count 2047, writes 4094 bytes and carries byte 4094 to index 0, so the next
            // read starts at index 1.
            for (int n; (n = in.read(buffer, carry, buffer.length - carry)) != -1; ) {
                n += carry;
                int count = n / 2;
                ByteBuffer.wrap(buffer, 0, count * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples, 0, count);
                write(buffer, count * 2);
                // Levels keep flowing after stopRecording, because only write checks recording;
                // notifyAll then wakes any thread waiting on the queue's monitor.
                volumes.add((long) TimeUtil.calculateVolume(samples, count));
                synchronized (volumes) {
                    volumes.notifyAll();
                }
                // an odd byte starts the next sample
                carry = n - count * 2;
                if (carry == 1) {
                    buffer[0] = buffer[n - 1];
                }
            }
        } catch (IOException e) {
            Log.i("RecorderManager", "stream closed", e);
        }
    }

    /**
     * Synchronized like stopRecording, finishRecording and release, so a write never interleaves
     * with stopping, completing or closing the file.
     */
    private synchronized void write(byte[] data, int length) throws IOException {
        if (recording) {
            wav.write(data, 0, length);
        }
    }

    public synchronized void stopRecording() {
        recording = false;
    }

    /**
     * Completes out/1.wav and encodes it to out/1.mp3 before returning.
     */
    public synchronized void finishRecording() {
        // There is nothing to finish when no take was started or the file was already closed by
        // release or an earlier call.
        if (wav == null) {
            return;
        }
        File folder = new File(StorageUtil.getRootPath(), "out");
        try {
            // The header must be fixed before closing; for example, one second of audio gives
            // 88244 bytes, RIFF size 88236 and data size 88200.
            AudioConcatenator.fixSizes(wav);
            closeWav();
            AudioFileConverter converter = new AudioFileConverter(new File(folder, "1.wav"), new File(folder, "1.mp3"));
            converter.open();
            converter.convert(false);
            converter.close();
        } catch (IOException e) {
            Log.w("RecorderManager", "finish", e);
        }
    }

    /**
     * Closes the socket and stops the VolumeWorker; the stream's end is then not reported.
     */
    public synchronized void release() {
        // Set first, so the reader thread that wakes when the socket closes does not send 1003.
        released = true;
        recording = false;
        try {
            closeWav();
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.w("RecorderManager", "release", e);
        }
        if (volumeWorker != null) {
            volumeWorker.stopped = true;
            synchronized (volumes) {
                volumes.notifyAll();
            }
        }
    }

    /**
     * Nulling the field makes a second close a no-op and makes finishRecording return early.
     */
    private void closeWav() throws IOException {
        if (wav != null) {
            wav.close();
            wav = null;
        }
    }
}
