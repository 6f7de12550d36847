/*
 * Left out of the build: DeleteTask's library-internal kinds 0-3 (a typeface callback, WorkManager's
 * SerialExecutor, ProfileInstaller's delayed write, and zxing-android-embedded's capture result). They
 * are library code merged into this class and reach private library fields, so they cannot compile
 * against the real jars; the libraries run their own copies. Kept verbatim, with the imports they used.
 */
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.YuvImage;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import androidx.profileinstaller.ProfileInstallerInitializer;
import capture.CaptureController;
import capture.FrameSource;
import capture.ScanOutcome;
import decoding.DecodedResult;
import decoding.MetadataKey;
import executor.ContextTask;
import executor.SequentialExecutor;
import imaging.RawFrame;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import looper.AsyncHandlers;
import scanner.ResultHandler;

        /**
         * Only kind 3 sets this, and only after the captured frame was written to a file;
         * otherwise it stays null and no image path extra is added.
         */
        String imagePath = null;
            /**
             * Hands the typeface carried in argument to the target's delivery method.
             */
            case 0:
                ColorMath colorMath = (ColorMath) this.target;
                Typeface typeface = (Typeface) this.argument;
                colorMath.deliverTypeface(typeface);
                break;
            case 1:
                Runnable runnable = (Runnable) this.argument;
                SequentialExecutor executor = (SequentialExecutor) this.target;
                /**
                 * getClass here only dereferences the target, so a null target throws before the
                 * runnable runs.
                 */
                executor.getClass();
                /**
                 * The finally block calls scheduleNext whether the runnable returns or throws, so
                 * one failing task does not stop the next queued one from starting.
                 */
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
                /**
                 * From API 28 the handler comes from AsyncHandlers on the main looper; earlier
                 * releases get a plain Handler on the main looper.
                 */
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.create(Looper.getMainLooper());
                } else {
                    Looper mainLooper = Looper.getMainLooper();
                    handler = new Handler(mainLooper);
                }
                /**
                 * nextInt(1000) yields 0 to 999, so the ContextTask posted below runs between 5000
                 * and 5999 ms later; for example, a draw of 420 gives 5420 ms.
                 */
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

                /**
                 * The frame becomes a file only when the controller asks for the image path;
                 * otherwise only the activity is taken.
                 */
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
                    // The YUV frame is first compressed to JPEG at quality 90 over its full size,
                    // then decoded with inSampleSize 2, which halves each side: a 1280x720 frame
                    // gives a 640x360 bitmap.
                    yuvimage.compressToJpeg(rect, 90, baos);
                    byte[] rawImage = baos.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    Bitmap myBitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);

                    // A rotation of 0 keeps the decoded bitmap; any other value makes a copy
                    // turned by that many degrees.
                    if (source.rotation != 0) {
                        Matrix matrix1 = new Matrix();
                        matrix1.postRotate(source.rotation);
                        myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix1, false);
                    }


                    // The bitmap is written at quality 100 into a new temp file in the activity's
                    // cache folder; on IOException only a warning is logged and imagePath stays
                    // null.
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
                /**
                 * The decoded text and the format name are always put; the raw bytes are put only
                 * when they are present and non-empty.
                 */
                intent.putExtra("SCAN_RESULT", outcome.result.text);
                DecodedResult decoded = outcome.result;
                intent.putExtra("SCAN_RESULT_FORMAT", decoded.format.toString());
                byte[] bytes = decoded.rawBytes;
                if (bytes != null && bytes.length > 0) {
                    intent.putExtra("SCAN_RESULT_BYTES", bytes);
                }

                Map<MetadataKey, ?> map = decoded.metadata;
                /**
                 * Metadata is optional, and each key below adds its extra only when the map holds
                 * a value for it.
                 */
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

                    Iterable<byte[]> byteSegments = (Iterable<byte[]>) map.get(MetadataKey.BYTE_SEGMENTS);
                    if (byteSegments != null) {
                        // Segments get consecutive numbered keys from 0; for example, two segments
                        // give SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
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

                /**
                 * The result is set with RESULT_OK before closeAndFinish, so the caller receives
                 * it when the activity finishes.
                 */
                activity.setResult(Activity.RESULT_OK, intent);
                controller.closeAndFinish();
                break;
