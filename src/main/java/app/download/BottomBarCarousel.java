/*
 * Lays out a RecyclerView's cards as a horizontal carousel in which every card takes the
 * coordinator's full width and height and is moved sideways with translationX and shrunk with
 * scale. The selected card is shown at full scale. onLayoutChildren is the entry point. When
 * pendingAction holds a code, it captures the pass's recycler, item count and geometry, and
 * dispatchAction runs the matching transition. Otherwise it only re-fits the selected card to the
 * coordinator. The animating, updating and idle flags gate both layout and scrolling, and posted
 * runnables carry each transition on after the pass. Each pass first scraps all attached views,
 * then re-adds only the cards it places.
 */
package app.download;

import android.content.Context;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.CustomMCV;

import java.util.WeakHashMap;

import ui.ActionCallback;
import app.util.DeleteTask;

public final class BottomBarCarousel extends RecyclerView.LayoutManager {
    public final BottomAppBar bottomAppBar;
    public final CoordinatorLayout coordinator;
    public final FloatingActionButton fab;

    /**
     * True while a layout change or scroll step is in progress. While set, onLayoutChildren
     * returns at once and canScrollHorizontally reports false.
     */
    public boolean animating = false;
    public View selectedView = null;
    /**
     * atStart and atEnd record that a scroll reached its clamp. scrollHorizontallyBy then refuses
     * further movement in that direction until the opposite scroll or an action clears the flag.
     */
    public boolean atStart = false;
    public boolean atEnd = false;
    /**
     * Position of the selected card, or -1 when none is selected. clearSelection takes its
     * no-selection branch on -1.
     */
    public int selectedIndex = -1;

    /**
     * False while a card is selected or being shown, which disables horizontal scrolling through
     * e(). clearSelection sets it back to true when no card is selected.
     */
    public boolean idle = true;
    public boolean updating = false;
    /**
     * Code of the transition the next layout pass should run, or -1 for none. dispatchAction
     * handles 0, 1 and 3 to 10, and any other value does nothing.
     */
    public int pendingAction = -1;

    /**
     * The three sizes are pixel dimensions read from resources once, in the constructor.
     */
    public final int cardRadius;
    public final int elevation;
    public final int collapsedRadius;
    /**
     * selectedElevation is one above the base elevation, and focusedElevation is one above that.
     * With a base of 4, the values are 5 and 6, so a growing card draws above the selected card,
     * which draws above the rest.
     */
    public final float selectedElevation;
    public final float focusedElevation;
    /**
     * Wraps the recycler of the most recent action pass. It is set only in onLayoutChildren, so
     * any method that fetches cards needs that pass to have run first.
     */
    public Cards recycler;
    /**
     * width and height stay 0 until the first action pass copies the coordinator's size.
     */
    public int width;
    public int height;
    public int lastIndex;
    /**
     * Centre position used by action 0. It is set to -1 when no card is left to centre.
     */
    public int currentIndex;
    public int itemCount;

    /**
     * Geometry derived from width in onLayoutChildren. With width 1000, sideOffset is 360,
     * rightOffset 640, hiddenOffset -1000, leftOffset -640, upperBound 1280 and lowerBound -1280.
     */
    public float sideOffset;
    public float rightOffset;
    public float leftOffset;
    public float hiddenOffset;
    public float upperBound;
    public float lowerBound;

    public ReaderController host;

    public BottomBarCarousel(
            Context context, BottomAppBar bar, FloatingActionButton button, CoordinatorLayout layout) {
        this.bottomAppBar = bar;
        this.fab = button;
        this.coordinator = layout;

        this.cardRadius = context.getResources().getDimensionPixelSize(2131100465);
        this.elevation = context.getResources().getDimensionPixelSize(2131100464);
        this.collapsedRadius = context.getResources().getDimensionPixelSize(2131100448);
        this.selectedElevation = this.elevation + 1.0F;
        this.focusedElevation = this.selectedElevation + 1.0f;
    }

