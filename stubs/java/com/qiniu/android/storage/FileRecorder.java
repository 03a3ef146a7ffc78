// Stand-in for qiniu-android-sdk's FileRecorder at its later package: hands on to the served 7.3.15 one.
package com.qiniu.android.storage;

import java.io.IOException;

public class FileRecorder implements Recorder {
    private final Recorder recorder;

    public FileRecorder(String directory) throws IOException {
        recorder = new com.qiniu.android.storage.persistent.FileRecorder(directory);
    }

    @Override
    public void set(String key, byte[] data) {
        recorder.set(key, data);
    }

    @Override
    public byte[] get(String key) {
        return recorder.get(key);
    }

    @Override
    public void del(String key) {
        recorder.del(key);
    }
}
