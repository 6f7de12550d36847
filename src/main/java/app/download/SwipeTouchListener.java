/*
 * Turns touches on a tab card into either a tap or a horizontal swipe between neighbouring cards
 * of a BottomBarCarousel. On the first event of a gesture, onTouch binds the cards left and right
 * of the selected one and parks them one content width off each side. Each MOVE then translates
 * the content and those neighbours together, and UP uses drag distance and fling speed to choose
 * between selectPage, which makes a neighbour the selected card, and settle, which slides
 * everything back. The gesture fields (down position, tracker, offset, neighbour flags) carry over
 * between calls and are reset on UP and CANCEL so the next DOWN starts fresh. Modes 0 and 1 share
 * this logic but differ in the gate for touches, what a tap does and which end actions run; mode 2
 * handles taps alone.
 */
package app.download;

import android.content.Context;
import android.graphics.drawable.RippleDrawable;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import ui.ActionCallback;
import talnoTro.gdm.R;
import talnoTro.gdm.activities.CustomMCV;

public final class SwipeTouchListener implements View.OnTouchListener {
    /**
     * Fixed by the constructor used and never changed: the eight-argument one gives 0, the one
     * with the extra byte gives 1 and the reader one gives 2; 1 runs the default branches of every
     * switch.
     */
    public final int mode;
    /**
     * Pressed plus enabled, pushed onto the ripple on DOWN so the card shows a press from the
     * touch point.
     */
    public final int[] pressedState;
    /**
     * The cover view's state set as read at construction; putting it back on the ripple releases
     * the press when a swipe starts, on UP and on CANCEL.
     */
    public final int[] drawableState;
    /**
     * Null in mode 2, whose tap path never touches the ripple.
     */
    public final RippleDrawable rippleDrawable;
    /**
     * Used twice: as the extra gap between the content and each neighbour while dragging, and as
     * the radius given to a neighbour's card when it is shrunk to 0.6.
     */
    public final int cornerRadius;
    /**
     * Shown on DOWN; hidden by settle, by an UP that neither taps nor swipes, and when UP or
     * CANCEL arrives with no tracker.
     */
    public final RelativeLayout actionLayout;
    /**
     * The view that is dragged; its width sets how far a page moves, and it receives the synthetic
     * cancel once a swipe starts.
     */
    public final View contentView;
    /**
     * Stored untyped and cast to BrowserTabAction at every use.
     */
    public final Object host;
    public final BottomBarCarousel pagerAdapter;
    /**
     * Told not to intercept once a swipe starts, so the rest of the gesture stays with this
     * listener.
     */
    public final RecyclerView recyclerView;
    /**
     * Slop separates taps from drags; the fling threshold is compared with the tracker's speed in
     * pixels per second.
     */
    public final int touchSlop, minFlingVelocity;
    /**
     * downX and downY are raw screen coordinates at DOWN; translationOffset is the latest
     * horizontal drag; maxOffset is a third of the content width, for example 360 for a width of
     * 1080, and serves both as the drag limit toward a missing neighbour and as the distance past
     * which releasing switches page.
     */
    public float downX, downY, translationOffset=0, maxOffset;
    /**
     * False between gestures; the first event handled after a reset binds the neighbours and sets
     * it, and UP or CANCEL clears it.
     */
    public boolean isInitialized = false;
    /**
     * Read again at the start of each gesture, so a width change is picked up on the next touch.
     */
    public int contentWidth;
    /**
     * Null whenever the matching has flag is false; every use of a neighbour view is guarded by
     * that flag.
     */
    public View leftView = null, rightView = null;
    /**
     * isSwiping turns true once a move passes the horizontal test and stays true until UP or
     * CANCEL resets it.
     */
    public boolean hasLeft = false, hasRight = false, isSwiping;
    /**
     * Adapter positions of the selected card minus one and plus one, passed to selectPage as the
     * new selection.
     */
    public int leftIndex = 0, rightIndex = 0;
    /**
     * Obtained on DOWN, then recycled and nulled on UP and CANCEL; null means no DOWN was recorded
     * for the current gesture.
     */
    public VelocityTracker velocityTracker;

