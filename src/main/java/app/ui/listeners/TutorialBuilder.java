/*
 * Acts as an animator callback for an action bar context view and as a builder for a tutorial
 * overlay that highlights a target with a shape. The Activity constructor creates and wires the
 * overlay. prepareOverlay later picks the highlight shape from shapeType and supplies a reveal
 * animation if none is set. In the callback role, onStart clears dismissing, onCancel sets it, and
 * onEnd does nothing while it is set.
 */
package app.ui.listeners;

import viewanim.AnimatorCallback;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import animation.RevealAnimationFactory;

import com.google.android.material.button.MaterialButton;

import geometry.DefaultShape;

import shapes.PathShape;
import shapes.RadiusShape;
import shapes.RectShape;
import shapes.Shape;

import targets.TargetHolder;
import targets.ViewTarget;

import views.ViewWrapper;

public final class TutorialBuilder implements AnimatorCallback {
    /**
     * Set by onCancel and cleared by onStart; also passed to RectShape when shapeType is 1.
     */
    public boolean dismissing;
    public final View view;
    /**
     * 1 selects a rectangle, 2 DefaultShape, 3 PathShape, and any other value, including the
     * initial 0, a circle.
     */
    public int shapeType;

    public TutorialBuilder(ViewWrapper wrapper) {
        dismissing = false;
        shapeType = 0;
        // The wrapper must itself be a View, or this cast throws.
        view = (View) wrapper;
    }

    public TutorialBuilder(Activity activity) {
        DownloadScreen locTutorLayoutCls =
                new DownloadScreen(activity);
        locTutorLayoutCls.shown = false;
        locTutorLayoutCls.setWillNotDraw(false);

        dismissing = false;
        shapeType = 0;
        // Tag 0 makes every layout pass reapply the overlay's target.
        locTutorLayoutCls.layoutListener = new TaggedLayoutListener(locTutorLayoutCls, 0);
        locTutorLayoutCls.getViewTreeObserver().addOnGlobalLayoutListener(
                locTutorLayoutCls.layoutListener);
        locTutorLayoutCls.setOnTouchListener(locTutorLayoutCls);
        // Starts invisible; nothing in this constructor makes it visible.
        locTutorLayoutCls.setVisibility(View.INVISIBLE);
        View layout =
                LayoutInflater.from(locTutorLayoutCls.getContext()).inflate(2131427528, locTutorLayoutCls, true);
        locTutorLayoutCls.panel = layout.findViewById(2131231167);
        locTutorLayoutCls.titleView = layout.findViewById(2131231170);
        locTutorLayoutCls.messageView = layout.findViewById(2131231168);
        locTutorLayoutCls.actionButton = (MaterialButton) layout.findViewById(2131231169);
        locTutorLayoutCls.actionButton.setOnClickListener(new ClickHandler(locTutorLayoutCls, 0));
        view = locTutorLayoutCls;
    }

    public TutorialBuilder(ActionBarContextView actionBarContextView) {
        // shapeType keeps its field default of 0 here.
        view = actionBarContextView;
        dismissing = false;
    }

    @Override
    public void onEnd() {
        // A cancel since the last start skips the end handling entirely.
        if (dismissing) return;
        ActionBarContextView actionBarContextView = (ActionBarContextView) view;
        actionBarContextView.p = null;
        ActionBarContextView.b(actionBarContextView, shapeType);
    }

    @Override
    public void onCancel() {
        dismissing = true;
    }

    @Override
    public void onStart() {
        ActionBarContextView.a((ActionBarContextView) view);
        dismissing = false;
    }

    public DownloadScreen prepareOverlay() {
        // Throws ClassCastException unless this builder wraps a DownloadScreen, as the Activity
        // constructor ensures.
        DownloadScreen overlay = (DownloadScreen) view;
        Shape shape;
        // The shape is built only once; later calls keep it even if shapeType changes.
        if (overlay.shape == null) {

            int shpType = shapeType;
            if (shpType == 1) {
                TargetHolder targetHolder = overlay.target;
                Rect rect = ((ViewTarget) targetHolder).getBounds();
                shape = new RectShape(rect, dismissing);
            } else if (shpType != 2) {
                if (shpType != 3) {
                    Rect rect = ((ViewTarget) overlay.target).getBounds();
                    // Radius is half the larger side, so bounds of 120 by 80 give 60.
                    int radius = Math.max(rect.width(),
                            rect.height()) / 2;

                    RadiusShape radiusShape = new RadiusShape(0);
                    shape = radiusShape;
                    radiusShape.radius = radius;
                } else {
                    shape = new PathShape(overlay.target);
                }
            } else {
                shape = new DefaultShape(0);
            }
            overlay.setShape(shape);
        }

        if (overlay.animationFactory == null) {
            overlay.setAnimationFactory(new RevealAnimationFactory());
        }

        // Runs on every call and refreshes the existing shape even when no new shape was built.
        overlay.shape.update();
        return overlay;
    }
}
