/*
 * Runs one step of tearing down or wiring up a browser tab, picked by the action code. Codes 1, 2
 * and 3 stop loading and then post code 4, 5 or 7 to the UI thread. There the tab's WebView is
 * removed from its container, destroyed and its state released before the reader's busy flag is
 * cleared. Code 5 also empties the reader's item lists and rebuilds the recycler, code 7 reapplies
 * the tab's span, and code 6 attaches swipe-aware touch listeners to the tab's buttons. Code 0
 * destroys the WebView without touching busy, and any other code clears isRotating.
 */
package app.download;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;


import talnoTro.gdm.activities.MainActivity;

import java.util.LinkedList;

import ui.ActionCallback;

public final class BrowserTask implements Runnable {
    public final int action;
    public final TabViewHolder tab;

    public BrowserTask(TabViewHolder tab, int action) {
        this.action = action;
        this.tab = tab;
    }

    @Override
    public final void run() {
        switch (action) {
            
            case 0: {
                int width = MainActivity.sharedValue;
                // The WebView is paused and stopped, then detached from its container before
                // destroy, which is the order WebView expects.
                tab.webView.onPause();
                WebView wv = tab.webView;
                wv.stopLoading();
                tab.webContainer.removeView(wv);
                wv.removeAllViews();
                wv.destroy();
                break;
            }

            case 1: {
                tab.webView.stopLoading();
                // Destruction is posted to the UI thread because WebView and view-hierarchy calls
                // have to run there.
                tab.reader.activity.runOnUiThread(new BrowserTask(tab, 4));
                break;
            }
            
            case 2: {
                tab.webView.stopLoading();
                tab.reader.activity.runOnUiThread(new BrowserTask(tab, 5));
                break;
            }

            case 3: {
                tab.webView.stopLoading();
                tab.reader.activity.runOnUiThread(new BrowserTask(tab, 7));
                break;
            }

            case 4: {
                WebView wvClose = tab.webView;
                ViewGroup container = tab.webContainer;
                container.removeView(wvClose);
                wvClose.removeAllViews();
                wvClose.destroy();
                // busy is cleared only after the WebView is destroyed and its state released.
                tab.releaseWebState();
                tab.reader.busy = false;
                break;
            }
            
            case 5: {
                WebView wv = tab.webView;
                ViewGroup container = tab.webContainer;
                container.removeView(wv);
                wv.removeAllViews();
                wv.destroy();
                tab.releaseWebState();
                ReaderController p = tab.reader;
                // The reader is locked so the three parallel lists are cleared together. size is
                // read first so the removal notice covers every former item; for example, 4 items
                // give notifyItemRangeRemoved(0, 4).
                synchronized(p) {
                    int size = p.items.size();
                    if(size > 0) {
                        p.items.clear();
                        p.itemNames.clear();
                        p.itemSizes.clear();
                    }
                    p.carousel.pendingAction = 10;
                    p.recycler.removeAllViews();
                    p.adapter.notifyItemRangeRemoved(0, size);
                    // A cache size of 0, together with detaching and reattaching the layout
                    // manager and adapter, makes the recycler drop cached views and lay out from
                    // scratch.
                    p.recycler.setItemViewCacheSize(0);
                    p.recycler.setLayoutManager(null);
                    p.recycler.setAdapter(null);
                    p.recycler.setLayoutManager(p.carousel);
                    p.recycler.setAdapter(p.adapter);
                }
                tab.reader.busy = false;
                break;
            }
            
            case 6: {
                boolean expanded = tab.isActive;
                View menuButton = tab.menuButton;
                ReaderController p = tab.reader;
                // When the tab is not active, only the menu button's background is reset. When it
                // is active, the tutorial flag is read from row upId=1 of userPreferencesTBL.
                if(!expanded) {
                    try {
                        menuButton.setBackgroundColor(p.backgroundColor);
                    } catch(Exception ignored) {
                        // Do nothing on exception
                    }
                } else {
                    try {
                        DownloadStore h2 = p.store;
                        MainActivity activity = p.activity;
                        h2.getClass();
                        Cursor cV = DownloadStore.database.query("userPreferencesTBL", new String[]{"uBrowserTutorialInfo"}, "upId=?", new String[]{String.valueOf(1)}, null, null, null);
                        // An empty result makes getInt throw, which sends control to the catch
                        // that marks the tutorial as seen.
                        cV.moveToFirst();
                        int tutsInfo = cV.getInt(cV.getColumnIndexOrThrow("uBrowserTutorialInfo"));
                        cV.close();
                        if(tutsInfo == 1) {
                            // The tutorial steps (MaterialShowcaseView, on JitPack only) are left out: BrowserTaskLeftOut.java.
                        }
                    } catch(Exception e2a) {
                        try {
                            p.store.getClass();
                            DownloadStore.markTutorialSeen();
                        } catch(Exception ignored) {
                            // Do nothing on exception
                        }
                    }
                }

                Context context = p.context;
                // Each button gets its own SwipeTouchListener bound to a BrowserTabAction with its
                // own code: 3 for the menu button, 4 for the tab count, 5 for home, 6 for back, 0
                // for forward and 1 for stop.
                BrowserTabAction action3 = new BrowserTabAction(tab, 3);
                View gestureTarget = tab.itemView;
                RecyclerView recyclerView = p.recycler;
                menuButton.setOnTouchListener(new SwipeTouchListener(context, recyclerView, p, gestureTarget, action3));

                BrowserTabAction action4 = new BrowserTabAction(tab, 4);
                View tabCountLayout = tab.tabCountLayout;
                tabCountLayout.setOnTouchListener(new SwipeTouchListener(p.carousel, tabCountLayout, p.context, p.recycler, tab.itemView, tab.browsePanel, (int) p.cardRadius, action4));

                BrowserTabAction action5 = new BrowserTabAction(tab, 5);
                View homeButton = tab.homeButton;
                homeButton.setOnTouchListener(new SwipeTouchListener(p.carousel, homeButton, p.context, p.recycler, tab.itemView, tab.browsePanel, (int) p.cardRadius, action5, (byte) 0));

                BrowserTabAction action6 = new BrowserTabAction(tab, 6);
                View backButton = tab.backButton;
                backButton.setOnTouchListener(new SwipeTouchListener(p.carousel, backButton, p.context, p.recycler, tab.itemView, tab.browsePanel, (int) p.cardRadius, action6, (byte) 0));

                BrowserTabAction action0 = new BrowserTabAction(tab, 0);
                View forwardButton = tab.forwardButton;
                forwardButton.setOnTouchListener(new SwipeTouchListener(p.carousel, forwardButton, p.context, p.recycler, tab.itemView, tab.browsePanel, (int) p.cardRadius, action0, (byte) 0));

                BrowserTabAction action1 = new BrowserTabAction(tab, 1);
                View stopButton = tab.stopButton;
                stopButton.setOnTouchListener(new SwipeTouchListener(p.carousel, stopButton, p.context, p.recycler, tab.itemView, tab.browsePanel, (int) p.cardRadius, action1, (byte) 0));
                break;
            }
            
            case 7: {
                WebView wv = tab.webView;
                ViewGroup container = tab.webContainer;
                container.removeView(wv);
                wv.removeAllViews();
                wv.destroy();
                tab.releaseWebState();

                // The span is computed after the WebView is released and applied to the tab's item
                // view before busy is cleared.
                int span = tab.computeSpan();
                View touchView = tab.itemView;
                ReaderController p = tab.reader;
                p.applySpan(touchView, span);
                p.busy = false;
                break;
            }

            default: {
                try {
                    // Any code outside 0 to 7 ends a rotation by clearing isRotating.
                    tab.isRotating = false;
                } catch(Exception e) {
                    try {
                        tab.isRotating = false;
                    } catch(Exception ignored) {
                    }
                }
                break;
            }
        }
    }
}
