package app.util;

import actions.PendingAction;

import ads.BookmarkEntry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.profileinstaller.ProfileInstallerInitializer;

import browser.SearchContext;

import ads.client.AdCallbackHolder;

import capture.CaptureController;
import capture.FrameSource;
import capture.ScanOutcome;

import com.google.android.gms.internal.ads.Cd;
import com.google.android.material.bottomappbar.BottomAppBar;

import decoding.DecodedResult;
import decoding.MetadataKey;

import executor.ContextTask;
import executor.SequentialExecutor;

import talnoTro.gdm.activities.CreditsActivity;
import talnoTro.gdm.activities.MainActivity;

import imaging.RawFrame;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import app.task.LoadTask;

import looper.AsyncHandlers;

import queries.SuggestionRequest;

import requests.RequestDispatcher;

import scanner.ResultHandler;

import app.download.TabViewHolder;
import app.download.ReaderController;
import app.download.DownloadItemViewHolder;
import app.download.QuickLinksAdapter;
import app.download.FieldTrialCallback;
import app.download.UrlInputWatcher;
import app.download.DownloadViewHolder;
import app.download.DownloadViewHolder2;
import app.download.ItemListAdapter;
import app.download.SelectableItemHolder;
import app.download.ActionButtonsHolder;
import app.download.MainPagerAdapter;
import app.download.SearchHistoryAdapter;
import app.download.BottomBarCarousel;
import app.download.CompletedTaskCleaner;
import app.download.DownloadTaskAdapter;
import app.download.DownloadStore;

/**
 * A single Runnable carries several deferred actions. The type decides which branch runs and the
 * runtime classes that target and argument must have. A mismatch throws ClassCastException.
 */
public final class DeleteTask implements Runnable {
    public final Object argument;
    public final int type;
    public final Object target;

    public DeleteTask(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        String imagePath = null;

        switch (this.type) {
            case 0:
                ColorMath colorMath = (ColorMath) this.target;
                Typeface typeface = (Typeface) this.argument;
                colorMath.deliverTypeface(typeface);
                break;
            case 1:
                Runnable runnable = (Runnable) this.argument;
                SequentialExecutor executor = (SequentialExecutor) this.target;
                // getClass() calls in these branches only force a NullPointerException when the
                // object is null.
                executor.getClass();
                try {
                    runnable.run();
                    break;
                } finally {
                    executor.scheduleNext();
                }
            case 2:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                profileInstallerInitializer.getClass();
                Handler handler;
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.create(Looper.getMainLooper());
                } else {
                    Looper mainLooper = Looper.getMainLooper();
                    handler = new Handler(mainLooper);
                }
                // Math.max(1000, 1) is always 1000, so the post delay falls between 5000 and 5999
                // ms.
                int nextInt = new Random().nextInt(Math.max(1000, 1));
                Context context = (Context) this.argument;
                handler.postDelayed(new ContextTask(context, 1), nextInt + 5000);
                break;

            case (3):
                ResultHandler resultHandler = (ResultHandler) this.target;
                CaptureController controller = (CaptureController) resultHandler.controller;
                boolean returnImage = controller.returnImagePath;
                ScanOutcome outcome = (ScanOutcome) this.argument;


                Activity activity;

                if (returnImage) {
                    activity = controller.activity;
                    FrameSource source = outcome.source;
                    RawFrame plannarYUVSource = source.frame;
                    int width = plannarYUVSource.width;
                    int height = plannarYUVSource.height;
                    Rect rect = new Rect(0, 0, width, height);
                    int width1 = plannarYUVSource.width;
                    int height1 = plannarYUVSource.height;
                    byte[] matrix = plannarYUVSource.data;
                    int yuvFormat = source.imageFormat;
                    YuvImage yuvimage = new YuvImage(matrix, yuvFormat, width1, height1, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The whole frame is JPEG-encoded at quality 90, then decoded at half width
                    // and height. For example, 1280×720 becomes 640×360.
                    yuvimage.compressToJpeg(rect, 90, baos);
                    byte[] rawImage = baos.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap myBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);

                    // The bitmap is rotated by the frame rotation, so the saved image is upright.
                    if (source.rotation != 0) {
                        Matrix matrix1 = new Matrix();
                        matrix1.postRotate(source.rotation);
                        myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix1, false);
                    }


                    // If writing the temp file fails, the failure is only logged. imagePath stays
                    // null and the scan result is still returned without an image path.
                    try {
                        File file = File.createTempFile("barcodeimage", ".jpg", activity.getCacheDir());
                        FileOutputStream fileoutputstream = new FileOutputStream(file);
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
                        fileoutputstream.close();
                        imagePath = file.getAbsolutePath();
                    } catch (IOException e) {
                        Log.w("k", "Unable to create temporary file and store bitmap! " + e);
                    }

                } else {
                    activity = controller.activity;
                }

