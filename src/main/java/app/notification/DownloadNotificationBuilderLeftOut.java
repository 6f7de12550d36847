/*
 * Left out of the build: library internals that R8 merged into DownloadNotificationBuilder. They reach
 * private library fields and cannot compile against the real jars: RecyclerView ViewInfoStore (addPostLayoutInfo,
 * popInfo, clearLowestFlag, removeInfo; r.j_2 = SimpleArrayMap, r.e_2 = LongSparseArray, v0_2 = InfoRecord), the
 * StaggeredGridLayoutManager span lookup (invalidateAfter, offsetForAddition/Removal; r0_2 = FullSpanItem),
 * the ConstraintSet XML parser (parseConstraintSet), constraintlayout-core / cardview helpers (q, toString kind 3,
 * setBounds). Kept verbatim, with the original imports and class line.
 */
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

/**
 * Keeps its state in kind, context and manager, which each method casts to the type it works on.
 * Holder records use r.j_2 and r.e_2, the position methods use int[] and List, and parsed sets use
 * SparseArray; q, toString and setBounds use other types. A method only runs when the fields hold
 * what it casts them to.
 */
public final class DownloadNotificationBuilder implements S1.c_2 {
    /**
     * kind 1 keeps toString on its default branch. context and manager start as the r.j_2 and
     * r.e_2 cast by addPostLayoutInfo, popInfo, clearLowestFlag and removeInfo.
     */
    public DownloadNotificationBuilder() {
        this.kind = 1;
        this.context = new r.j_2();
        this.manager = new r.e_2();
    }

    /**
     * Gets or creates the holder's v0_2 record, a new one coming from v0_2.a(), then stores value
     * in c and sets bit 8 in a. popInfo(holder, 8) later returns that value and clears the bit.
     */
    public void addPostLayoutInfo(l0_2 holder, B3.a_2 value) {
        r.j_2 records = (r.j_2) this.context;
        v0_2 info = (v0_2) records.getOrDefault(holder, null);
        if (info == null) {
            info = v0_2.a();
            records.put(holder, info);
        }
        info.c = value;
        info.a |= 8;
    }