    public SwipeTouchListener(
            BottomBarCarousel pagerAdapter,
            View mContentCoverRecyclerView,
            Context mContext,
            RecyclerView mBottomBar,
            View mScrollView,
            RelativeLayout rlActions,
            int CORNER_RADIUS,
            BrowserTabAction host,
            byte mode
    ) {
        // Sets mode 1 whatever byte is passed; apart from the mode this constructor matches the
        // eight-argument one.
        this.mode = 1;

        // Slop and fling values come from the platform and are already scaled for screen density.
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        touchSlop = configuration.getScaledTouchSlop();
        // Scaled by 16, so a platform minimum of 50 px/s needs a release speed of at least 800
        // px/s to count as a fling.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        contentView = mScrollView;
        this.host = host;
        recyclerView = mBottomBar;
        this.pagerAdapter = pagerAdapter;
        actionLayout = rlActions;
        cornerRadius = CORNER_RADIUS;
        // Casts the cover view's background, so that background must be a RippleDrawable or
        // construction throws ClassCastException.
        rippleDrawable = (RippleDrawable) mContentCoverRecyclerView.getBackground();
        pressedState = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
        // Snapshot of the cover view's states at this moment, later used as the resting state of
        // the ripple.
        drawableState = mContentCoverRecyclerView.getDrawableState();
    }

