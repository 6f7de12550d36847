/*
 * Left out of the build: kinds 0 and 1 of ToastTask are library runnables R8 merged into it (a fonts
 * callback failure delivery and SideSheetBehavior settling). They reach private library members; no app
 * code constructs them. Kept verbatim for reference.
 */
import android.view.View;
import com.google.android.material.sidesheet.SideSheetBehavior;

            /**
             * target is cast to the type its kind expects, so a kind paired with the wrong target
             * throws ClassCastException.
             */
            case 0:
                ((ColorMath) target).deliverFailure(value);
                break;
            case 1:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                View view = (View) sideSheetBehavior.p.get();
                // Nothing happens when the lookup yields null.
                if (view != null) {
                    sideSheetBehavior.z(view, value, false);
                    break;
                }
                break;