    /**
     * Fetches the card at a position, attaches it and lays it out at carousel size. It then
     * returns the card at full scale with the large radius, its search panel hidden and its
     * content flag cleared.
     */
    public final View bindCard(int index) {
        View view = recycler.d(index);
        b(view);
        V(view);
        T(view, width, height);
        CustomMCV cardView = (CustomMCV) view.findViewById(R.id.cardView);
        cardView.setRadius(cardRadius);
        TabViewHolder holder = ((BrowserTabAction) cardView.tabAction).browser;
        holder.searchPanel.setVisibility(4);
        holder.isContentVisible = false;
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
        return view;
    }

    /**
     * Offset of a card that sits index slots from the centre, where each slot is width minus
     * sideOffset. With width 1000, one slot is 640 and equals rightOffset, and two slots give
     * 1280, which equals upperBound. Negative indices mirror to the left.
     */
    public final float stackOffset(int index) {
        return (index * width) - (sideOffset * index);
    }

    /**
     * Runs the transition named by pendingAction over childCount cards. Each case clears
     * pendingAction and both scroll-end flags first, so a later layout pass does not repeat the
     * action. Any exception clears pendingAction and animating so that layout and scrolling are
     * not left blocked.
     */
    public final void dispatchAction(int childCount) {
        try {
            switch (pendingAction) {
                case 0:
                    try {
                        // Action 0 re-centres around currentIndex. It sets updating rather than
                        // animating, which blocks scrolling but still lets layout passes in.
                        updating = true;
                        atStart = false;
                        atEnd = false;
                        pendingAction = -1;

                        q(recycler);

                        int currentPos = currentIndex;
                        int prevIndex = currentPos - 1;
                        int nextIndex = currentPos + 1;

                        // If currentIndex still names a card, its neighbours animate in with modes
                        // 0 and 1. Cards further away are placed at their stacked offsets and
                        // recycled at once.
                        if (currentPos < childCount) {
                            try {
                                if (nextIndex < childCount) {
                                    View card = recycler.d(nextIndex);
                                    b(card);
                                    V(card);
                                    T(card, width, height);
                                    card.post(new ItemAnimationRunnable(this, card, 0));
                                    for (int j = currentPos + 2; j < childCount; j++) {
                                        View c2 = recycler.d(j);
                                        // The offset is the distance from the centre. With
                                        // currentIndex 2, card 5 goes to stackOffset(3), which is
                                        // 1920 at width 1000.
                                        c2.setTranslationX(stackOffset(j - currentPos));
                                        c2.setScaleX(0.6f);
                                        c2.setScaleY(0.6f);
                                        b(c2);
                                        V(c2);
                                        T(c2, width, height);
                                        r(c2, recycler);
                                    }
                                }

                                if (prevIndex >= 0) {
                                    View card = recycler.d(prevIndex);
                                    b(card);
                                    V(card);
                                    T(card, width, height);
                                    card.post(new ItemAnimationRunnable(this, card, 1));
                                    for (int j = currentPos - 2; j >= 0; j--) {
                                        View c2 = recycler.d(j);
                                        c2.setTranslationX(stackOffset(j - currentPos));
                                        c2.setScaleX(0.6f);
                                        c2.setScaleY(0.6f);
                                        b(c2);
                                        V(c2);
                                        T(c2, width, height);
                                        r(c2, recycler);
                                    }
                                }
                            } finally {
                                // The centre card runs in finally, so it is still laid out and
                                // animated if handling a neighbour throws.
                                View card = recycler.d(currentIndex);
                                b(card);
                                V(card);
                                T(card, width, height);
                                card.post(new ItemAnimationRunnable(this, card, 2));
                            }
                            break;
                        }

                        // If currentIndex is past the end, for example right after the last card
                        // was removed, the card before it becomes the new centre. That card is
                        // animated with mode 4, and the card before it with mode 3.
                        if (prevIndex >= 0) {
                            int position = currentPos - 2;

                            try {
                                if (position >= 0) {
                                    View card = recycler.d(position);
                                    b(card);
                                    V(card);
                                    T(card, width, height);
                                    card.post(new ItemAnimationRunnable(this, card, 3));
                                    for (int i = position - 1; i >= 0; i--) {
                                        View c2 = recycler.d(i);
                                        // i minus (position + 1) is i minus prevIndex. With
                                        // currentIndex 5, card 2 lands at stackOffset(-2), which
                                        // is -1280 at width 1000.
                                        c2.setTranslationX(stackOffset(i - (position + 1)));
                                        c2.setScaleX(0.6f);
                                        c2.setScaleY(0.6f);
                                        b(c2);
                                        V(c2);
                                        T(c2, width, height);
                                        r(c2, recycler);
                                    }
                                }
                            } finally {
                                View card = recycler.d(prevIndex);
                                b(card);
                                V(card);
                                T(card, width, height);
                                card.post(new ItemAnimationRunnable(this, card, 4));
                            }
                            break;
                        }

                        // Reached only when there is no card at or before currentIndex, so there
                        // is nothing left to centre.
                        currentIndex = -1;
                    } catch (Exception e) {
                        currentIndex = -1;
                    }
                    updating = false;
                    break;

                case 1:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;
                    animateIn();
                    break;

                // Action 3 lays the cards out around the middle position.
                case 3:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;
                    layoutCentered();
                    break;

                case 4:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;
                    animateSelect();
                    break;

                case 5:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;

                    try {
                        q(recycler);
                        // Action 5 re-adds the selected card at translation 0 and styles the
                        // host's active main card. StateResetRunnable then continues after the
                        // pass. A failure here clears only animating.
                        selectedView = recycler.d(selectedIndex);
                        selectedView.setTranslationX(0.0F);
                        MaterialCardView sheetView = host.activeTab.mainCard;
                        sheetView.setCardElevation(this.selectedElevation);
                        sheetView.setRadius(this.cardRadius);
                        b(selectedView);
                        V(selectedView);
                        T(selectedView, width, height);
                        selectedView.post(new StateResetRunnable(this, 0));
                    } catch (Exception e) {
                        animating = false;
                    }

                    break;

                case 6:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;
                    animateEntry();
                    break;

                case 7:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;
                    // Action 7 makes the last card the selected one before hideAll parks all the
                    // others.
                    selectedIndex = lastIndex;

                    hideAll();
                    break;

                case 8:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;
                    animateRestore();
                    break;

                case 9:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;
                    clearSelection(childCount);
                    break;

                case 10:
                    atStart = false;
                    atEnd = false;
                    pendingAction = -1;
                    animating = true;

                    try {
                        // Action 10 scraps every attached view and re-adds none, which leaves the
                        // carousel empty until the next action.
                        q(recycler);
                    } finally {
                        animating = false;
                    }
                    break;

                default:
                    return;
            }
        } catch (Exception ignored) {
            pendingAction = -1;
            animating = false;
        }
    }

