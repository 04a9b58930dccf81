/*
 * Caches JSON texts on disk, one file per key, capped at 200 files and 5 MiB in total. A single
 * CacheIndex maps keys to file names and tracks the byte total, the file count and a last-use time
 * per file, all shared with a thread it starts when built. save drops the old entry before writing
 * and registers the new one after, evicting the least recently used files; load refreshes the use
 * time only after the text parses.
 */
package com.bralazo.papapa.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Disk cache of JSON texts, one file per key in the app's cache folder. When it outgrows its
 * limits, the least recently used files are deleted.
 */
public final class CacheStore {

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes.
     */
    private static final int MAX_SIZE = 5 * 1024 * 1024;
    private static final int MAX_COUNT = 200;

    private static CacheStore instance;

    private final CacheIndex index;

    private CacheStore(final File dir) {
        index = new CacheIndex(dir);
    }

    /**
     * Synchronized so the folder gets one instance and one index; context is used only on the
     * first call.
     */
    public static synchronized CacheStore getInstance(final Context context) {
        if (instance == null) {
            final File dir = new File(context.getCacheDir(), "CacheStore");
            dir.mkdirs();
            instance = new CacheStore(dir);
        }
        return instance;
    }

    public void save(final String key, final String value) {
        final File file = index.fileFor(key);
        // Removing first takes the old file's size and count out of the totals and out of the
        // oldest() search, so add cannot evict the file just written.
        index.remove(file);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
        // Counted after the finally, so file.length() gives the size now on disk.
        index.add(file);
    }

    /** Returns null when nothing readable is stored under the key. */
    public JSONObject load(final String key) {
        final File file = index.fileFor(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            final JSONObject json = new JSONObject(bytes.toString("UTF-8"));
            // Only a read that parses counts as a use; an IOException leaves the file as it is,
            // while unparsable text is deleted.
            index.touch(file);
            return json;
        } catch (final IOException e) {
            return null;
        } catch (final JSONException e) {
            index.remove(file);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(final Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (final IOException e) {
            }
        }
    }

    /**
     * Size, count and last use of the cached files. The folder is read once in the background by
     * {@link CacheScanner}.
     */
    static final class CacheIndex {
        final File dir;
        final AtomicInteger totalSize = new AtomicInteger();
        final AtomicInteger fileCount = new AtomicInteger();
        /**
         * A synchronized map and atomic counters, since callers and the constructor's thread both
         * reach them.
         */
        final Map<File, Long> fileTimes = Collections.synchronizedMap(new HashMap<File, Long>());

        CacheIndex(final File dir) {
            this.dir = dir;
            new Thread(new CacheScanner(this)).start();
        }

        File fileFor(final String key) {
            try {
                // Encoding turns any key into one flat file name, e.g. "a/b?c" becomes
                // "a%2Fb%3Fc"; the hash code is the fallback if UTF-8 is unsupported.
                return new File(dir, URLEncoder.encode(key, "UTF-8"));
            } catch (final IOException e) {
                return new File(dir, String.valueOf(key.hashCode()));
            }
        }

        void add(final File file) {
            final int size = (int) file.length();
            // Evicts until one more file fits both limits; with nothing left to evict the file is
            // counted anyway, even if it alone is over MAX_SIZE.
            while (fileCount.get() + 1 > MAX_COUNT || totalSize.get() + size > MAX_SIZE) {
                final File oldest = oldest();
                if (oldest == null) {
                    break;
                }
                remove(oldest);
            }
            totalSize.addAndGet(size);
            fileCount.incrementAndGet();
            touch(file);
        }

        void touch(final File file) {
            final long now = System.currentTimeMillis();
            // The file's own modified time and the map get the same value.
            file.setLastModified(now);
            fileTimes.put(file, now);
        }

        void remove(final File file) {
            // Size is read before the delete, after which length() gives 0; totals change only for
            // a file the map held.
            final long size = file.length();
            file.delete();
            if (fileTimes.remove(file) != null) {
                totalSize.addAndGet((int) -size);
                fileCount.decrementAndGet();
            }
        }

        private File oldest() {
            File oldest = null;
            long oldestTime = Long.MAX_VALUE;
            // Iterating a synchronized map needs its lock held; on equal times the first entry met
            // wins, and an empty map gives null.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : fileTimes.entrySet()) {
                    if (entry.getValue() < oldestTime) {
                        oldest = entry.getKey();
                        oldestTime = entry.getValue();
                    }
                }
            }
            return oldest;
        }
    }
}
