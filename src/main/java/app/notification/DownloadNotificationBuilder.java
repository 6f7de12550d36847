/*
 * Builds and posts the download notifications for one download at a time, and also serves as a
 * growable int table filled with -1. The Context-based constructor stores a Context in context and
 * a NotificationManagerCompat in manager; the notification methods cast these fields back to those
 * types. createBuilder makes the starting builder. Callers then pass the same builder to the
 * waiting, progress, paused, error and complete methods, each of which rewrites its fields for the
 * new state. The show and update methods post under the request's id, so each call replaces that
 * download's previous notification. goTo and clear instead treat context as an int[] table.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import talnoTro.gdm.activities.DownloadingService;
import talnoTro.gdm.activities.FirstActivity;
import model.DownloadRequest;
import util.StringChecks;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DownloadNotificationBuilder {

    // Selects which of the merged roles this instance serves
    public final int kind;
    /**
     * Holds a Context for the notification methods, or an int[] for goTo and clear. Which one
     * depends on how the instance is used, and casting to the other type throws
     * ClassCastException.
     */
    public Object context;
    /**
     * The notification sender used by the show and update methods. clear sets it to null, after
     * which any posting attempt throws inside those methods' catch blocks, so nothing gets posted.
     */
    public Object manager;

    /**
     * The generic constructors set only kind and whichever fields are passed in. Any field left
     * unset stays null until goTo or a caller fills it.
     */
    public DownloadNotificationBuilder(int i) {
        this.kind = i;
    }

    public DownloadNotificationBuilder(Object obj, int i) {
        this.kind = i;
        this.manager = obj;
    }

    public DownloadNotificationBuilder(Object obj, int i, Object obj2) {
        this.kind = i;
        this.manager = obj;
        this.context = obj2;
    }

    /**
     * The only constructor that fixes kind at 4 and stores both fields with the types the
     * notification methods cast them to.
     */
    public DownloadNotificationBuilder(Context context, NotificationManagerCompat notificationSender) {
        this.kind = 4;
        this.context = context;
        this.manager = notificationSender;
    }

    /**
     * Resets every existing slot to -1 but keeps the array length, so a later goTo reuses the same
     * array unless the index outgrows it.
     */
    public void clear() {
        int[] data = (int[]) this.context;
        if (data != null) {
            Arrays.fill(data, -1);
        }
        this.manager = null;
    }

    /**
     * Reading resumable first acts as a guard: a null request throws here and the builder comes
     * back untouched. A resumable value of 1 selects one label and icon pair for the action, and
     * any other value selects the other pair. Nothing is posted, so the caller must notify with
     * the returned builder.
     */
    public final NotificationCompat.Builder buildWaitingNotification(DownloadRequest downloadRequestModel, NotificationCompat.Builder notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.resumable;
        } catch (Exception e) {
            return notificationBuilder;
        }
        Context context = (Context) this.context;
        try {
            int iconRes;
            String title;
            if (downloadType == 1) {
                title = context.getString(2131755487);
                iconRes = 2131165508;
            } else {
                title = context.getString(2131755595);
                iconRes = 2131165534;
            }
            // Max 0 and progress 0 with indeterminate true give a bar with no measured progress
            // while the download waits.
            applyProgressStyle(notificationBuilder,
                    downloadRequestModel, 0, 0, true, iconRes, title,
                    createPauseIntent(downloadRequestModel.id));
            return notificationBuilder;
        } catch (Exception e) {
        }
        return notificationBuilder;
    }

    /**
     * Posts a dismissible failure notification whose single action sends a resume request to
     * DownloadingService. Any exception after the resumable check, such as a null context or
     * sender, is swallowed and nothing is posted.
     */
    public void showErrorNotification(DownloadRequest downloadRequestModel, NotificationCompat.Builder notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.resumable;
        } catch (Exception e) {
            return;
        }
        Context context = (Context) this.context;
        try {
            String status;
            if (downloadType == 1) {
                status = context.getString(2131755533);
            } else {
                status = context.getString(2131755590);
            }
            int _max, _progress;
            // A request with mode 1 gets no bar at all (0 and 0). Any other mode shows its
            // progress out of 100, so a progress of 42 draws a bar at 42 of 100.
            if (downloadRequestModel.mode == 1) {
                _progress = 0;
                _max = 0;
            } else {
                _progress = downloadRequestModel.progress;
                _max = 100;
            }
            notificationBuilder.setContentTitle(downloadRequestModel.fileName);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            notificationBuilder.setSmallIcon(2131165416);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(false);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The expanded text is the message that getErrorMessage picks for the request's
            // errorType.
            bigTextStyle.bigText(getErrorMessage(downloadRequestModel));
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setSubText(context.getString(2131755219));
            notificationBuilder.setProgress(_max, _progress, false);
            // The same builder is reused across states, so the earlier pause action must be
            // removed before the resume action is added. Otherwise both buttons would appear.
            notificationBuilder.clearActions();
            notificationBuilder.addAction(2131165532,
                    status, createResumeIntent(downloadRequestModel.id));
            Intent mainActivityIntent = new Intent(context, FirstActivity.class);
            // Every content intent in this class opens FirstActivity with these flags and request
            // code 0. All downloads therefore share one activity PendingIntent.
            mainActivityIntent.setFlags(603979776);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                    mainActivityIntent, 67108864));
            ((NotificationManagerCompat) this.manager).notify(
                    downloadRequestModel.id, notificationBuilder.build());
        } catch (Exception e) {
        }
    }

    /**
     * Unlike buildWaitingNotification, this draws a determinate bar, so progress is read as a
     * value out of 100. It also leaves posting to the caller.
     */
    public final NotificationCompat.Builder buildProgressNotification(DownloadRequest downloadRequestModel, NotificationCompat.Builder notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.resumable;
        } catch (Exception e) {
            return notificationBuilder;
        }
        Context context = (Context) this.context;
        try {
            int iconRes;
            String title;
            if (downloadType == 1) {
                title = context.getString(2131755487);
                iconRes = 2131165508;
            } else {
                title = context.getString(2131755595);
                iconRes = 2131165534;
            }
            applyProgressStyle(notificationBuilder,
                    downloadRequestModel, 100, downloadRequestModel.progress, false,
                    iconRes, title, createPauseIntent(downloadRequestModel.id));
            return notificationBuilder;
        } catch (Exception e) {
        }
        return notificationBuilder;
    }

    /**
     * Has no resumable guard. A null request throws at the first setter, and the catch block
     * leaves the notification unposted.
     */
    public void showCompleteNotification(DownloadRequest downloadRequestModel, NotificationCompat.Builder notificationBuilder) {
        Context context = (Context) this.context;
        try {
            notificationBuilder.setContentTitle(downloadRequestModel.fileName);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            notificationBuilder.setSmallIcon(2131165416);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(false);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The expanded text comes from downloadSpeed rather than timeLeft or an error message.
            bigTextStyle.bigText(downloadRequestModel.downloadSpeed);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setSubText(context.getString(2131755145));
            // A max of 0 with indeterminate false removes any progress bar left over from earlier
            // states.
            notificationBuilder.setProgress(0, 0, false);
            notificationBuilder.clearActions();
            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(603979776);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 67108864));
            ((NotificationManagerCompat) this.manager).notify(downloadRequestModel.id, notificationBuilder.build());
        } catch (Exception e) {
        }
    }

    /**
     * The common body of buildWaitingNotification and buildProgressNotification. It marks the
     * notification ongoing and replaces all actions with the one passed in. It has no try block,
     * so an exception here reaches the caller's catch and the builder is returned half-updated.
     */
    public void applyProgressStyle(NotificationCompat.Builder notificationBuilder, DownloadRequest downloadRequestModel,
                                      int max, int progress,
                                      boolean indeterminate, int secondActionIcon, String secondActionText, PendingIntent secondActionIntent) {
        notificationBuilder.setContentTitle(downloadRequestModel.fileName);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setSmallIcon(2131165416);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setOngoing(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(downloadRequestModel.timeLeft);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setSubText(downloadRequestModel.downloadSpeed);
        // When indeterminate is true, the platform ignores max and progress and shows an animated
        // bar.
        notificationBuilder.setProgress(max, progress, indeterminate);
        notificationBuilder.clearActions();
        notificationBuilder.addAction(secondActionIcon,
                secondActionText, secondActionIntent);
        Context context = (Context) this.context;
        Intent intent = new Intent(context, FirstActivity.class);
        intent.setFlags(603979776);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0,
                intent, 67108864));
    }

    /**
     * Built the same way as showErrorNotification, including the mode 1 rule for the bar and the
     * resume action. The difference is that the expanded text shows timeLeft and the subtext shows
     * downloadSpeed instead of an error message.
     */
    public void showPausedNotification(DownloadRequest downloadRequestModel, NotificationCompat.Builder notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.resumable;
        } catch (Exception e) {
            return;
        }
        Context context = (Context) this.context;
        try {
            String status;
            if (downloadType == 1) {
                status = context.getString(2131755533);
            } else {
                status = context.getString(2131755590);
            }
            int _max, _progress;
            if (downloadRequestModel.mode == 1) {
                _progress = 0;
                _max = 0;
            } else {
                _progress = downloadRequestModel.progress;
                _max = 100;
            }
            notificationBuilder.setContentTitle(downloadRequestModel.fileName);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            notificationBuilder.setSmallIcon(2131165416);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(false);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(downloadRequestModel.timeLeft);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setSubText(downloadRequestModel.downloadSpeed);
            notificationBuilder.setProgress(_max, _progress, false);
            notificationBuilder.clearActions();
            notificationBuilder.addAction(2131165532,
                    status, createResumeIntent(downloadRequestModel.id));
            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(603979776);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 67108864));
            ((NotificationManagerCompat) this.manager).notify(
                    downloadRequestModel.id, notificationBuilder.build());
        } catch (Exception exception) {
        }
    }

    // Grows the position table so that the given index fits; new slots hold -1
    public final void goTo(int position) {
        // When no table exists yet, it is created with at least 11 slots. For example, position 3
        // gives max(3, 10) + 1 = 11 slots, and position 40 gives 41.
        int[] data = (int[]) this.context;
        if (data == null) {
            int[] created = new int[Math.max(position, 10) + 1];
            this.context = created;
            Arrays.fill(created, -1);
        } else if (position >= data.length) {
            int length;
            // Doubles the length until it exceeds position. From length 10 and position 25, it
            // goes 10, 20, 40, so a 40-slot array is made.
            for (length = data.length; length <= position; length *= 2) {
            }
            this.context = new int[length];
            // Copies the old entries to the front and fills only the new tail with -1. With 10 old
            // slots and 40 new ones, slots 10 to 39 become -1.
            System.arraycopy(data, 0, (int[]) this.context, 0, data.length);
            int[] grown = (int[]) this.context;
            Arrays.fill(grown, data.length, grown.length, -1);
        }
    }

    /**
     * Maps the errorType string to a message resource, and every unmatched, empty or null name
     * falls back to one generic message. A null request throws inside the try and also gets the
     * generic message. Two exception names share one message.
     */
    public String getErrorMessage(DownloadRequest downloadRequestModel) {
        Context context = (Context) this.context;
        try {
            if (!StringChecks.isNotEmpty(downloadRequestModel.errorType)) {
                return context.getString(2131755629);
            }
            switch (downloadRequestModel.errorType) {
                case "MalformedURLException":
                    return context.getString(2131755234);
                case "NetworkInterruptedAndPRNOException":
                case "PauseResumeNotSupportedException":
                    return context.getString(2131755488);
                case "OutOfSpaceException":
                    return context.getString(2131755281);
                case "ConnectionTimedOutException":
                    return context.getString(2131755152);
                case "ServerTemporarilyUnavailable":
                    return context.getString(2131755573);
                case "DirectoryNotFoundException":
                    return context.getString(2131755187);
                case "SeveralRetriesException":
                    return context.getString(2131755225);
                default:
                    return context.getString(2131755629);
            }
        } catch (Exception exception) {
            return context.getString(2131755629);
        }
    }

    /**
     * Builds the pause request for DownloadingService with the download id in the extras. Using
     * the id as request code keeps different downloads' PendingIntents apart, because the platform
     * matches PendingIntents while ignoring extras.
     */
    public PendingIntent createPauseIntent(int i) {
        Context context = (Context) this.context;
        Intent intent = new Intent(context, DownloadingService.class);
        Bundle bundle = new Bundle();
        bundle.putString("dStatus", "Pause");
        bundle.putInt("dId", i);
        intent.putExtras(bundle);
        return PendingIntent.getService(context, i, intent, 201326592);
    }

    /**
     * Makes the first builder on channel "GDD", with fixed text from resources, the ongoing flag
     * and no bar or actions. On API 26 and later, the channel must already exist for a
     * notification built from it to appear.
     */
    public NotificationCompat.Builder createBuilder() {
        Context context = (Context) this.context;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "GDD");
        notificationBuilder.setContentTitle(context.getString(2131755280));
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        notificationBuilder.setSmallIcon(2131165416);
        notificationBuilder.setOnlyAlertOnce(true);
        notificationBuilder.setOngoing(true);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(context.getString(2131755230));
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setSubText(context.getString(2131755592));
        Intent intent = new Intent(context, FirstActivity.class);
        intent.setFlags(603979776);
        notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 67108864));
        return notificationBuilder;
    }

    public PendingIntent createResumeIntent(int i) {
        Context context = (Context) this.context;
        Intent intent = new Intent(context, DownloadingService.class);
        Bundle bundle = new Bundle();
        // This status string is what tells DownloadingService to resume rather than pause. The id
        // is again used both as an extra and as the request code.
        bundle.putString("dStatus", "ResumeFromN");
        bundle.putInt("dId", i);
        intent.putExtras(bundle);
        // On API 26 and later the PendingIntent is a foreground-service PendingIntent.
        // Older releases get a plain service PendingIntent with the pause flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, i, intent, 201326592);
        }
        return PendingIntent.getService(context, i, intent,
                201326592);
    }

    /**
     * Does the same as buildWaitingNotification, written inline instead of through
     * applyProgressStyle, and also posts the result under the download id.
     */
    public void updateProgressSimple(DownloadRequest downloadRequestModel, NotificationCompat.Builder notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.resumable;
        } catch (Exception e) {
            return;
        }
        Context context = (Context) this.context;
        try {
            int iconRes;
            String title;
            if (downloadType == 1) {
                title = context.getString(2131755487);
                iconRes = 2131165508;
            } else {
                title = context.getString(2131755595);
                iconRes = 2131165534;
            }
            notificationBuilder.setContentTitle(downloadRequestModel.fileName);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            notificationBuilder.setSmallIcon(2131165416);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(true);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(downloadRequestModel.timeLeft);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setSubText(downloadRequestModel.downloadSpeed);
            // Indeterminate, so the request's progress value is not shown.
            notificationBuilder.setProgress(0, 0, true);
            notificationBuilder.clearActions();
            notificationBuilder.addAction(iconRes, title, createPauseIntent(downloadRequestModel.id));
            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(603979776);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 67108864));
            ((NotificationManagerCompat) this.manager).notify(downloadRequestModel.id, notificationBuilder.build());
        } catch (Exception exception) {
        }
    }

    /**
     * The posting counterpart of buildProgressNotification: a determinate bar out of 100 plus a
     * pause action, posted under the download id. Any exception, including a null sender, means
     * nothing is posted.
     */
    public void updateProgress(DownloadRequest downloadRequestModel, NotificationCompat.Builder notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.resumable;
        } catch (Exception e) {
            return;
        }
        Context context = (Context) this.context;
        try {
            int iconRes;
            String title;
            if (downloadType == 1) {
                title = context.getString(2131755487);
                iconRes = 2131165508;
            } else {
                title = context.getString(2131755595);
                iconRes = 2131165534;
            }
            notificationBuilder.setContentTitle(downloadRequestModel.fileName);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
            notificationBuilder.setSmallIcon(2131165416);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(true);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(downloadRequestModel.timeLeft);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setSubText(downloadRequestModel.downloadSpeed);
            notificationBuilder.setProgress(100, downloadRequestModel.progress, false);
            notificationBuilder.clearActions();
            notificationBuilder.addAction(iconRes, title, createPauseIntent(downloadRequestModel.id));

            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(603979776);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 67108864));

            ((NotificationManagerCompat) this.manager).notify(downloadRequestModel.id, notificationBuilder.build());
        } catch (Exception e3) {
        }
    }

}