    /**
     * True when a card would lie more than two slots from the centre. At width 1000, that is
     * beyond plus or minus 1280.
     */
    public final boolean isOutOfBounds(float offset) {
        return offset > upperBound || offset < lowerBound;
    }

    /**
     * Unlike e(), this ignores idle, so it can be true while a card is selected.
     */
    public final boolean isIdle() {
        return !animating && !updating;
    }

    /**
     * Shows the middle card with one neighbour on each side, all at 0.6 scale. With 5 cards, the
     * centre is 2, cards 1 and 3 sit at leftOffset and rightOffset, and cards 0 and 4 are placed
     * at minus and plus stackOffset(2) and then recycled. With no items, it only clears animating.
     */
    public final void layoutCentered() {
        try {
            if (itemCount > 0) {
                q(recycler);
                int center = itemCount / 2;

                try {
                    int left = center - 1;
                    int right = center + 1;
                    View card = recycler.d(center);
                    card.setScaleX(0.6f);
                    card.setScaleY(0.6f);
                    card.setTranslationX(0.0F);
                    b(card);
                    V(card);
                    T(card, width, height);

                    if (right < itemCount) {
                        View rightCard = recycler.d(right);
                        rightCard.setScaleX(0.6f);
                        rightCard.setScaleY(0.6f);
                        rightCard.setTranslationX(rightOffset);
                        b(rightCard);
                        V(rightCard);
                        T(rightCard, width, height);

                        for (int i = center + 2; i < itemCount; i++) {
                            View c2 = recycler.d(i);
                            // (i + 2) - (center + 2) reduces to i - center, the slot distance from
                            // the middle.
                            c2.setTranslationX(stackOffset((i + 2) - (center + 2)));
                            c2.setScaleX(0.6f);
                            c2.setScaleY(0.6f);
                            b(c2);
                            V(c2);
                            T(c2, width, height);
                            r(c2, recycler);
                        }
                    }

                    if (left >= 0) {
                        View leftCard = recycler.d(left);
                        leftCard.setScaleX(0.6f);
                        leftCard.setScaleY(0.6f);
                        leftCard.setTranslationX(leftOffset);
                        b(leftCard);
                        V(leftCard);
                        T(leftCard, width, height);

                        for (int i = center - 2; i >= 0; i--) {
                            View c2 = recycler.d(i);
                            c2.setTranslationX(stackOffset((i - 2) - (center - 2)));
                            c2.setScaleX(0.6f);
                            c2.setScaleY(0.6f);
                            b(c2);
                            V(c2);
                            T(c2, width, height);
                            r(c2, recycler);
                        }
                    }

                } finally {
                    animating = false;
                }
            }

            animating = false;
        } catch (Exception ignored) {
            try {
                animating = false;
            } catch (Exception ignored2) {

            }
        }
    }

