/*
 * Resets flags on a BottomBarCarousel, chosen by mode. Mode 0 clears only the animating flag.
 * Every other mode sets currentIndex to -1 and updating to false, and each assignment is wrapped
 * so that an exception is caught, the same assignment is tried once more, and a second failure is
 * ignored.
 */
package app.download;

public final class StateResetRunnable implements Runnable {
    public final int mode;
    public final BottomBarCarousel target;

    public StateResetRunnable(BottomBarCarousel target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Leaves currentIndex and updating untouched.
                this.target.animating = false;
                break;
            case 1:
                // Mode 1 and the default case run identical steps.
                BottomBarCarousel carousel = this.target;
                try {
                    carousel.currentIndex = -1;
                } catch (Exception e) {
                    try {
                        carousel.currentIndex = -1;
                    } catch (Exception e2) {}
                }
                // Runs even if both attempts to set currentIndex threw, because each assignment
                // has its own try.
                try {
                    carousel.updating = false;
                } catch (Exception e) {
                    try {
                        carousel.updating = false;
                    } catch (Exception e2) {}
                }
                break;
            default:
                BottomBarCarousel carousel2 = this.target;
                try {
                    carousel2.currentIndex = -1;
                } catch (Exception e) {
                    try {
                        carousel2.currentIndex = -1;
                    } catch (Exception e2) {}
                }
                try {
                    carousel2.updating = false;
                } catch (Exception e) {
                    try {
                        carousel2.updating = false;
                    } catch (Exception e2) {}
                }
                break;
        }
    }
}
