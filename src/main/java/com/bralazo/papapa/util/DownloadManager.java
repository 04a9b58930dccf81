package com.bralazo.papapa.util;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Downloads one file into the download folder of the external storage, in several byte ranges at
 * once, one {@link RangeDownloader} per range. The percent done is kept in the caller's map under
 * the package name.
 */
public final class DownloadManager {

    /** Ranges fetched at the same time when the server accepts byte ranges. */
    private static final int SEGMENTS = 3;

    private final Context context;
    private final String url;
    private final String fileName;

    private HashMap<String, Integer> status;
    private int totalSize;
    private int downloaded;

    /**
     * @param desc a description of the download; nothing shows it
     */
    public DownloadManager(final Context context, final String url, final String fileName, final String desc) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * Blocks until every range has ended. Returns true when all of them arrived; otherwise the
     * partial file is deleted.
     */
    public boolean download(final HashMap<String, Integer> status) {
        this.status = status;
        final File dir = new File(AppUtil.getExternalStoragePath() + "/download/");
        dir.mkdirs();
        final File file = new File(dir, fileName);
        boolean acceptsRanges;
        try {
            final URL source = new URL(url);
            final HttpURLConnection connection = (HttpURLConnection) source.openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("Accept-Encoding", "identity");
            try {
                if (connection.getResponseCode() >= 400) {
                    return false;
                }
                totalSize = connection.getContentLength();
                acceptsRanges = "bytes".equalsIgnoreCase(connection.getHeaderField("Accept-Ranges"));
            } finally {
                connection.disconnect();
            }
            if (totalSize <= 0) {
                return false;
            }
            // A server that ignores ranges sends the whole file, which only one range may receive.
            final int segments = acceptsRanges ? SEGMENTS : 1;
            final int blockSize = (totalSize + segments - 1) / segments;
            file.delete();
            final RandomAccessFile output = new RandomAccessFile(file, "rw");
            output.setLength(totalSize);
            output.close();
            downloaded = 0;
            final RangeDownloader[] workers = new RangeDownloader[segments];
            for (int i = 0; i < segments; i++) {
                workers[i] = new RangeDownloader(this, source, file, blockSize, 0, i + 1);
                workers[i].start();
            }
            boolean finished = true;
            for (RangeDownloader worker : workers) {
                worker.join();
                finished &= worker.isFinished();
            }
            if (finished) {
                return true;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        file.delete();
        return false;
    }

    /** Called by a worker after each chunk it wrote. */
    synchronized void onBytesRead(final int size) {
        downloaded += size;
    }

    /** Called by a worker with the bytes done in its range; publishes the percent done overall. */
    synchronized void onProgress(final int segment, final int offset) {
        status.put(context.getPackageName(), (int) (downloaded * 100L / totalSize));
    }
}