    /**
     * Lays out the carousel around selectedIndex, then shrinks the selected card back to 0.6 scale
     * at the centre over 175 ms. DeleteTask runs with code 7 and the callback when that animation
     * ends. animating stays true here, and nothing in this method clears it.
     */
    public final void animateDismiss(ActionCallback callback) {
        animating = true;
        atStart = false;
        atEnd = false;
        selectedView = null;

        try {
            q(recycler);

            View card;
            int next = selectedIndex + 1;
            if (next < itemCount) {
                View rightCard = recycler.d(next);
                rightCard.setScaleX(0.6f);
                rightCard.setScaleY(0.6f);
                rightCard.setTranslationX(rightOffset);
                b(rightCard);
                V(rightCard);
                T(rightCard, width, height);
            }

            int prevIndex = selectedIndex - 1;
            if (prevIndex >= 0) {
                card = recycler.d(prevIndex);
                card.setScaleX(0.6f);
                card.setScaleY(0.6f);
                card.setTranslationX(leftOffset);
                b(card);
                V(card);
                T(card, width, height);
            }

            for (int idx = selectedIndex - 2; idx >= 0; idx--) {
                card = recycler.d(idx);
                card
                        .setTranslationX(stackOffset((idx - 2) - (selectedIndex - 2)));
                card.setScaleX(0.6f);
                card.setScaleY(0.6f);
                b(card);
                V(card);
                T(card, width, height);
                r(card, recycler);
            }

            for (int idx = selectedIndex + 2; idx < itemCount; idx++) {
                card = recycler.d(idx);
                card
                        .setTranslationX(stackOffset((idx + 2) - (selectedIndex + 2)));
                card.setScaleX(0.6f);
                card.setScaleY(0.6f);
                b(card);
                V(card);
                T(card, width, height);
                r(card, recycler);
            }

        } finally {
            // The selected card is handled in finally, so the shrink animation and the callback
            // still run if placing a neighbour throws.
            View card = recycler.d(selectedIndex);
            b(card);
            V(card);
            T(card, width, height);
            resetCard(card);

            card.animate()
                    .scaleX(0.6F)
                    .scaleY(0.6F)
                    .translationX((float) 0)
                    .setDuration(175L)
                    .withEndAction(new DeleteTask(this, 7, callback))
                    .start();
        }
    }

