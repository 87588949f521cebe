// Stand-in for the hot-patch framework's file lock (Tinker, not served): an exclusive
// java.nio lock on a lock file, released by close().
package com.tencent.tinker.loader.shareutil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class ShareFileLockHelper implements Closeable {

    private final RandomAccessFile file;
    private final FileLock lock;

    private ShareFileLockHelper(File lockFile) throws IOException {
        File parent = lockFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        file = new RandomAccessFile(lockFile, "rw");
        lock = file.getChannel().lock();
    }

    public static ShareFileLockHelper getFileLock(File lockFile) throws IOException {
        return new ShareFileLockHelper(lockFile);
    }

    @Override
    public void close() throws IOException {
        try {
            lock.release();
        } finally {
            file.close();
        }
    }
}
