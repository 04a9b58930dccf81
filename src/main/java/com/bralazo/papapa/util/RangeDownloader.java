package com.bralazo.papapa.util;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A class responsible for downloading of a range of bytes in a file.
 */
public final class RangeDownloader extends Thread {    
    /** The URL to be downloaded */
    private URL url;
    /** The destination file were the downloaded data should be saved */
    private File file;
    /** The expected size of the block 
     *  we can have a bigger file however we expect this amount */
    private int blockSize;
    /** The number of bytes already downloaded */
    private int offset;
    /** The class in charge of the download */
    private DownloadManager listener;
    private int segment = -1;

    private boolean finished = false;
    private boolean started = false;
    
    HttpURLConnection connection;
    
    /** 
     * @param listener The class responsible for the download
     * @param url The URL whose data we want to download.
     * @param file The file were the downloaded data should be saved
     * @param blockSize The expected number of bytes of our block (not the entire file)
     * @param offset The number of bytes already downloaded from this thread
     * @param segment The number of the order of this block
     */
    public RangeDownloader(final DownloadManager listener, final URL url, final File file,
                                    final int blockSize, final int offset, final int segment) {
        this.url = url;
        this.file = file;
        this.blockSize = blockSize;
        this.listener = listener;
        this.segment = segment;
        this.offset = offset;
    }
    
    /** Returns true if the block has finished downloading */
    public final boolean isFinished() {
        return finished;
    }
    
    public final long getOffset() {
        return offset;
    }

    /**
     * Does the actual job of downloading the file.
     * @see java.lang.Thread#run()
     */
  @Override
    public final void run() {
        // A block whose offset already reached blockSize is skipped without opening a connection.
        if (offset < blockSize) { //unless this block is already complete
            RandomAccessFile output = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                connection.setRequestMethod("GET");
                // Asks for an unencoded body, so the range and the received bytes count raw file
                // bytes.
                connection.setRequestProperty("Accept-Encoding", "identity");
                // Segments are numbered from 1, and offset resumes inside the block: blockSize
                // 1000, segment 2, offset 300 requests bytes 1300-1999.
                final int startAt = blockSize * (segment - 1) + offset;
                // The final (inclusive) byte we want to download
                final int stopAt = blockSize * (segment) - 1;
                //if this is the last block the stopAt would be set to something larger than the end of the file
                connection.setRequestProperty("Range", "bytes=" + startAt + "-" + stopAt);
                if (connection.getResponseCode() >= 400) {
                    // error response marks the offset with 1
                    offset = 1;
                    return;
                }
                final InputStream in = connection.getInputStream();
                int size = 0;
                // Set only once the server answered below 400, so an error response never marks
                // the block as started.
                started = true;
                final int bufferSize = 32 * 1024;
                final byte[] b = new byte[bufferSize];
                // Opened in "rwd" mode, so each content write reaches the device before write
                // returns.
                output = new RandomAccessFile(file, "rwd");
                // Seeking to startAt puts a resumed block after the bytes it already holds.
                output.seek(startAt);
                while ((size = in.read(b, 0, bufferSize)) != -1) {
                    output.write(b, 0, size);
                    offset += size;
                    // onBytesRead gets this chunk's size, while onProgress gets the total bytes
                    // done in this block.
                    listener.onBytesRead(size);
                    listener.onProgress(segment, offset);
                }
                output.close();
                in.close();
                finished = true;
            } catch (final Exception e) {
                // Any failure, including a failed connect or write, leaves offset at -1 and
                // finished false.
                offset = -1;
            } finally {
                // Also after a failed read or write: the file and the connection are let go.
                try {
                    if (output != null) output.close();
                } catch (final Exception e) {
                }
                if (connection != null) connection.disconnect();
            }
        }
    }
}