    /**
     * Selects the last card. If a card was already selected, the new one appears at full scale at
     * rightOffset while the old one slides to leftOffset. The old card ends with mode 5, and
     * SwipeCleanupTask is posted for the new card. Without a previous selection, it shows the last
     * card by growing it through showSelected.
     */
    public final void animateSelect() {
        View prevView = selectedView;
        if (prevView != null) {
            selectedIndex = lastIndex;
            selectedView = recycler.d(selectedIndex);

            CustomMCV cardBorder =
                    (CustomMCV) selectedView.findViewById(R.id.cardView);
            BrowserTabAction action = (BrowserTabAction) cardBorder.tabAction;
            TabViewHolder tabHolder = action.browser;
            tabHolder.searchPanel.setVisibility(View.INVISIBLE);
            tabHolder.isContentVisible = false;

            cardBorder.setRadius(cardRadius);

            b(selectedView);
            V(selectedView);
            T(selectedView, width, height);

            selectedView.setScaleX(1.0F);
            selectedView.setScaleY(1.0F);
            selectedView.setTranslationX(rightOffset);
            cardBorder.setCardElevation(selectedElevation);

            // The previously selected card slides out while the new one is shown
            prevView.animate()
                    .translationX((float) leftOffset)
                    .setDuration(175L)
                    .withEndAction(new ItemAnimationRunnable(this, prevView, 5))
                    .start();

            selectedView.post(new SwipeCleanupTask(this, cardBorder, 2));
        } else {
            idle = false;
            selectedIndex = lastIndex;
            selectedView = recycler.d(selectedIndex);
            showSelected(selectedView);
        }
    }

    /**
     * Parks every card before the last at -width at 0.6 scale with the base style, recycling each
     * one. It then grows the last card as the selection. Clearing idle first stops scrolling
     * during the change.
     */
    public final void hideAll() {
        try {
            idle = false;
            q(recycler);

            for (int i = 0; i < lastIndex; i++) {
                View card = recycler.d(i);
                resetCard(card);
                card.setTranslationX(-width);
                card.setScaleX(0.6f);
                card.setScaleY(0.6f);
                b(card);
                V(card);
                T(card, width, height);
                r(card, recycler);
            }
        } finally {
            // Runs in finally, so the last card is still shown if parking another card throws.
            selectedView = recycler.d(lastIndex);
            showSelected(selectedView);
        }
    }

    /**
     * Starts the last card at scale 0 at the centre with focused elevation and the small radius.
     * The posted runnable, mode 2, takes the animation on from there.
     */
    public final void animateIn() {
        idle = false;
        View card = recycler.d(lastIndex);
        card.setScaleX(0.0F);
        card.setScaleY(0.0F);

        CustomMCV cardView = (CustomMCV) card.findViewById(R.id.cardView);
        cardView.setCardElevation(this.focusedElevation);
        cardView.setRadius(this.collapsedRadius);

        b(card);
        V(card);
        T(card, width, height);

        card.setTranslationX(0.0F);
        card.post(new BottomBarAnimationRunnable(this, card, cardView, 2));
    }

    /**
     * Places the last card at 0.6 scale just off the right edge (translation width) and recycles
     * it. It finishes synchronously, so animating is cleared at once.
     */
    public final void animateEntry() {
        idle = false;
        View card = recycler.d(lastIndex);
        card.setScaleX(0.6F);
        card.setScaleY(0.6F);
        MaterialCardView cardView = (CustomMCV) card.findViewById(R.id.cardView);
        cardView.setCardElevation(elevation);
        cardView.setRadius(collapsedRadius);
        b(card);
        V(card);
        T(card, width, height);
        card.setTranslationX((float) width);
        r(card, recycler);
        animating = false;
    }

    /**
     * Like animateEntry, but it first re-measures and re-lays out selectedView, so it expects a
     * selection to exist.
     */
    public final void animateRestore() {
        idle = false;
        V(selectedView);
        T(selectedView, width, height);
        View card = recycler.d(lastIndex);
        card.setScaleX(0.6F);
        card.setScaleY(0.6F);
        MaterialCardView cardView = (CustomMCV) card.findViewById(R.id.cardView);
        cardView.setCardElevation(this.elevation);
        cardView.setRadius(this.collapsedRadius);
        b(card);
        V(card);
        T(card, width, height);
        card.setTranslationX((float) width);
        r(card, recycler);
        animating = false;
    }

