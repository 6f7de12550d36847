/*
 * Binds the 32 per-segment ProgressBars of a download list row, on top of what DownloadViewHolder
 * binds for the same adapter and item view. Each bar is looked up inside the row's itemPBLayout
 * container, so segmentBarN refers to the view with id itemPBN.
 */
package app.download;

import android.view.View;
import talnoTro.gdm.R;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Download list holder with 32 segment progress bars. */
public final class ProgressViewHolder2 extends DownloadViewHolder {
    /**
     * One field per segment bar, numbered 1 to 32 to match the view ids itemPB1 to itemPB32
     * assigned in the constructor.
     */
    public final ProgressBar segmentBar1;
    public final ProgressBar segmentBar2;
    public final ProgressBar segmentBar3;
    public final ProgressBar segmentBar4;
    public final ProgressBar segmentBar5;
    public final ProgressBar segmentBar6;
    public final ProgressBar segmentBar7;
    public final ProgressBar segmentBar8;
    public final ProgressBar segmentBar9;
    public final ProgressBar segmentBar10;
    public final ProgressBar segmentBar11;
    public final ProgressBar segmentBar12;
    public final ProgressBar segmentBar13;
    public final ProgressBar segmentBar14;
    public final ProgressBar segmentBar15;
    public final ProgressBar segmentBar16;
    public final ProgressBar segmentBar17;
    public final ProgressBar segmentBar18;
    public final ProgressBar segmentBar19;
    public final ProgressBar segmentBar20;
    public final ProgressBar segmentBar21;
    public final ProgressBar segmentBar22;
    public final ProgressBar segmentBar23;
    public final ProgressBar segmentBar24;
    public final ProgressBar segmentBar25;
    public final ProgressBar segmentBar26;
    public final ProgressBar segmentBar27;
    public final ProgressBar segmentBar28;
    public final ProgressBar segmentBar29;
    public final ProgressBar segmentBar30;
    public final ProgressBar segmentBar31;
    public final ProgressBar segmentBar32;

    /**
     * The superclass constructor runs first with the same adapter and row view; the bars are then
     * bound once here and, being final, never reassigned.
     */
    public ProgressViewHolder2(TaskListAdapter adapter, View itemView) {
        super(adapter, itemView);
        // Lookups are limited to the bar container rather than the whole row; the row layout must
        // contain itemPBLayout, or the calls below throw NullPointerException.
        LinearLayout segmentContainer = itemView.findViewById(R.id.itemPBLayout);
        // findViewById returns null for an id the container lacks, so a layout missing any of the
        // 32 ids leaves that field null without failing here.
        this.segmentBar1 = segmentContainer.findViewById(R.id.itemPB1);
        this.segmentBar2 = segmentContainer.findViewById(R.id.itemPB2);
        this.segmentBar3 = segmentContainer.findViewById(R.id.itemPB3);
        this.segmentBar4 = segmentContainer.findViewById(R.id.itemPB4);
        this.segmentBar5 = segmentContainer.findViewById(R.id.itemPB5);
        this.segmentBar6 = segmentContainer.findViewById(R.id.itemPB6);
        this.segmentBar7 = segmentContainer.findViewById(R.id.itemPB7);
        this.segmentBar8 = segmentContainer.findViewById(R.id.itemPB8);
        this.segmentBar9 = segmentContainer.findViewById(R.id.itemPB9);
        this.segmentBar10 = segmentContainer.findViewById(R.id.itemPB10);
        this.segmentBar11 = segmentContainer.findViewById(R.id.itemPB11);
        this.segmentBar12 = segmentContainer.findViewById(R.id.itemPB12);
        this.segmentBar13 = segmentContainer.findViewById(R.id.itemPB13);
        this.segmentBar14 = segmentContainer.findViewById(R.id.itemPB14);
        this.segmentBar15 = segmentContainer.findViewById(R.id.itemPB15);
        this.segmentBar16 = segmentContainer.findViewById(R.id.itemPB16);
        // The same pattern repeats for every bar; adding or removing a bar means changing the
        // field, this lookup and the layout ids together.
        this.segmentBar17 = segmentContainer.findViewById(R.id.itemPB17);
        this.segmentBar18 = segmentContainer.findViewById(R.id.itemPB18);
        this.segmentBar19 = segmentContainer.findViewById(R.id.itemPB19);
        this.segmentBar20 = segmentContainer.findViewById(R.id.itemPB20);
        this.segmentBar21 = segmentContainer.findViewById(R.id.itemPB21);
        this.segmentBar22 = segmentContainer.findViewById(R.id.itemPB22);
        this.segmentBar23 = segmentContainer.findViewById(R.id.itemPB23);
        this.segmentBar24 = segmentContainer.findViewById(R.id.itemPB24);
        this.segmentBar25 = segmentContainer.findViewById(R.id.itemPB25);
        this.segmentBar26 = segmentContainer.findViewById(R.id.itemPB26);
        this.segmentBar27 = segmentContainer.findViewById(R.id.itemPB27);
        this.segmentBar28 = segmentContainer.findViewById(R.id.itemPB28);
        this.segmentBar29 = segmentContainer.findViewById(R.id.itemPB29);
        this.segmentBar30 = segmentContainer.findViewById(R.id.itemPB30);
        this.segmentBar31 = segmentContainer.findViewById(R.id.itemPB31);
        // Last bar; SimpleProgressViewHolder uses the same container and ids but binds only
        // itemPB1 and itemPB2.
        this.segmentBar32 = segmentContainer.findViewById(R.id.itemPB32);
    }
}