                Intent intent = new Intent("com.google.zxing.client.android.SCAN");
                intent.addFlags(524288); // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                intent.putExtra("SCAN_RESULT", outcome.result.text);
                DecodedResult decoded = outcome.result;
                intent.putExtra("SCAN_RESULT_FORMAT", decoded.format.toString());
                byte[] bytes = decoded.rawBytes;
                if (bytes != null && bytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", bytes);
                }

                Map<MetadataKey, ?> map = decoded.metadata;
                if (map != null) {

                    if (map.containsKey(MetadataKey.UPC_EAN_EXTENSION)) {
                        intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", map.get(MetadataKey.UPC_EAN_EXTENSION).toString());
                    }

                    Number orientation = (Number) map.get(MetadataKey.ORIENTATION);
                    if (orientation != null) {
                        intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
                    }

                    String ecLevel = (String) map.get(MetadataKey.ERROR_CORRECTION_LEVEL);
                    if (ecLevel != null) {
                        intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
                    }

                    // Segments are numbered from 0 in iteration order:
                    // SCAN_RESULT_BYTE_SEGMENTS_0, _1 and so on.
                    Iterable<byte[]> byteSegments = (Iterable<byte[]>) map.get(MetadataKey.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        int i = 0;

                        for (byte[] byteSegment : byteSegments) {
                            intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                            i++;
                        }
                    }
                }

                if (imagePath != null) {
                    intent.putExtra("SCAN_RESULT_IMAGE_PATH", imagePath);
                }

