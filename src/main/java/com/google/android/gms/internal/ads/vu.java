package com.google.android.gms.internal.ads;

import android.os.Handler;

import app.download.TabViewHolder;
import tasks.PreviewTask;

/**
 * Follow-up of a tab leaving the full view (kind 16): once the card animation is over, the tab's
 * preview is made, unless one is already being made.
 */
public final class vu implements Runnable {
    public final Object a;
    public final Handler b;
    public final int c;
    public final boolean d;

    public vu(Object owner, Handler handler, int kind, boolean flag) {
        this.a = owner;
        this.b = handler;
        this.c = kind;
        this.d = flag;
    }

    @Override
    public void run() {
        TabViewHolder tab = (TabViewHolder) a;
        try {
            // The null check keeps a second preview from being submitted. Nothing here clears
            // loadTask, and any exception from submitting is dropped.
            if (tab.loadTask == null) tab.loadTask = tab.executor.submit(new PreviewTask(tab, 3));
        } catch (Exception ignored) {
        }
    }
}
