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

import compat.ServiceStarter;
import talnoTro.gdm.activities.DownloadingService;
import talnoTro.gdm.activities.FirstActivity;
import model.DownloadRequest;
import app.notification.l0_2;
import app.notification.r0_2;
import app.notification.v0_2;
import util.StringChecks;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DownloadNotificationBuilder implements S1.c_2 {

    // Selects which of the merged roles this instance serves; toString depends on it
    public final int kind;
    /**
     * Holds a Context, an int table, a record map or other objects, depending on the constructor.
     * Each method casts it to the type it needs.
     */
    public Object context;
    public Object manager;

    /**
     * Kind 1 starts with an empty record map and an empty holder collection, which the record
     * methods need.
     */
    public DownloadNotificationBuilder() {
        this.kind = 1;
        this.context = new r.j_2();
        this.manager = new r.e_2();
    }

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
     * Kind 4 serves the notification methods: context is the Context, and manager posts the built
     * notification.
     */
    public DownloadNotificationBuilder(Context context, C.G_2 notificationSender) {
        this.kind = 4;
        this.context = context;
        this.manager = notificationSender;
    }

    public void addPostLayoutInfo(l0_2 holder, B3.a_2 value) {
        // A record is taken from v0_2.a() on first use. The value goes into c under bit 8, which
        // popInfo(holder, 8) reads back.
        r.j_2 records = (r.j_2) this.context;
        v0_2 info = (v0_2) records.getOrDefault(holder, null);
        if (info == null) {
            info = v0_2.a();
            records.put(holder, info);
        }
        info.c = value;
        info.a |= 8;
    }

    public void clear() {
        // A missing table is allowed. The item list is dropped whichever way.
        int[] data = (int[]) this.context;
        if (data != null) {
            Arrays.fill(data, -1);
        }
        this.manager = null;
    }

    public final C.q_2 buildIndeterminateNotification(DownloadRequest downloadRequestModel, C.q_2 notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.type;
        } catch (Exception e) {
            return buildIndeterminateNotification(downloadRequestModel, notificationBuilder);
        }
        Context context = (Context) this.context;
        try {
            int iconRes;
            String title;
            // Type 1 picks one title and icon pair, and every other type picks the second pair.
            if (downloadType == 1) {
                title = context.getString(2131755487);
                iconRes = 2131165508;
            } else {
                title = context.getString(2131755595);
                iconRes = 2131165534;
            }
            // Indeterminate: max and progress are 0 with the indeterminate flag set. The builder
            // is returned unposted, so the caller must post it.
            applyProgressStyle(notificationBuilder,
                    downloadRequestModel, 0, 0, true, iconRes, title,
                    createPauseIntent(downloadRequestModel.id));
            return notificationBuilder;
        } catch (Exception e) {
        }
        return buildIndeterminateNotification(downloadRequestModel, notificationBuilder);
    }

    public void showErrorNotification(DownloadRequest downloadRequestModel, C.q_2 notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.type;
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
            // An unknownSize of 1 gives max 0 and progress 0, so no determinate bar is shown.
            // Otherwise progress is read as a percentage of 100. A null unknownSize throws inside
            // the try, so nothing is posted.
            if (downloadRequestModel.unknownSize.intValue() == 1) {
                _progress = 0;
                _max = 0;
            } else {
                _progress = downloadRequestModel.progress;
                _max = 100;
            }
            notificationBuilder.f(downloadRequestModel.title);
            notificationBuilder.i = -1;
            notificationBuilder.t.icon = 2131165416;
            notificationBuilder.e();
            // Progress variants pass true here; the error, paused and summary variants pass false.
            notificationBuilder.g(2, false);
            C.p_2 bigTextStyle = new C.p_2();
            bigTextStyle.b = C.q_2.d(getErrorMessage(downloadRequestModel));
            notificationBuilder.j(bigTextStyle);
            notificationBuilder.k(context.getString(2131755219));
            notificationBuilder.i(_max, _progress, false);
            notificationBuilder.c();
            // The action carries a resume intent keyed by this download's id.
            notificationBuilder.a(2131165532,
                    status, createResumeIntent(downloadRequestModel.id));
            Intent mainActivityIntent = new Intent(context, FirstActivity.class);
            mainActivityIntent.setFlags(603979776);
            // Every content intent uses request code 0. They carry no extras, so sharing one
            // PendingIntent is harmless.
            notificationBuilder.g = PendingIntent.getActivity(context, 0,
                    mainActivityIntent, 67108864);
            ((C.G_2) this.manager).b(
                    downloadRequestModel.id, notificationBuilder.b());
        } catch (Exception e) {
        }
    }

    public final C.q_2 buildProgressNotification(DownloadRequest downloadRequestModel, C.q_2 notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.type;
        } catch (Exception e) {
            return buildProgressNotification(downloadRequestModel, notificationBuilder);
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
            // Progress is shown out of 100, so 42 renders as 42 percent. The builder is returned
            // unposted.
            applyProgressStyle(notificationBuilder,
                    downloadRequestModel, 100, downloadRequestModel.progress, false,
                    iconRes, title, createPauseIntent(downloadRequestModel.id));
            return notificationBuilder;
        } catch (Exception e) {
        }
        return buildProgressNotification(downloadRequestModel, notificationBuilder);
    }

    public void setGravity(DownloadRequest downloadRequestModel, C.q_2 notificationBuilder) {
        // Unlike the other posting methods, this reads no type. A null request throws inside the
        // try and nothing is posted.
        Context context = (Context) this.context;
        try {
            notificationBuilder.f(downloadRequestModel.title);
            notificationBuilder.i = -1;
            notificationBuilder.t.icon = 2131165416;
            notificationBuilder.e();
            notificationBuilder.g(2, false);
            C.p_2 bigTextStyle = new C.p_2();
            // The big text is summaryText, with no progress bar and no action button.
            bigTextStyle.b = C.q_2.d(downloadRequestModel.summaryText);
            notificationBuilder.j(bigTextStyle);
            notificationBuilder.k(context.getString(2131755145));
            notificationBuilder.i(0, 0, false);
            notificationBuilder.c();
            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(603979776);
            notificationBuilder.g = PendingIntent.getActivity(context, 0, intent, 67108864);
            ((C.G_2) this.manager).b(downloadRequestModel.id, notificationBuilder.b());
        } catch (Exception e) {
        }
    }

    /**
     * Shared by both build methods. It configures the builder but never posts it.
     */
    public void applyProgressStyle(C.q_2 notificationBuilder, DownloadRequest downloadRequestModel,
                                      int max, int progress,
                                      boolean indeterminate, int secondActionIcon, String secondActionText, PendingIntent secondActionIntent) {
        notificationBuilder.f(downloadRequestModel.title);
        notificationBuilder.i = -1;
        notificationBuilder.t.icon = 2131165416;
        notificationBuilder.e();
        notificationBuilder.g(2, true);
        C.p_2 bigTextStyle = new C.p_2();
        bigTextStyle.b = C.q_2.d(downloadRequestModel.detailText);
        notificationBuilder.j(bigTextStyle);
        notificationBuilder.k(downloadRequestModel.summaryText);
        notificationBuilder.i(max, progress, indeterminate);
        notificationBuilder.c();
        notificationBuilder.a(secondActionIcon,
                secondActionText, secondActionIntent);
        Context context = (Context) this.context;
        Intent intent = new Intent(context, FirstActivity.class);
        intent.setFlags(603979776);
        notificationBuilder.g = PendingIntent.getActivity(context, 0,
                intent, 67108864);
    }

    public void updateDownloadNotification(DownloadRequest downloadRequestModel, C.q_2 notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.type;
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
            if (downloadRequestModel.unknownSize.intValue() == 1) {
                _progress = 0;
                _max = 0;
            } else {
                _progress = downloadRequestModel.progress;
                _max = 100;
            }
            notificationBuilder.f(downloadRequestModel.title);
            notificationBuilder.i = -1;
            notificationBuilder.t.icon = 2131165416;
            notificationBuilder.e();
            notificationBuilder.g(2, false);
            C.p_2 bigTextStyle = new C.p_2();
            // Same layout as the error notification, but the big text is detailText, the subtext
            // is summaryText and the resume action is kept.
            bigTextStyle.b = C.q_2.d(downloadRequestModel.detailText);
            notificationBuilder.j(bigTextStyle);
            notificationBuilder.k(downloadRequestModel.summaryText);
            notificationBuilder.i(_max, _progress, false);
            notificationBuilder.c();
            notificationBuilder.a(2131165532,
                    status, createResumeIntent(downloadRequestModel.id));
            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(603979776);
            notificationBuilder.g = PendingIntent.getActivity(context, 0, intent, 67108864);
            ((C.G_2) this.manager).b(
                    downloadRequestModel.id, notificationBuilder.b());
        } catch (Exception exception) {
        }
    }

    // Grows the position table so that the given index fits; new slots hold -1
    public final void goTo(int position) {
        // A fresh table gets max(position, 10) + 1 slots, so position 3 gives 11 and position 25
        // gives 26. An existing table doubles until its length exceeds position: length 11 with
        // position 40 grows 22, 44. Old entries are copied and only the new tail is set to -1.
        int[] data = (int[]) this.context;
        if (data == null) {
            int[] created = new int[Math.max(position, 10) + 1];
            this.context = created;
            Arrays.fill(created, -1);
        } else if (position >= data.length) {
            int length;
            for (length = data.length; length <= position; length *= 2) {
            }
            this.context = new int[length];
            System.arraycopy(data, 0, (int[]) this.context, 0, data.length);
            int[] grown = (int[]) this.context;
            Arrays.fill(grown, data.length, grown.length, -1);
        }
    }

    public String getErrorMessage(DownloadRequest downloadRequestModel) {
        Context context = (Context) this.context;
        try {
            // An empty error type falls back to the generic message, as do unknown names and any
            // exception.
            if (!StringChecks.isNotEmpty(downloadRequestModel.errorType)) {
                return context.getString(2131755629);
            }
            switch (downloadRequestModel.errorType) {
                case "MalformedURLException":
                    return context.getString(2131755234);
                // Both names share one message. Matching is exact and case-sensitive.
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

    public PendingIntent createPauseIntent(int i) {
        Context context = (Context) this.context;
        Intent intent = new Intent(context, DownloadingService.class);
        Bundle bundle = new Bundle();
        bundle.putString("dStatus", "Pause");
        bundle.putInt("dId", i);
        intent.putExtras(bundle);
        // The download id doubles as the request code. PendingIntents that differ only in extras
        // would otherwise collapse into one and carry the wrong dId.
        return PendingIntent.getService(context, i, intent, 201326592);
    }

    public C.q_2 createBaseNotification() {
        Context context = (Context) this.context;
        // Built on channel "GDD" with fixed strings and returned unposted.
        C.q_2 notificationBuilder = new C.q_2(context, "GDD");
        notificationBuilder.f(context.getString(2131755280));
        notificationBuilder.i = -1;
        notificationBuilder.t.icon = 2131165416;
        notificationBuilder.e();
        notificationBuilder.g(2, true);
        C.p_2 bigTextStyle = new C.p_2();
        bigTextStyle.b = C.q_2.d(context.getString(2131755230));
        notificationBuilder.j(bigTextStyle);
        notificationBuilder.k(context.getString(2131755592));
        Intent intent = new Intent(context, FirstActivity.class);
        intent.setFlags(603979776);
        notificationBuilder.g = PendingIntent.getActivity(context, 0, intent, 67108864);
        return notificationBuilder;
    }

    public PendingIntent createResumeIntent(int i) {
        Context context = (Context) this.context;
        Intent intent = new Intent(context, DownloadingService.class);
        Bundle bundle = new Bundle();
        // Differs from the pause intent only in the dStatus value and the API branch below.
        bundle.putString("dStatus", "ResumeFromN");
        bundle.putInt("dId", i);
        intent.putExtras(bundle);
        // On API 26 and later the PendingIntent comes from ServiceStarter.getForegroundService.
        // Older releases get a plain service PendingIntent with the pause flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return ServiceStarter.getForegroundService(context, i, intent);
        }
        return PendingIntent.getService(context, i, intent,
                201326592);
    }

    // Clears the table from the given position up to the next tracked item; returns the end of the cleared range
    public final int invalidateAfter(int position) {
        // Returns -1 without touching anything when there is no table or position lies past its
        // end.
        int[] data = (int[]) this.context;
        if (data == null || position >= data.length) {
            return -1;
        }
        int endPosition = -1;
        // The item sitting exactly at position is dropped first, searching from the back. Then the
        // first remaining item at or after position is removed, and its position bounds the
        // cleared range.
        List items = (List) this.manager;
        if (items != null) {
            r0_2 existing = null;
            for (int index = items.size() - 1; index >= 0; index--) {
                r0_2 item = (r0_2) ((List) this.manager).get(index);
                if (item.k == position) {
                    existing = item;
                    break;
                }
            }
            if (existing != null) {
                ((List) this.manager).remove(existing);
            }
            int size = ((List) this.manager).size();
            int nextIndex = -1;
            for (int index = 0; index < size; index++) {
                if (((r0_2) ((List) this.manager).get(index)).k >= position) {
                    nextIndex = index;
                    break;
                }
            }
            if (nextIndex != -1) {
                r0_2 next = (r0_2) ((List) this.manager).get(nextIndex);
                ((List) this.manager).remove(nextIndex);
                endPosition = next.k;
            }
        }
        // With the next item at 7, position 4 and a table of 20, slots 4 to 7 become -1 and 8 is
        // returned. The end is capped at the table length.
        if (endPosition != -1) {
            int min = Math.min(endPosition + 1, ((int[]) this.context).length);
            Arrays.fill((int[]) this.context, position, min, -1);
            return min;
        }
        // With no later item, everything from position to the end is cleared and the full length
        // is returned.
        int[] cleared = (int[]) this.context;
        Arrays.fill(cleared, position, cleared.length, -1);
        return ((int[]) this.context).length;
    }

    /**
     * Shifts entries right by count and opens -1 slots in the gap. With position 2, count 3 and
     * length 10, slots 2 to 6 move to 5 to 9, slots 2 to 4 become -1, and the last three old
     * entries fall off. Nothing happens when there is no table or position is past its end.
     */
    public void offsetForAddition(int position, int count) {
        int[] data = (int[]) this.context;
        if (data != null && position < data.length) {
            int end = position + count;
            goTo(end);
            int[] grown = (int[]) this.context;
            System.arraycopy(grown, position, grown, end, grown.length - position - count);
            Arrays.fill((int[]) this.context, position, end, -1);
            List items = (List) this.manager;
            if (items != null) {
                // Items at or after position move up by count; earlier ones keep their position.
                for (int index = items.size() - 1; index >= 0; index--) {
                    r0_2 item = (r0_2) ((List) this.manager).get(index);
                    int itemPosition = item.k;
                    if (itemPosition >= position) {
                        item.k = itemPosition + count;
                    }
                }
            }
        }
    }

    /**
     * Shifts entries left by count and fills the last count slots with -1. With position 2, count
     * 3 and length 10, slots 5 to 9 move to 2 to 6 and slots 7 to 9 become -1.
     */
    public void offsetForRemoval(int position, int count) {
        int[] data = (int[]) this.context;
        if (data != null && position < data.length) {
            int end = position + count;
            goTo(end);
            int[] grown = (int[]) this.context;
            System.arraycopy(grown, end, grown, position, grown.length - position - count);
            int[] shifted = (int[]) this.context;
            Arrays.fill(shifted, shifted.length - count, shifted.length, -1);
            List items = (List) this.manager;
            if (items != null) {
                // Walking from the back lets remove(index) run without skipping items. Items
                // inside the removed range are dropped, and later ones move down by count.
                for (int index = items.size() - 1; index >= 0; index--) {
                    r0_2 item = (r0_2) ((List) this.manager).get(index);
                    int itemPosition = item.k;
                    if (itemPosition >= position) {
                        if (itemPosition < end) {
                            ((List) this.manager).remove(index);
                        } else {
                            item.k = itemPosition - count;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void q(S1.n_2 remover) {
        // Removes the key held in context from the map l of the holder in manager.
        f3.c_2 holder = (f3.c_2) this.manager;
        ((Map) holder.l).remove((S1.f_2) this.context);
    }

    public final void parseConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        y.m_2 constraintSet = new y.m_2();
        int attrCount = xmlResourceParser.getAttributeCount();
        int i = 0;
        while (i < attrCount) {
            String attrName = xmlResourceParser.getAttributeName(i);
            String attrValue = xmlResourceParser.getAttributeValue(i);
            // Only the first attribute named id is used. The break after storing ends the
            // attribute loop, and with no id attribute nothing is stored.
            if (attrName == null || attrValue == null || !"id".equals(attrName)) {
                i++;
                continue;
            }
            int resId;
            // A value with a slash is resolved by its name after the slash. getIdentifier returns
            // 0 for an unknown name, and that 0 is kept as the key.
            if (attrValue.contains("/")) {
                resId = context.getResources().getIdentifier(
                        attrValue.substring(attrValue.indexOf('/') + 1), "id",
                        context.getPackageName());
            } else {
                resId = -1;
            }
            if (resId == -1) {
                // Without a slash, everything after the first character is parsed as a number, so
                // "x42" gives 42. A non-number throws NumberFormatException. A one-character value
                // only logs, and -1 stays the key.
                if (attrValue.length() > 1) {
                    resId = Integer.parseInt(attrValue.substring(1));
                } else {
                    Log.e("ConstraintLayoutStates", "error in parsing id");
                }
            }
            try {
                y.h curConstraint = null;
                for (int eventType = xmlResourceParser.getEventType();
                     eventType != XmlPullParser.END_DOCUMENT;
                     eventType = xmlResourceParser.next()) {
                    if (eventType == XmlPullParser.START_DOCUMENT) {
                        xmlResourceParser.getName();
                    } else if (eventType == XmlPullParser.START_TAG) {
                        String name = xmlResourceParser.getName();
                        int tagType;
                        switch (name) {
                            case "Layout":
                                tagType = 6;
                                break;
                            case "Motion":
                                tagType = 7;
                                break;
                            case "ConstraintOverride":
                                tagType = 1;
                                break;
                            case "PropertySet":
                                tagType = 4;
                                break;
                            case "Transform":
                                tagType = 5;
                                break;
                            case "Guideline":
                                tagType = 2;
                                break;
                            case "CustomMethod":
                                tagType = 9;
                                break;
                            case "Barrier":
                                tagType = 3;
                                break;
                            case "CustomAttribute":
                                tagType = 8;
                                break;
                            case "Constraint":
                                tagType = 0;
                                break;
                            default:
                                tagType = -1;
                                break;
                        }
                        switch (tagType) {
                            case 0:
                                curConstraint = y.m_2.d(context,
                                        Xml.asAttributeSet(xmlResourceParser), false);
                                break;
                            case 1:
                                curConstraint = y.m_2.d(context,
                                        Xml.asAttributeSet(xmlResourceParser), true);
                                break;
                            case 2:
                                curConstraint = y.m_2.d(context, Xml.asAttributeSet(xmlResourceParser), false);
                                curConstraint.d.a = true;
                                break;
                            case 3:
                                curConstraint = y.m_2.d(context, Xml.asAttributeSet(xmlResourceParser), false);
                                curConstraint.d.h0 = 1;
                                break;
                            // PropertySet, Transform, Layout, Motion and the custom tags attach to
                            // the open constraint. Outside one they throw with the parser line
                            // number.
                            case 4:
                                if (curConstraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                curConstraint.b.a(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 5:
                                if (curConstraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                curConstraint.e.a(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 6:
                                if (curConstraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                curConstraint.d.a(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 7:
                                if (curConstraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                curConstraint.c.a(context, Xml.asAttributeSet(xmlResourceParser));
                                break;
                            case 8:
                            case 9:
                                if (curConstraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                y.a_2.a(context, xmlResourceParser, curConstraint.f);
                                break;
                            default:
                                break;
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
                        // Closing tags are matched in lower case, while opening tags are matched
                        // by exact name.
                        String endName = xmlResourceParser.getName().toLowerCase(Locale.ROOT);
                        int endType;
                        switch (endName) {
                            case "guideline":
                                endType = 3;
                                break;
                            case "constraint":
                                endType = 1;
                                break;
                            case "constraintoverride":
                                endType = 2;
                                break;
                            case "constraintset":
                                endType = 0;
                                break;
                            default:
                                endType = -1;
                                break;
                        }
                        // The closing constraint set tag ends parsing
                        if (endType == 0) {
                            break;
                        }
                        // Closing a Constraint, ConstraintOverride or Guideline stores the open
                        // constraint under its a key. The reset stops later child tags from
                        // reaching it.
                        if (endType == 1 || endType == 2 || endType == 3) {
                            constraintSet.c.put(curConstraint.a, curConstraint);
                            curConstraint = null;
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                // Parse errors are only printed. Whatever was gathered is still stored under
                // resId.
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            ((SparseArray) this.manager).put(resId, constraintSet);
            break;
        }
    }

    // Removes the given flag (4 = pre-layout, 8 = post-layout) and returns the matching info
    public B3.a_2 popInfo(l0_2 holder, int flag) {
        // Returns null when the holder has no record or the requested bit is not set. The bit is
        // cleared before the info is read.
        r.j_2 records = (r.j_2) this.context;
        int index = records.e(holder);
        if (index < 0) {
            return null;
        }
        v0_2 record = (v0_2) records.j(index);
        if (record != null) {
            int flags = record.a;
            if ((flags & flag) != 0) {
                int remaining = record.a = flags & ~flag;
                B3.a_2 info;
                if (flag == 4) {
                    info = record.b;
                } else {
                    // Any flag other than 4 or 8 throws, but only once its bit was found set.
                    if (flag != 8) {
                        throw new IllegalArgumentException("Must provide flag PRE or POST");
                    }
                    info = record.c;
                }
                // Mask 12 covers both the 4 and the 8 bit. Once neither remains, the record leaves
                // the map and is cleared before returning to the v0_2.d pool, so no stale info
                // survives reuse.
                if ((remaining & 12) == 0) {
                    records.i(index);
                    record.a = 0;
                    record.b = null;
                    record.c = null;
                    v0_2.d.c(record);
                }
                return info;
            }
        }
        return null;
    }

    public void clearLowestFlag(l0_2 holder) {
        // Only bit 1 is cleared. The record stays in the map even when its flags reach zero.
        v0_2 info = (v0_2) ((r.j_2) this.context).getOrDefault(holder, null);
        if (info == null) {
            return;
        }
        info.a &= ~1;
    }

    public void updateIndeterminateNotification(DownloadRequest downloadRequestModel, C.q_2 notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.type;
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
            notificationBuilder.f(downloadRequestModel.title);
            notificationBuilder.i = -1;
            notificationBuilder.t.icon = 2131165416;
            notificationBuilder.e();
            notificationBuilder.g(2, true);
            C.p_2 bigTextStyle = new C.p_2();
            bigTextStyle.b = C.q_2.d(downloadRequestModel.detailText);
            notificationBuilder.j(bigTextStyle);
            notificationBuilder.k(downloadRequestModel.summaryText);
            notificationBuilder.i(0, 0, true);
            notificationBuilder.c();
            // Pause action with an indeterminate bar; the notification is posted under the
            // download id.
            notificationBuilder.a(iconRes, title, createPauseIntent(downloadRequestModel.id));
            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(603979776);
            notificationBuilder.g = PendingIntent.getActivity(context, 0, intent, 67108864);
            ((C.G_2) this.manager).b(downloadRequestModel.id, notificationBuilder.b());
        } catch (Exception exception) {
        }
    }

    public void updateProgressNotification(DownloadRequest downloadRequestModel, C.q_2 notificationBuilder) {
        int downloadType;
        try {
            downloadType = downloadRequestModel.type;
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
            notificationBuilder.f(downloadRequestModel.title);
            notificationBuilder.i = -1;
            notificationBuilder.t.icon = 2131165416;
            notificationBuilder.e();
            notificationBuilder.g(2, true);
            C.p_2 bigTextStyle = new C.p_2();
            bigTextStyle.b = C.q_2.d(downloadRequestModel.detailText);
            notificationBuilder.j(bigTextStyle);
            notificationBuilder.k(downloadRequestModel.summaryText);
            // Determinate bar out of 100 with a pause action, posted under the download id.
            notificationBuilder.i(100, downloadRequestModel.progress, false);
            notificationBuilder.c();
            notificationBuilder.a(iconRes, title, createPauseIntent(downloadRequestModel.id));

            Intent intent = new Intent(context, FirstActivity.class);
            intent.setFlags(603979776);
            notificationBuilder.g = PendingIntent.getActivity(context, 0, intent, 67108864);

            ((C.G_2) this.manager).b(downloadRequestModel.id, notificationBuilder.b());
        } catch (Exception e3) {
        }
    }

    @Override
    public String toString() {
        // Only kind 3 has its own form: the nine entries of r, then the object itself.
        switch (this.kind) {
            case 3: {
                t.f_2 accessor = (t.f_2) this.context;
                String str = "[ ";
                if (accessor != null) {
                    for (int i = 0; i < 9; i++) {
                        str = str + ((t.f_2) this.context).r[i] + " ";
                    }
                }
                return str + "] " + (t.f_2) this.context;
            }
            default:
                return super.toString();
        }
    }

    public void removeInfo(l0_2 baseViewHolder) {
        // The scan runs from the back and marks only the last matching slot. The slot is set to
        // the shared r.e_2.o marker instead of being compacted, and k is set only when the slot
        // changes.
        r.e_2 holders = (r.e_2) this.manager;

        int index = holders.h() - 1;

        while (index >= 0) {
            if (baseViewHolder != holders.i(index)) {
                index--;
                continue;
            }
            Object[] values = holders.m;
            Object current = values[index];
            Object deleted = r.e_2.o;
            if (current != deleted) {
                values[index] = deleted;
                holders.k = true;
            }
            break;
        }
        // The record is cleared before it returns to the pool, like in popInfo.
        v0_2 record = (v0_2) ((r.j_2) this.context).remove(baseViewHolder);
        if (record != null) {
            record.a = 0;
            record.b = null;
            record.c = null;
            v0_2.d.c(record);
        }
    }

    /**
     * n keeps the raw bounds. The call receives them grown by each side of m, so left 10 with
     * m.left 2 passes 12.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        q.a_2 target = (q.a_2) this.manager;
        target.n.set(left, top, right, bottom);
        Rect rect = target.m;
        q.a_2.a(target, left + rect.left, top + rect.top, right + rect.right, bottom + rect.bottom);
    }
}
