package com.dormerel.highteach.bsd;

import java.io.File;

import com.dormerel.highteach.common.Constants;

/**
 * Background job that deletes one term's cached .mp3 and .pep files, then sends message 0 to the
 * activity's handler after every deletion was attempted.
 */
final class UnitFileCleaner implements Runnable {
    final DeleteConfirmDialog host;
    private final int termIndex;

    UnitFileCleaner(DeleteConfirmDialog host, int termIndex) {
        this.host = host;
        this.termIndex = termIndex;
    }

    public final void run() {
        // Parts k 0 to 5 are tried; a file that does not exist is skipped.
        for (int k = 0; k < 6; k++) {
            File mp3 = new File(Constants.currentPath + "/bsd_unit" + termIndex + "_" + k + ".mp3");
            if (mp3.exists()) {
                mp3.delete();
            }
            File pep = new File(Constants.currentPath + "/bsd_unit" + termIndex + "_" + k + ".pep");
            if (pep.exists()) {
                pep.delete();
            }
        }
        host.activity.handler.sendEmptyMessage(0);
    }
}