    // Clears the table from the given position up to the next tracked item; returns the end of the cleared range
    public final int invalidateAfter(int position) {
        int[] data = (int[]) this.context;
        // A null table or a position at or past its end clears nothing; with length 10, position
        // 10 returns -1.
        if (data == null || position >= data.length) {
            return -1;
        }
        int endPosition = -1;
        List items = (List) this.manager;
        if (items != null) {
            r0_2 existing = null;
            // Only the last entry whose k equals position is dropped. The next search then finds
            // the first remaining entry at or after position.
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
            // The first match in list order is the nearest later entry only when the list is
            // ordered by k.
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
        if (endPosition != -1) {
            // Example: length 10, position 3, next entry at k 5 gives min 6, clears slots 3 to 5
            // and returns 6. An entry at k 12 would cap min at 10.
            int min = Math.min(endPosition + 1, ((int[]) this.context).length);
            Arrays.fill((int[]) this.context, position, min, -1);
            return min;
        }
        // With no later entry or no list, everything from position on becomes -1 and the length is
        // returned.
        int[] cleared = (int[]) this.context;
        Arrays.fill(cleared, position, cleared.length, -1);
        return ((int[]) this.context).length;
    }

    public void offsetForAddition(int position, int count) {
        int[] data = (int[]) this.context;
        if (data != null && position < data.length) {
            // The table is cast again after goTo(end), so the copy and fill work on whatever array
            // context then holds.
            int end = position + count;
            goTo(end);
            int[] grown = (int[]) this.context;
            // length - end slots move up by count. Example: length 10, position 2, count 3 moves
            // slots 2 to 6 to 5 to 9, and slots 2 to 4 become -1.
            System.arraycopy(grown, position, grown, end, grown.length - position - count);
            Arrays.fill((int[]) this.context, position, end, -1);
            List items = (List) this.manager;
            if (items != null) {
                // Entries at or after position move up by count, so k 4 becomes 7; earlier ones
                // stay.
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

    public void offsetForRemoval(int position, int count) {
        int[] data = (int[]) this.context;
        if (data != null && position < data.length) {
            int end = position + count;
            goTo(end);
            int[] grown = (int[]) this.context;
            // Slots after the removed range move down onto it and the last count slots become -1.
            // Example: length 10, position 2, count 3 moves slots 5 to 9 to 2 to 6, and 7 to 9
            // become -1.
            System.arraycopy(grown, end, grown, position, grown.length - position - count);
            int[] shifted = (int[]) this.context;
            Arrays.fill(shifted, shifted.length - count, shifted.length, -1);
            List items = (List) this.manager;
            if (items != null) {
                // Walking backwards keeps remove(index) from shifting entries not yet visited.
                for (int index = items.size() - 1; index >= 0; index--) {
                    r0_2 item = (r0_2) ((List) this.manager).get(index);
                    int itemPosition = item.k;
                    if (itemPosition >= position) {
                        // Entries with k from position to end - 1 are dropped and later ones move
                        // down. With position 2 and count 3, k 3 is dropped and k 6 becomes 3.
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
        // Removes the key context, taken as S1.f_2, from the Map held in l of manager, taken as
        // f3.c_2.
        f3.c_2 holder = (f3.c_2) this.manager;
        ((Map) holder.l).remove((S1.f_2) this.context);
    }

    /**
     * Scans the attributes for the first "id" and resolves it to resId. It then reads events from
     * the parser's current one into a new y.m_2 until a closing constraintset tag or the document
     * end, and stores that set in manager, taken as a SparseArray, under resId. An element without
     * an id attribute stores nothing.
     */
    public final void parseConstraintSet(Context context, XmlResourceParser xmlResourceParser) {
        y.m_2 constraintSet = new y.m_2();
        int attrCount = xmlResourceParser.getAttributeCount();
        int i = 0;
        while (i < attrCount) {
            String attrName = xmlResourceParser.getAttributeName(i);
            String attrValue = xmlResourceParser.getAttributeValue(i);
            if (attrName == null || attrValue == null || !"id".equals(attrName)) {
                i++;
                continue;
            }
            int resId;
            // A value with a slash is looked up by the name after its first slash as an id in this
            // package; one without a slash starts at -1.
            if (attrValue.contains("/")) {
                resId = context.getResources().getIdentifier(
                        attrValue.substring(attrValue.indexOf('/') + 1), "id",
                        context.getPackageName());
            } else {
                resId = -1;
            }
            // Example: "@5" has no slash, so everything after the first character is parsed and
            // resId becomes 5. A one-character value only logs and keeps -1. Non-digits make
            // parseInt throw NumberFormatException, which the catch below does not handle.
            if (resId == -1) {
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
                        // Start tag names are matched case-sensitively to a number for the switch
                        // below; end tags are lowercased first.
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
                            // Constraint and ConstraintOverride differ only in the last argument
                            // to y.m_2.d. Guideline also sets d.a true, and Barrier sets d.h0 to
                            // 1.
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
                            // PropertySet, Transform, Layout and Motion read their attributes into
                            // b, e, d and c of the open entry. With no entry open they throw
                            // RuntimeException naming the parser line.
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
                            // CustomAttribute and CustomMethod pass the parser itself to y.a_2.a
                            // with curConstraint.f, under the same open-entry rule.
                            case 8:
                            case 9:
                                if (curConstraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint " + xmlResourceParser.getLineNumber());
                                }
                                y.a_2.a(context, xmlResourceParser, curConstraint.f);
                                break;
                            // Any other start tag, including ConstraintSet itself, is ignored.
                            default:
                                break;
                        }
                    } else if (eventType == XmlPullParser.END_TAG) {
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
                        // Closing a constraint, constraintoverride or guideline stores the open
                        // entry in constraintSet.c under its a and clears it; other end tags leave
                        // it open.
                        if (endType == 1 || endType == 2 || endType == 3) {
                            constraintSet.c.put(curConstraint.a, curConstraint);
                            curConstraint = null;
                        }
                    }
                }
            } catch (XmlPullParserException e) {
                // Parser errors are printed and end the loop early; the partly filled set is still
                // stored below.
                e.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            ((SparseArray) this.manager).put(resId, constraintSet);
            // Leaves the attribute loop, so only the first id attribute is handled.
            break;
        }
    }

    // Removes the given flag (4 = pre-layout, 8 = post-layout) and returns the matching info
    public B3.a_2 popInfo(l0_2 holder, int flag) {
        r.j_2 records = (r.j_2) this.context;
        // A holder without a record returns null, as does a record lacking the requested bit.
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
                // Flag 4 returns b and flag 8 returns c.
                if (flag == 4) {
                    info = record.b;
                } else {
                    if (flag != 8) {
                        throw new IllegalArgumentException("Must provide flag PRE or POST");
                    }
                    info = record.c;
                }
                // The entry goes once neither bit 4 nor 8 remains; bit 1 does not keep it.
                // Example: flags 12, popping 8 leaves 4 and keeps it, and popping 4 next leaves 0
                // and removes it.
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

    /**
     * Clears bit 1 of the holder's record; a holder without a record is left alone.
     */
    public void clearLowestFlag(l0_2 holder) {
        v0_2 info = (v0_2) ((r.j_2) this.context).getOrDefault(holder, null);
        if (info == null) {
            return;
        }
        info.a &= ~1;
    }

    @Override
    public String toString() {
        // Only kind 3, not set by the constructor, prints context as t.f_2: the nine entries of r
        // in brackets, then context. A null context gives "[ ] null".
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
        r.e_2 holders = (r.e_2) this.manager;

        // Searches manager from the last index down, comparing by identity, so only the highest
        // matching slot is marked.
        int index = holders.h() - 1;

        while (index >= 0) {
            if (baseViewHolder != holders.i(index)) {
                index--;
                continue;
            }
            Object[] values = holders.m;
            Object current = values[index];
            // The slot is marked with r.e_2.o and k set true instead of being removed; a slot
            // already holding o is left unchanged.
            Object deleted = r.e_2.o;
            if (current != deleted) {
                values[index] = deleted;
                holders.k = true;
            }
            break;
        }
        // The record is then removed from context whether or not a slot matched, and cleared and
        // passed to v0_2.d.c as popInfo does.
        v0_2 record = (v0_2) ((r.j_2) this.context).remove(baseViewHolder);
        if (record != null) {
            record.a = 0;
            record.b = null;
            record.c = null;
            v0_2.d.c(record);
        }
    }

    public void setBounds(int left, int top, int right, int bottom) {
        // Stores the bounds in target.n, then calls q.a_2.a with each edge plus the matching side
        // of target.m. Example: bounds 0, 0, 100, 50 with m of 4, 2, 4, 6 give 4, 2, 104, 56.
        q.a_2 target = (q.a_2) this.manager;
        target.n.set(left, top, right, bottom);
        Rect rect = target.m;
        q.a_2.a(target, left + rect.left, top + rect.top, right + rect.right, bottom + rect.bottom);
    }

}
