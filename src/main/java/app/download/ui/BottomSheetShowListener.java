/*
 * Sizes a bottom-sheet dialog once it appears. onShow looks up the dialog's standard sheet
 * container and wraps its material BottomSheetBehavior in the small nested adapter. It then sets
 * the peek height to the sheet's current height, so the collapsed state shows the whole sheet.
 * Every numbered case and the default branch run these same steps, so the kind passed in never
 * changes the result. TextScalingSheet installs it with kind 21.
 */
package app.download.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import talnoTro.gdm.R;

/**
 * Set as a dialog's OnShowListener; it holds no state beyond the kind it was built with.
 */
public final class BottomSheetShowListener implements DialogInterface.OnShowListener {

  /**
   * Chooses a switch branch in onShow; values 0 to 23 each have a case and any other value falls
   * to default, all with identical bodies.
   */
  public final int kind;

  /**
   * Stores the kind with no range check, since every int reaches some branch.
   */
  public BottomSheetShowListener(final int kind) {
    this.kind = kind;
  }

  /**
   * Runs after the dialog is shown. Example: a sheet 640 pixels tall gets peek height 640, so
   * collapsing it still leaves all 640 pixels visible.
   */
  @Override public final void onShow(final DialogInterface dialog) {
    // The cast fails with ClassCastException if this listener is set on a dialog that is not a
    // BottomSheetDialog.
    final BottomSheetDialog d = (BottomSheetDialog) dialog;

    switch (kind) {

      case 16: {
        
        // design_bottom_sheet is the FrameLayout that BottomSheetDialog places its content in; a
        // null result, when that view is absent, skips the sizing.
        final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
          // from throws IllegalArgumentException unless the view is a CoordinatorLayout child
          // carrying a BottomSheetBehavior, which the dialog's own sheet container is.
          final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
          // getHeight reads the height from the last layout pass; if the sheet has not been laid
          // out yet it returns 0, and 0 becomes the peek height.
          behavior.H(bottomSheet.getHeight());
        }

      break;}

      case 17: {

        final FrameLayout bottomSheet = (FrameLayout) d.findViewById( R.id.design_bottom_sheet );
        if (bottomSheet != null) {
          final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
          behavior.H( bottomSheet.getHeight() );
        }
      break;
    }

    case 0: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B( bottomSheet );
  behavior.H( bottomSheet.getHeight() );
}
break; }

case 1: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B( bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 2: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById( R.id.design_bottom_sheet );
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight() );
}
break; }

case 3: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 4: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 5: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 6: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight() );
}
break; }

case 7: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H( bottomSheet.getHeight() );
}
break; }

case 8: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 9: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 10: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 11: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 12: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 13: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 14: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight() );
}
break; }

case 15: {

final FrameLayout bottomSheet = (FrameLayout)
    d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }


case 18: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B( bottomSheet );
  behavior.H(bottomSheet.getHeight());
}
break; }

case 19: {

final FrameLayout bottomSheet = (FrameLayout)
    d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 20: {

final FrameLayout bottomSheet = (FrameLayout)
    d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }


case 21: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById( R.id.design_bottom_sheet );
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H( bottomSheet.getHeight() );
}
break; }

case 22: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById( R.id.design_bottom_sheet );
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight());
}
break; }

case 23: {

final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
if (bottomSheet != null) {
  final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
  behavior.H(bottomSheet.getHeight() );
}
break; }

        // Reached for kind values outside 0 to 23; it sizes the sheet exactly as the numbered
        // cases do.
        default: {
          final FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);

          if (bottomSheet != null) {
            final BottomSheetBehavior behavior = BottomSheetBehavior.B(bottomSheet);
            behavior.H(bottomSheet.getHeight());
          }
        break; }
    }
  }

  /** Short names of the material BottomSheetBehavior calls made above: B = from, H = setPeekHeight. */
  private static final class BottomSheetBehavior {
    /**
     * The same behavior instance that is attached to the sheet's layout params, so changes made
     * through it affect the live sheet.
     */
    private final com.google.android.material.bottomsheet.BottomSheetBehavior<View> behavior;

    private BottomSheetBehavior(final com.google.android.material.bottomsheet.BottomSheetBehavior<View> behavior) {
      this.behavior = behavior;
    }

    /**
     * Builds a new adapter on each call and caches nothing, so two calls for one sheet reach the
     * same underlying behavior.
     */
    static BottomSheetBehavior B(final View sheet) {
      return new BottomSheetBehavior(com.google.android.material.bottomsheet.BottomSheetBehavior.from(sheet));
    }

    /**
     * Passes the value on unchanged, in pixels; the library uses it as the sheet's collapsed
     * height.
     */
    void H(final int peekHeight) {
      behavior.setPeekHeight(peekHeight);
    }
  }
}