    public final void attachView(View view) {
        V(view);
        T(view, this.width, this.height);
    }

    /**
     * With a selection, cards before it are parked at hiddenOffset and cards after it at width,
     * and each is recycled. The selected card then grows to full scale at the centre over 175 ms
     * and its WebView is resumed. Without a selection, it restores the bottom bar and FAB, sets
     * idle and clears animating.
     */
    public final void clearSelection(int totalItems) {
        int cardIndex = cardRadius;
        q(recycler);
        if (selectedIndex != -1) {
            View card;
            try {
                int i = 0;
                while (i < selectedIndex) {
                    card = recycler.d(i);
                    card.setTranslationX(hiddenOffset);
                    card.setScaleX(0.6F);
                    card.setScaleY(0.6F);
                    b(card);
                    V(card);
                    T(card, width, height);
                    r(card, recycler);
                    i++;
                }
                for (
                        i = selectedIndex + 1; i < totalItems; i++) {
                    card = recycler.d(i);
                    card.setTranslationX(width);
                    card.setScaleX(0.6F);
                    card.setScaleY(0.6F);
                    b(card);
                    V(card);
                    T(card, width, height);
                    r(card, recycler);
                }
            } finally {
                // The selected card is handled in finally, so it still animates if parking another
                // card throws.
                View selected = recycler.d(selectedIndex);
                CustomMCV cardView =
                        (CustomMCV) selected.findViewById(R.id.cardView);
                cardView.setRadius(cardIndex);
                b(selected);
                V(selected);
                T(selected, width, height);
                BrowserTabAction action = (BrowserTabAction) cardView.tabAction;
                TabViewHolder tabHolder = action.browser;
                tabHolder.searchPanel.setVisibility(View.INVISIBLE);
                tabHolder.webView.onResume();
                selected
                        .animate()
                        .scaleX(1.0F)
                        .scaleY(1.0F)
                        .translationX((float) 0)
                        .setDuration(175L)
                        .withEndAction(new BottomBarAnimationRunnable(this, cardView, selected, 0))
                        .start();
            }
        } else {
            try {
                selectedView = null;
                idle = true;
                BottomAppBar bar = bottomAppBar;
                // Slides the bottom app bar back in through its behavior and shows the FAB, since
                // no card covers them any more.
                bar.getBehavior().slideUp(bar);
                fab.show();
            } finally {
                try {
                    animating = false;
                } catch (Exception ignored) {
                    try {
                        animating = false;
                    } catch (Exception ignored2) {

                    }
                }
            }
        }
    }

    public final void recycleView(View view) {
        r(view, recycler);
    }