                // The result has to be set before closeAndFinish so the calling activity receives
                // it.
                activity.setResult(Activity.RESULT_OK, intent);
                controller.closeAndFinish();
                break;
            case 4:
                DownloadViewHolder downloadViewHolder = (DownloadViewHolder) this.target;
                downloadViewHolder.getClass();
                String path = (String) ((Cd) this.argument).m;
                ItemListAdapter itemListAdapter = downloadViewHolder.listAdapter;
                boolean present = itemListAdapter.store.hasEntry(path);
                if (present) {
                    itemListAdapter.store.getClass();
                    // The file is deleted only when the store holds the path and the path is both
                    // local and removable. A file already gone is skipped.
                    if (DownloadStore.isLocal(path) && DownloadStore.isRemovable(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            case 5:
                DownloadTaskAdapter downloadTaskAdapter = ((CompletedTaskCleaner) this.target).adapter;
                ArrayList arrayList = downloadTaskAdapter.items;
                Integer num = (Integer) this.argument;
                // The index is read before removal because f receives the old position.
                // remove(Object) removes the element equal to num, not the element at index num.
                int indexOf = arrayList.indexOf(num);
                downloadTaskAdapter.items.remove(num);
                downloadTaskAdapter.f(indexOf);
                break;
            case 6:
                CreditsActivity.openUrl((CreditsActivity) this.target, (String) this.argument);
                break;
            case 7:
                BottomBarCarousel bottomBarCarousel = (BottomBarCarousel) this.target;
                BottomAppBar bottomAppBar = bottomBarCarousel.bottomAppBar;
                bottomAppBar.getBehavior().x(bottomAppBar);
                bottomBarCarousel.actionButton.k(null, true);
                ((PendingAction) this.argument).complete();
                // The carousel flags are reset only after the pending action has completed.
                bottomBarCarousel.barShown = true;
                bottomBarCarousel.selectedIndex = -1;
                bottomBarCarousel.hiding = false;
                break;
            case 8:
                String query = (String) this.argument;
                UrlInputWatcher urlInputWatcher = (UrlInputWatcher) this.target;
                SearchContext searchContext = urlInputWatcher.searchContext;
                // The query is URL-encoded as UTF-8. Any exception is swallowed, so no suggestion
                // request is sent.
                try {
                    StringBuilder sb = new StringBuilder("http://suggestqueries.google.com/complete/search?client=firefox&q=");
                    sb.append(URLEncoder.encode(query, "UTF-8"));
                    String url = sb.toString();
                    ConstraintLayout constraintLayout = urlInputWatcher.rootLayout;
                    SearchHistoryAdapter searchHistoryAdapter = urlInputWatcher.suggestionsAdapter;
                    FieldTrialCallback fieldTrialCallback = new FieldTrialCallback(constraintLayout, searchHistoryAdapter, query);
                    FieldTrialCallback fieldTrialCallback2 = new FieldTrialCallback(constraintLayout, searchHistoryAdapter, query);
                    SuggestionRequest request = new SuggestionRequest(url, null, fieldTrialCallback, fieldTrialCallback2, 0);
                    ReaderController readerController = (ReaderController) searchContext.reader;
                    readerController.getClass();
                    request.tag = "MyTag";
                    ((RequestDispatcher) searchContext.dispatcher).enqueue(request);
                } catch (Exception ignored) {
                }
                break;
            case 9:
                MainActivity.loadUrl((MainActivity) this.target, (String) this.argument);
                break;
            case 10:
                DownloadViewHolder2 downloadViewHolder2 = (DownloadViewHolder2) this.target;
                downloadViewHolder2.getClass();
                ItemListAdapter itemListAdapter2 = downloadViewHolder2.listAdapter;
                String itemPath = (String) ((Cd) this.argument).m;
                boolean present2 = itemListAdapter2.store.hasEntry(itemPath);
                if (present2) {
                    itemListAdapter2.store.getClass();
                    if (DownloadStore.isLocal(itemPath) && DownloadStore.isRemovable(itemPath)) {
                        File file = new File(itemPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                break;
            case 11:
                SelectableItemHolder selectableItemHolder = (SelectableItemHolder) this.target;
                selectableItemHolder.getClass();
                ItemListAdapter itemListAdapter3 = selectableItemHolder.listAdapter;
                String entryPath = ((BookmarkEntry) this.argument).path;
                boolean present3 = itemListAdapter3.store.hasEntry(entryPath);
                if (present3) {
                    itemListAdapter3.store.getClass();
                    // This branch requires isTracked rather than isRemovable.
                    if (DownloadStore.isLocal(entryPath) && DownloadStore.isTracked(entryPath)) {
                        File file = new File(entryPath);
                        if (file.exists()) {
                            file.delete();
                        }

                    }
                }
                break;
            case 12:
                ActionButtonsHolder actionButtonsHolder = (ActionButtonsHolder) this.target;
                actionButtonsHolder.getClass();
                String pagePath = (String) ((Cd) this.argument).m;
                MainPagerAdapter mainPagerAdapter = actionButtonsHolder.pagerAdapter;
                // Here the order is reversed: the local check comes first, then entry presence.
                boolean isLocalPath = mainPagerAdapter.store.isLocal(pagePath);
                if (isLocalPath) {
                    mainPagerAdapter.store.getClass();
                    if (DownloadStore.hasEntry(pagePath) && DownloadStore.isRemovable(pagePath)) {
                        File file = new File(pagePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                break;
            case 13:
                Bitmap bitmap = (Bitmap) this.argument;
                TabViewHolder itemViewHolder = (TabViewHolder) ((LoadTask) this.target).payload;
                // On success the thumbnail is shown, and on failure the placeholder color is
                // applied. Either way pendingLoad is cleared. If both fail, pendingLoad stays set.
                try {
                    ImageView imageView = itemViewHolder.thumbnail;
                    imageView.setImageBitmap(bitmap);
                    itemViewHolder.pendingLoad = null;
                    return;
                } catch (Exception ignored) {
                    try {
                        int color = itemViewHolder.colors.placeholderColor;
                        itemViewHolder.thumbnail.setBackgroundColor(color);
                        itemViewHolder.pendingLoad = null;
                        return;
                    } catch (Exception ignoredAgain) {
                        return;
                    }
                }
            default:
                DownloadItemViewHolder downloadItemViewHolder = (DownloadItemViewHolder) this.target;
                downloadItemViewHolder.getClass();
                String linkPath = (String) ((AdCallbackHolder) this.argument).listener;
                QuickLinksAdapter quickLinksAdapter = downloadItemViewHolder.linksAdapter;
                // The default branch handles type 14 and any other value. It checks isTracked
                // first.
                boolean tracked = quickLinksAdapter.store.isTracked(linkPath);
                if (tracked) {
                    quickLinksAdapter.store.getClass();
                    if (DownloadStore.isLocal(linkPath) && DownloadStore.isRemovable(linkPath)) {
                        File file = new File(linkPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }

                break;
        }
    }
}
