/*
 * A Runnable that scans the owner's directory once. It records each file's last-modified time in
 * owner.fileTimes, then sets the owner's total byte size and file count.
 */
package com.bralazo.papapa.util;

import java.io.File;

final class CacheScanner implements Runnable {

    final CacheStore.CacheIndex owner;

    CacheScanner(CacheStore.CacheIndex owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        File[] files = owner.dir.listFiles();
        int count = 0;
        int totalSize = 0;
        // listFiles returns null when dir is missing or unreadable; the totals are then left
        // unchanged.
        if (files != null) {
            for (File f : files) {
                totalSize += f.length();
                count += 1;
                owner.fileTimes.put(f, f.lastModified());
            }
            owner.totalSize.set(totalSize);
            owner.fileCount.set(count);
        }
    }
}