    /**
     * Moves every card left by dx, towards the last card. Each card i is clamped at minus
     * stackOffset(lastIndex - i), its slot when the last card is centred. With width 1000 and
     * lastIndex 3, card 1 stops at -1280.
     */
    public final void scrollRight(int dx) {
        try {
            boolean previousAtStart = atStart;

            try {
                atEnd = false;
                animating = true;
                q(recycler);

                int i;
                View view;
                float tx;
                try {
                    for (i = 0; i < lastIndex; i++) {
                        view = recycler.d(i);
                        tx = view.getTranslationX() - (float) dx;
                        int dist = lastIndex - i;
                        tx = Math.max(-stackOffset(dist), tx);
                        view.setTranslationX(tx);
                        // Cards pushed past the bounds go back to the recycler. The rest are
                        // re-added after the scrap.
                        if (isOutOfBounds(tx)) {
                            recycler.i(view);
                        } else {
                            b(view);
                        }
                    }
                } finally {
                    view = recycler.d(lastIndex);
                    tx = Math.max(0.0F, view.getTranslationX() - (float) dx);
                    view.setTranslationX(tx);
                    if (isOutOfBounds(tx)) {
                        recycler.i(view);
                    } else {
                        b(view);
                    }

                    // The last card reaching 0 sets atStart, and scrollHorizontallyBy then ignores
                    // further positive dx.
                    if (tx == 0.0F) {
                        atStart = true;
                    }
                    animating = false;
                }

            } catch (Exception ignored) {
                try {
                    // On failure, atStart goes back to its value before the scroll.
                    atStart = previousAtStart;
                    animating = false;
                } catch (Exception ignored2) {
                    try {
                        animating = false;
                    } catch (Exception ignored3) {

                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public final boolean canScrollHorizontally() {
        return e();
    }

    public final boolean e() {
        return idle && !updating && !animating;
    }

    /**
     * Mirror of scrollRight. It moves cards right by dx, and each card i is clamped at
     * stackOffset(i), its slot when card 0 is centred. Card 0 is handled in finally and clamped at
     * 0.
     */
    public final void scrollLeft(int dx) {
        try {
            boolean previousAtEnd = atEnd;

            try {
                atStart = false;
                animating = true;
                q(recycler);

                int i;
                View view;
                float tx;
                try {
                    for (i = lastIndex; i > 0; i--) {
                        view = recycler.d(i);
                        tx = view.getTranslationX() + (float) dx;
                        tx = Math.min(stackOffset(i), tx);
                        view.setTranslationX(tx);
                        if (isOutOfBounds(tx)) {
                            recycler.i(view);
                        } else {
                            b(view);
                        }
                    }

                } finally {
                    view = recycler.d(0);
                    tx = Math.min(0.0F, view.getTranslationX() + (float) dx);
                    view.setTranslationX(tx);
                    if (isOutOfBounds(tx)) {
                        recycler.i(view);
                    } else {
                        b(view);
                    }

                    // Card 0 reaching 0 sets atEnd, which blocks further negative dx.
                    if (tx == 0.0F) {
                        atEnd = true;
                    }

                    animating = false;
                }
            } catch (Exception ignored) {
                try {
                    atEnd = previousAtEnd;
                    animating = false;
                } catch (Exception ignored2) {
                    try {
                        animating = false;
                    } catch (Exception ignored3) {

                    }
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Returns a card to the unselected look: base elevation and the small radius.
     */
    public final void resetCard(View view) {
        MaterialCardView card = (CustomMCV) view.findViewById(R.id.cardView);
        card.setCardElevation(this.elevation);
        card.setRadius(this.collapsedRadius);
    }

    /**
     * Puts the card at scale 0 at the centre with the full radius and selected elevation, and
     * hides its search panel. The posted runnable, mode 1, grows it. The tab state is read from
     * selectedView, and both callers pass selectedView itself.
     */
    public final void showSelected(View view) {
        CustomMCV cardView = (CustomMCV) selectedView.findViewById(R.id.cardView);
        BrowserTabAction action = (BrowserTabAction) cardView.tabAction;
        TabViewHolder tabHolder = action.browser;
        tabHolder.searchPanel.setVisibility(View.INVISIBLE);
        tabHolder.isContentVisible = false;
        cardView.setRadius(cardRadius);
        b(view);
        V(view);
        T(view, width, height);
        view.setScaleX(0.0F);
        view.setScaleY(0.0F);
        view.setTranslationX(0.0F);
        cardView.setCardElevation(selectedElevation);
        view.post(new BottomBarAnimationRunnable(this, view, cardView, 1));
    }


    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Layout passes during a transition are ignored, so they cannot undo views that a
            // runnable is moving.
            if (animating) {
                return;
            }

            if (pendingAction != -1) {
                // The recycler and item count are captured on every action pass, so later card
                // fetches use this pass's recycler.
                itemCount = H();
                this.recycler = new Cards(recycler);
                lastIndex = itemCount - 1;

                // Geometry is computed only on the first action pass, while height is still 0.
                // dispatchAction sits in finally, so it runs even if reading the size fails.
                if (height == 0) {
                    try {
                        height = this.coordinator.getHeight();
                        width = coordinator.getWidth();
                        sideOffset = (float) width * 0.36F;
                        hiddenOffset = -width;
                        upperBound = 2 * (float) width - 2.0F * sideOffset;
                        lowerBound = -upperBound;
                        rightOffset = (float) width - sideOffset;
                        leftOffset = hiddenOffset + sideOffset;
                    } finally {
                        dispatchAction(itemCount);
                    }
                } else {
                    dispatchAction(itemCount);
                }

                return;
            }

            // Without a pending action or a selection there is nothing to lay out. Otherwise the
            // pass re-fits the selected card, for example after a rotation or a keyboard resize.
            if (selectedView == null) return;
            try {
                animating = true;
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(coordinator);
                boolean isImeVisible =
                        insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());

                try {
                    height = coordinator.getHeight();
                    width = coordinator.getWidth();
                    sideOffset = (float) width * 0.36F;
                    hiddenOffset = -width;
                    upperBound =
                            2 * (float) width - 2.0F * sideOffset;
                    lowerBound = -upperBound;
                    rightOffset = (float) width - sideOffset;
                    leftOffset = hiddenOffset + sideOffset;
                } finally {
                    TabViewHolder viewPager = host.activeTab;
                    // Unless the bottom panel is open, the nav bar is hidden while the IME is
                    // visible. It stays visible if the overlay is showing.
                    if (!viewPager.isBottomPanelOpen) {
                        View navBar = viewPager.navBar;
                        if (isImeVisible) {
                            View overlay =
                                    viewPager.overlayLayout;
                            if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
                                navBar.setVisibility(View.VISIBLE);
                            } else {
                                navBar.setVisibility(View.GONE);
                            }
                        } else {
                            navBar.setVisibility(View.VISIBLE);
                        }
                    }

                    // The host is resized to the new size before the selected card is laid out
                    // again at that size.
                    host.resize(width, height);
                    V(selectedView);
                    T(selectedView, width, height);
                    animating = false;
                }
            } catch (Exception ignored) {
                animating = false;
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams(){
        // -2 is LayoutParams.WRAP_CONTENT in both directions, although T always lays cards out at
        // the carousel size.
        return new RecyclerView.LayoutParams(-2,-2);
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            if (itemCount < 2) {
                return 0;
            } else {
                if (dx < 0) {
                    if (!atEnd) {
                        scrollLeft(Math.abs(dx));
                        return dx;
                    }
                } else if (!atStart) {
                    scrollRight(dx);
                    return dx;
                }

                return 0;
            }
        } catch (Exception ignored) {

        }
        return 0;
    }

    /** Adds, measures and lays out a card at the carousel size. */
    public final void bind(View view) {
        b(view);
        V(view);
        T(view, width, height);
    }

    /** Binds a card that stays parked off screen, then hands it back to the recycler. */
    public final void setupCard(View view, Cards cards) {
        bind(view);
        r(view, cards);
    }

    /**
     * Scraps every attached view into the given recycler, so cards must be fetched and added again
     * afterwards.
     */
    public final void detachViews(Cards cards) {
        q(cards);
    }

    /** Raises the card of a newly selected page, as a selection does everywhere else. */
    public final void applySelection(View view) {
        ((MaterialCardView) view.findViewById(R.id.cardView)).setCardElevation(selectedElevation);
    }

    // Short names of the LayoutManager calls used above: item count, add, measure, lay out, scrap, recycle.
    private int H() { return getItemCount(); }
    private void b(View v) { addView(v); }
    private void V(View v) { measureChildWithMargins(v, 0, 0); }
    private void T(View v, int w, int h) { layoutDecorated(v, 0, 0, w, h); }
    /**
     * Each pass starts with this call, which is why every method fetches and re-adds each card it
     * places.
     */
    private void q(Cards cards) { detachAndScrapAttachedViews(cards.recycler); }
    private void r(View v, Cards cards) { removeAndRecycleView(v, cards.recycler); }

    /** The recycler of the current layout pass: d = view for a position, i = recycle a view. */
    public static final class Cards {
        /**
         * The pass's recycler, also reached directly by the LayoutManager calls q and r.
         */
        final RecyclerView.Recycler recycler;
        Cards(RecyclerView.Recycler recycler) { this.recycler = recycler; }
        View d(int position) { return recycler.getViewForPosition(position); }
        void i(View view) { recycler.recycleView(view); }
    }
}
