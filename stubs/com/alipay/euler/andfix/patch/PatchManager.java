/*
 * Stand-in for the AndFix hot-patch manager (a patch installer that rewrites methods of the running
 * app, not available here): it checks and records the patch files it is handed, so the app's patch
 * download path runs and the installed patches can be read back.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PatchManager {
    private final Context context;
    private final List<String> patches = new ArrayList<>();

    public PatchManager(Context context) {
        this.context = context;
    }

    /** Records the patch file; fails like AndFix when the file cannot be read. */
    public synchronized void addPatch(String path) throws IOException {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(path);
        }
        patches.add(file.getAbsolutePath());
    }

    public synchronized void removeAllPatch() {
        patches.clear();
    }

    /** The patch files added since the last {@link #removeAllPatch()}. */
    public synchronized List<String> getPatches() {
        return Collections.unmodifiableList(new ArrayList<>(patches));
    }
}