    public SwipeTouchListener(
            BottomBarCarousel pagerAdapter,
            View mContentCoverRecyclerView,
            Context mContext,
            RecyclerView mBottomBar,
            View mScrollView,
            RelativeLayout rlActions,
            int CORNER_RADIUS,
            BrowserTabAction host
    ) {
        // Mode 0; every other field is set exactly as in the mode 1 constructor.
        this.mode = 0;

        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        contentView = mScrollView;
        this.host = host;
        recyclerView = mBottomBar;
        this.pagerAdapter = pagerAdapter;
        actionLayout = rlActions;
        cornerRadius = CORNER_RADIUS;
        rippleDrawable = (RippleDrawable) mContentCoverRecyclerView.getBackground();
        pressedState = new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled};
        drawableState = mContentCoverRecyclerView.getDrawableState();
    }

    /**
     * The card's own listener (its preview, shown in the tab switcher), mode 2: a tap on it
     * expands its tab (host.stopAll); drags are left to the tab list.
     */
    public SwipeTouchListener(Context mContext, RecyclerView mBottomBar, ReaderController reader, View mScrollView,
            BrowserTabAction host) {
        // Only the case 2 branch of onTouch runs for this instance, and it uses slop, the down
        // position and host; the null fields below are never reached on that path.
        this.mode = 2;
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 16;
        contentView = mScrollView;
        this.host = host;
        recyclerView = mBottomBar;
        // Takes the carousel from the reader instead of receiving it directly.
        this.pagerAdapter = reader.carousel;
        actionLayout = null;
        // The reader's card radius is truncated to whole pixels.
        cornerRadius = (int) reader.cardRadius;
        rippleDrawable = null;
        pressedState = drawableState = null;
    }

    /**
     * Snaps a swipe back: hides the action layout, returns the right neighbour to +contentWidth
     * and the left to -contentWidth, and returns the content to 0, all over 175 ms so they finish
     * together. Each neighbour's end runnable receives 0 for the right side and 1 for the left.
     */
    public void settle(View leftView, View rightView, boolean hasRight, boolean hasLeft){
        switch (mode){
            case 0:
                actionLayout.setVisibility(View.INVISIBLE);
                if (hasRight) rightView.animate().translationX(contentWidth).setDuration(175).withEndAction(new ScaleViewRunnable(this, rightView, 0)).start();
                if (hasLeft) leftView.animate().translationX(-contentWidth).setDuration(175).withEndAction(new ScaleViewRunnable(this, leftView, 1)).start();
                contentView.animate().translationX(0).setDuration(175).start();
                break;
            // Mode 1 uses CardRevealRunnable as the end action where mode 0 uses
            // ScaleViewRunnable; mode 2 never calls this method.
            default:
                actionLayout.setVisibility(View.INVISIBLE);
                if (hasRight) rightView.animate().translationX(contentWidth).setDuration(175).withEndAction(new CardRevealRunnable(this, rightView, 0)).start();
                if (hasLeft) leftView.animate().translationX(-contentWidth).setDuration(175).withEndAction(new CardRevealRunnable(this, leftView, 1)).start();
                contentView.animate().translationX(0).setDuration(175).start();
                break;
        }
    }

    /**
     * Returns true only for events it consumes: in modes 0 and 1 the DOWN and any MOVE of a swipe,
     * in mode 2 the DOWN and a tap's UP. A false gate, UP and CANCEL all end in false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (mode){
            case 0:
                // Mode 0 acts only while the carousel is idle; otherwise the event falls through
                // to return false, so a touch during a carousel animation is ignored.
                if (((BrowserTabAction) host).browser.reader.carousel.isIdle()) {
                    boolean wasHandled = false;
                    int eventAction = event.getActionMasked();
                    // Adds the current drag offset to the event's local coordinates to make up for
                    // the content view being translated by that amount; the offset is 0 on DOWN
                    // because UP and CANCEL reset it.
                    event.offsetLocation(translationOffset, 0);
                    // Binds the neighbours on the first handled event of a gesture, whatever its
                    // action, so they are in place before the first MOVE.
                    if (!isInitialized) {
                        isInitialized = true;
                        contentWidth = contentView.getWidth();
                        maxOffset = contentWidth / 3f;

                        int itemCount = pagerAdapter.getItemCount();
                        int selectedIndex = pagerAdapter.selectedIndex;

                        // Neighbours exist only with at least two cards. The adapter's views are
                        // detached and the selected one reattached before the neighbours are
                        // bound.
                        if (itemCount > 1) {
                            pagerAdapter.detachViews(pagerAdapter.recycler);
                            pagerAdapter.attachView(pagerAdapter.selectedView);

                            // Prepare left page
                            leftIndex = selectedIndex - 1;
                            // A left neighbour needs the selected index to be at least 1; with
                            // index 0, leftIndex is -1 and hasLeft stays false.
                            if (leftIndex > -1) {
                                leftView = pagerAdapter.bindCard(leftIndex);
                                // Parks the neighbour exactly one content width to the left, just
                                // off screen.
                                leftView.setTranslationX(-contentWidth);
                                hasLeft = true;
                            } else {
                                leftView = null;
                                hasLeft = false;
                            }

                            // Prepare right page
                            rightIndex = selectedIndex + 1;
                            // With 5 cards and index 4 selected, rightIndex is 5, which is not
                            // below 5, so there is no right neighbour.
                            if (rightIndex < itemCount) {
                                rightView = pagerAdapter.bindCard(rightIndex);
                                rightView.setTranslationX(contentWidth);
                                hasRight = true;
                            } else {
                                rightView = null;
                                hasRight = false;
                            }
                        } else {
                            // At most one item: clear neighbor state so no neighbor logic runs
                            hasLeft = false;
                            hasRight = false;
                            leftView = null;
                            rightView = null;
                            leftIndex = 0;
                            rightIndex = 0;
                        }
                    }

                    switch (eventAction) {
                        // DOWN places the ripple hotspot at the touch, shows the press and the
                        // action layout, records the raw start point and starts a fresh tracker;
                        // returning true keeps the rest of the gesture coming to this listener.
                        case MotionEvent.ACTION_DOWN:
                            rippleDrawable.setHotspot(event.getX(), event.getY());
                            rippleDrawable.setState(pressedState);
                            actionLayout.setVisibility(View.VISIBLE);
                            downX = event.getRawX();
                            downY = event.getRawY();
                            velocityTracker = VelocityTracker.obtain();
                            velocityTracker.addMovement(event);
                            wasHandled = true;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // A MOVE arriving with no tracker, meaning no DOWN was recorded, is
                            // dropped.
                            if (velocityTracker == null) break;
                            velocityTracker.addMovement(event);
                            float deltaX = event.getRawX() - downX;
                            float deltaY = event.getRawY() - downY;
                            // Starts a swipe once the horizontal move exceeds slop and the
                            // vertical move is under half of it: with slop 16, dx 40 and dy 15
                            // qualify (15 < 20), while dx 40 and dy 25 do not.
                            if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                                isSwiping = true;
                                rippleDrawable.setState(drawableState);
                                // From here on the parent list cannot take the gesture for
                                // vertical scrolling.
                                recyclerView.requestDisallowInterceptTouchEvent(true);
                                MotionEvent cancelEvent = MotionEvent.obtain(event);
                                // Sends the content view a copy of this event changed to CANCEL,
                                // keeping the pointer index, so its own press or scroll handling
                                // stops while the card moves; the copy is recycled right after
                                // because it was obtained from the pool.
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                                contentView.onTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                            }

                            if (isSwiping) {
                                // Remembered so offsetLocation shifts later events by the same
                                // amount as the drag.
                                translationOffset = deltaX;

                                // Toward a missing neighbour the drag is capped at maxOffset: with
                                // width 1080, deltaX -500 and no right card, the content stops at
                                // max(-360, -500) = -360 and no neighbour moves.
                                if (!hasRight && deltaX < 0) {
                                    // No right neighbor: limit the drag
                                    contentView.setTranslationX(Math.max(-maxOffset, deltaX));
                                } else if (!hasLeft && deltaX > 0) {
                                    // No left neighbor: limit the drag
                                    contentView.setTranslationX(Math.min(maxOffset, deltaX));
                                } else {
                                    contentView.setTranslationX(deltaX);
                                    if (hasRight) {
                                        // Each neighbour trails the content by a full width plus
                                        // the corner radius: with deltaX -200, width 1080 and
                                        // radius 24, the right card sits at 904 and the left at
                                        // -1304.
                                        rightView.setTranslationX(deltaX + contentWidth + cornerRadius);
                                    }
                                    if (hasLeft) {
                                        leftView.setTranslationX(deltaX - contentWidth - cornerRadius);
                                    }
                                }
                                wasHandled = true;
                            }
                            break;

                        // UP ends the gesture in one of three ways: a tap, a page switch, or
                        // settling back; the fields are reset at the end in every case that has a
                        // tracker.
                        case MotionEvent.ACTION_UP:
                            rippleDrawable.setState(drawableState);
                            if (velocityTracker == null) {
                                actionLayout.setVisibility(View.INVISIBLE);
                                break;
                            }
                            float upDeltaX = event.getRawX() - downX;
                            float upDeltaY = event.getRawY() - downY;
                            // A tap needs both axes within slop, measured from DOWN to UP in raw
                            // coordinates.
                            if (Math.abs(upDeltaX) <= touchSlop && Math.abs(upDeltaY) <= touchSlop) {
                                // Tap without movement
                                rippleDrawable.setVisible(false, false);
                                view.playSoundEffect(SoundEffectConstants.CLICK);
                                // Before leaving the swipe view, each neighbour's card gets the
                                // corner radius and is shrunk to 0.6.
                                if (hasRight) {
                                    CustomMCV rightCard = rightView.findViewById(R.id.cardView);
                                    rightCard.setRadius(cornerRadius);
                                    rightCard.updateShape();
                                    rightView.setScaleX(0.6f);
                                    rightView.setScaleY(0.6f);
                                }
                                if (hasLeft) {
                                    CustomMCV leftCard = leftView.findViewById(R.id.cardView);
                                    leftCard.setRadius(cornerRadius);
                                    leftCard.updateShape();
                                    leftView.setScaleX(0.6f);
                                    leftView.setScaleY(0.6f);
                                }
                                BrowserTabAction fullPlayerHost = (BrowserTabAction) host;
                                // The tap collapses the tab: the browser is marked inactive and
                                // the reader's active tab is cleared before the carousel animates.
                                fullPlayerHost.browser.isActive = false;
                                fullPlayerHost.browser.reader.activeTab = null;
                                // Keyboard hiding is wrapped so any exception it throws is
                                // swallowed and the remaining steps still run.
                                try {
                                    InputMethodManager imm = (InputMethodManager) fullPlayerHost.browser.reader.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null) {
                                        imm.hideSoftInputFromWindow(fullPlayerHost.browser.urlEditText.getWindowToken(), 0);
                                    }
                                } catch (Exception ex) {
                                }
                                fullPlayerHost.browser.searchPanel.setVisibility(View.VISIBLE);
                                fullPlayerHost.browser.isContentVisible = true;
                                // The tab's web view is paused when it leaves the full view,
                                // matching the onResume a page switch calls on a neighbour.
                                fullPlayerHost.browser.webView.onPause();
                                // The carousel runs its dismiss animation with an ActionCallback
                                // built from the host and 5.
                                fullPlayerHost.browser.reader.carousel.animateDismiss(new ActionCallback(fullPlayerHost, 5));
                            } else {
                                velocityTracker.addMovement(event);
                                // Velocity is computed in pixels per second, the same unit as
                                // minFlingVelocity.
                                velocityTracker.computeCurrentVelocity(1000);
                                float velocityX = velocityTracker.getXVelocity();
                                float absVelocityX = Math.abs(velocityX);
                                // towardLeft means toward the left neighbour (a rightward drag).
                                boolean switchPage = false, towardLeft = false;

                                // A long enough drag, or a fling in the drag's direction, switches the page
                                if (Math.abs(upDeltaX) > maxOffset && isSwiping) {
                                    // A drag longer than a third of the width switches page
                                    // whatever the speed; rightward (positive) drags head for the
                                    // left neighbour.
                                    switchPage = true;
                                    if (upDeltaX > 0) {
                                        towardLeft = true;
                                    }
                                } else if (minFlingVelocity <= absVelocityX && isSwiping) {
                                    // A short drag switches only when the fling goes the drag's
                                    // way: drag -100 with velocity -3000 switches to the right
                                    // neighbour, while drag -100 with velocity +3000 makes
                                    // switchPage false and the card settles back.
                                    switchPage = velocityX < 0 == upDeltaX < 0;
                                    towardLeft = velocityX > 0;
                                }

                                if (switchPage) {
                                    // A switch toward a side with no neighbour falls through to
                                    // settle instead.
                                    if (towardLeft && hasLeft) {
                                        if (hasRight) {
                                            CustomMCV rightCard = rightView.findViewById(R.id.cardView);
                                            rightCard.setRadius(cornerRadius);
                                            rightCard.updateShape();
                                            rightView.setScaleX(0.6f);
                                            rightView.setScaleY(0.6f);
                                        }
                                        // Moving to the left card slides the content out to
                                        // +contentWidth while the left card comes in to 0.
                                        selectPage(contentView, leftView, contentWidth, leftIndex);
                                    } else if (hasRight && !towardLeft) {
                                        if (hasLeft) {
                                            CustomMCV leftCard = leftView.findViewById(R.id.cardView);
                                            leftCard.setRadius(cornerRadius);
                                            leftCard.updateShape();
                                            leftView.setScaleX(0.6f);
                                            leftView.setScaleY(0.6f);
                                        }
                                        // Moving to the right card slides the content out to
                                        // -contentWidth.
                                        selectPage(contentView, rightView, -contentWidth, rightIndex);
                                    } else {
                                        settle(leftView, rightView, hasRight, hasLeft);
                                    }
                                } else if (isSwiping) {
                                    settle(leftView, rightView, hasRight, hasLeft);
                                } else {
                                    // Reached when the finger left slop without ever passing the
                                    // horizontal test, for example a mostly vertical move; nothing
                                    // was translated, so only the action layout is hidden.
                                    actionLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                            // The tracker goes back to the pool and every gesture field returns to
                            // its start value, so the next DOWN binds neighbours afresh.
                            velocityTracker.recycle();
                            velocityTracker = null;
                            isInitialized = false;
                            translationOffset = 0;
                            downX = 0;
                            downY = 0;
                            isSwiping = false;
                            break;

                        // CANCEL always settles, since no switch decision can be made without a
                        // release.
                        case MotionEvent.ACTION_CANCEL:
                            rippleDrawable.setState(drawableState);
                            if (velocityTracker == null) {
                                actionLayout.setVisibility(View.INVISIBLE);
                                break;
                            }
                            settle(leftView, rightView, hasRight, hasLeft);
                            velocityTracker.recycle();
                            velocityTracker = null;
                            isInitialized = false;
                            translationOffset = 0;
                            downX = 0;
                            downY = 0;
                            isSwiping = false;
                            break;
                    }
                    return wasHandled;
                }
                break;
            case 2:
                // Mode 2 records the start point and claims the gesture so it also receives the
                // UP.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    return true;
                }
                // The UP counts only when it stays within slop on both axes and the host reports
                // ready; any other event falls through to return false.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getRawX() - downX) <= touchSlop
                        && Math.abs(event.getRawY() - downY) <= touchSlop && ((BrowserTabAction) host).isReady()) {
                    view.playSoundEffect(SoundEffectConstants.CLICK);
                    ((BrowserTabAction) host).stopAll();
                    return true;
                }
                break;
            default:
                // Mode 1 acts only while the host reports ready, where mode 0 checks the carousel
                // instead.
                if (((BrowserTabAction) host).isReady()) {
                    boolean wasHandled = false;
                    int eventAction = event.getActionMasked();
                    event.offsetLocation(translationOffset, 0);

                    if (!isInitialized) {
                        isInitialized = true;
                        contentWidth = contentView.getWidth();
                        maxOffset = contentWidth / 3f;

                        int itemCount = pagerAdapter.getItemCount();
                        int selectedIndex = pagerAdapter.selectedIndex;

                        if (itemCount > 1) {
                            pagerAdapter.detachViews(pagerAdapter.recycler);
                            pagerAdapter.attachView(pagerAdapter.selectedView);

                            // Prepare left page
                            leftIndex = selectedIndex - 1;
                            if (leftIndex > -1) {
                                leftView = pagerAdapter.bindCard(leftIndex);
                                leftView.setTranslationX(-contentWidth);
                                hasLeft = true;
                            } else {
                                leftView = null;
                                hasLeft = false;
                            }

                            // Prepare right page
                            rightIndex = selectedIndex + 1;
                            if (rightIndex < itemCount) {
                                rightView = pagerAdapter.bindCard(rightIndex);
                                rightView.setTranslationX(contentWidth);
                                hasRight = true;
                            } else {
                                rightView = null;
                                hasRight = false;
                            }
                        } else {
                            // At most one item: clear neighbor state so no neighbor logic runs
                            hasLeft = false;
                            hasRight = false;
                            leftView = null;
                            rightView = null;
                            leftIndex = 0;
                            rightIndex = 0;
                        }
                    }

                    switch (eventAction) {
                        case MotionEvent.ACTION_DOWN:
                            rippleDrawable.setHotspot(event.getX(), event.getY());
                            rippleDrawable.setState(pressedState);
                            actionLayout.setVisibility(View.VISIBLE);
                            downX = event.getRawX();
                            downY = event.getRawY();
                            velocityTracker = VelocityTracker.obtain();
                            velocityTracker.addMovement(event);
                            wasHandled = true;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (velocityTracker == null) break;
                            velocityTracker.addMovement(event);
                            float deltaX = event.getRawX() - downX;
                            float deltaY = event.getRawY() - downY;
                            if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                                isSwiping = true;
                                rippleDrawable.setState(drawableState);
                                recyclerView.requestDisallowInterceptTouchEvent(true);
                                MotionEvent cancelEvent = MotionEvent.obtain(event);
                                cancelEvent.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                                contentView.onTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                            }

                            if (isSwiping) {
                                translationOffset = deltaX;

                                if (!hasRight && deltaX < 0) {
                                    // No right neighbor: limit the drag
                                    contentView.setTranslationX(Math.max(-maxOffset, deltaX));
                                } else if (!hasLeft && deltaX > 0) {
                                    // No left neighbor: limit the drag
                                    contentView.setTranslationX(Math.min(maxOffset, deltaX));
                                } else {
                                    contentView.setTranslationX(deltaX);
                                    if (hasRight) {
                                        rightView.setTranslationX(deltaX + contentWidth + cornerRadius);
                                    }
                                    if (hasLeft) {
                                        leftView.setTranslationX(deltaX - contentWidth - cornerRadius);
                                    }
                                }
                                wasHandled = true;
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            rippleDrawable.setState(drawableState);
                            if (velocityTracker == null) {
                                actionLayout.setVisibility(View.INVISIBLE);
                                break;
                            }
                            float upDeltaX = event.getRawX() - downX;
                            float upDeltaY = event.getRawY() - downY;
                            // switchLeft plays the role of mode 0's switchPage (whether to change
                            // page) and switchRight that of towardLeft (a rightward drag, heading
                            // for the left neighbour).
                            boolean switchLeft = false, switchRight = false;
                            // A tap here hides the action layout, shrinks the neighbours like mode
                            // 0 does, and then calls the host's load instead of collapsing the
                            // tab.
                            if (Math.abs(upDeltaX) <= touchSlop && Math.abs(upDeltaY) <= touchSlop) {
                                // Tap without movement
                                rippleDrawable.setVisible(false, false);
                                view.playSoundEffect(SoundEffectConstants.CLICK);
                                actionLayout.setVisibility(View.INVISIBLE);
                                if (hasRight) {
                                    CustomMCV rightCard = rightView.findViewById(R.id.cardView);
                                    rightCard.setRadius(cornerRadius);
                                    rightCard.updateShape();
                                    rightView.setScaleX(0.6f);
                                    rightView.setScaleY(0.6f);
                                }
                                if (hasLeft) {
                                    CustomMCV leftCard = leftView.findViewById(R.id.cardView);
                                    leftCard.setRadius(cornerRadius);
                                    leftCard.updateShape();
                                    leftView.setScaleX(0.6f);
                                    leftView.setScaleY(0.6f);
                                }
                                ((BrowserTabAction) host).load();
                            } else {
                                velocityTracker.addMovement(event);
                                velocityTracker.computeCurrentVelocity(1000);
                                float velocityX = velocityTracker.getXVelocity();
                                float absVelocityX = Math.abs(velocityX);
                                // A long enough drag, or a fling in the drag's direction, switches the page
                                if (Math.abs(upDeltaX) > maxOffset && isSwiping) {
                                    switchLeft = true;
                                    // Same length rule as mode 0: past maxOffset a positive drag
                                    // selects the left neighbour and a negative one the right.
                                    if (upDeltaX > 0) switchRight = true;
                                } else if (minFlingVelocity <= absVelocityX && isSwiping) {
                                    switchLeft = velocityX < 0 == upDeltaX < 0;
                                    // Same direction match as mode 0: only a fling that agrees in
                                    // sign with the drag switches page.
                                    switchRight = velocityX > 0;
                                }

                                if (switchLeft) {
                                    if (switchRight && hasLeft) {
                                        if (hasRight) {
                                            CustomMCV rightCard = rightView.findViewById(R.id.cardView);
                                            rightCard.setRadius(cornerRadius);
                                            rightCard.updateShape();
                                            rightView.setScaleX(0.6f);
                                            rightView.setScaleY(0.6f);
                                        }
                                        // Left neighbour chosen, so the content leaves to
                                        // +contentWidth.
                                        selectPage(contentView, leftView, contentWidth, leftIndex);
                                    } else if (hasRight && !switchRight) {
                                        if (hasLeft) {
                                            CustomMCV leftCard = leftView.findViewById(R.id.cardView);
                                            leftCard.setRadius(cornerRadius);
                                            leftCard.updateShape();
                                            leftView.setScaleX(0.6f);
                                            leftView.setScaleY(0.6f);
                                        }
                                        selectPage(contentView, rightView, -contentWidth, rightIndex);
                                    } else {
                                        // Settles when the switch points toward a side that has no
                                        // card.
                                        settle(leftView, rightView, hasRight, hasLeft);
                                    }
                                } else if (isSwiping) {
                                    settle(leftView, rightView, hasRight, hasLeft);
                                } else {
                                    actionLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                            velocityTracker.recycle();
                            velocityTracker = null;
                            isInitialized = false;
                            translationOffset = 0;
                            downX = 0;
                            downY = 0;
                            isSwiping = false;
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            rippleDrawable.setState(drawableState);
                            if (velocityTracker == null) {
                                actionLayout.setVisibility(View.INVISIBLE);
                                break;
                            }
                            settle(leftView, rightView, hasRight, hasLeft);
                            velocityTracker.recycle();
                            velocityTracker = null;
                            isInitialized = false;
                            translationOffset = 0;
                            downX = 0;
                            downY = 0;
                            isSwiping = false;
                            break;
                    }
                    return wasHandled;
                }
        }

        // Reached by a failed gate, a mode 2 event other than DOWN or a qualifying tap, and any
        // event mode 0 or 1 does not return from.
        return false;
    }

    /**
     * Makes pageView the carousel's selection at index and animates the switch: the content slides
     * to endOffset (+width for the left card, -width for the right) while the page slides to 0,
     * both over 175 ms, and the content animation's end action runs SwipeCleanupTask to finish up.
     */
    public void selectPage(View contentView, View pageView, float endOffset, int index) {
        switch (mode){
            case 0:
                // Entering the neighbor: mark it as the newly selected card
                pagerAdapter.selectedView = pageView;
                // The adapter's selected view and index are updated before applySelection so both
                // agree once the animation starts.
                pagerAdapter.selectedIndex = index;
                pagerAdapter.applySelection(pageView);
                // The outgoing browser's keyboard and web view are handled first, then the
                // incoming card's web view is resumed.
                TabViewHolder.hideKeyboardAndPause(((BrowserTabAction) host).browser);
                CustomMCV mcv = pageView.findViewById(R.id.cardView);
                BrowserTabAction Neighbor = (BrowserTabAction) mcv.tabAction;
                Neighbor.browser.webView.onResume();

                // SwipeCleanupTask in mode 0 hides a view inside the new card, marks its tab as
                // shown and clears the adapter's animating flag.
                contentView.animate().translationX(endOffset).setDuration(175).withEndAction(new SwipeCleanupTask(pagerAdapter, mcv, 0)).start();
                // Slide neighbor in to fill screen
                pageView.animate().translationX(0).setDuration(175).start();
                break;
            default:
                // Entering the neighbor: mark it as the newly selected card
                pagerAdapter.selectedView = pageView;
                pagerAdapter.selectedIndex = index;
                pagerAdapter.applySelection(pageView);
                ((BrowserTabAction) host).restore();
                // The incoming tab is found through the tab action attached to its card view, as
                // in mode 0.
                CustomMCV Card = pageView.findViewById(R.id.cardView);
                BrowserTabAction neighbor = (BrowserTabAction) Card.tabAction;
                neighbor.browser.webView.onResume();

                // Mode 1 passes 1 to SwipeCleanupTask, which runs the same steps as mode 0 does.
                contentView.animate().translationX(endOffset).setDuration(175).withEndAction(new SwipeCleanupTask(pagerAdapter, Card, 1)).start();
                // Slide neighbor in to fill screen
                pageView.animate().translationX(0).setDuration(175).start();
                break;
        }
    }
}
