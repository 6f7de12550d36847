/*
 * Left out of the build: TouchForwarder's default kind. Its target (app.input.SearchInputController) is
 * Material's dropdown end-icon delegate (a library internal merged into this class) and reaches private
 * library fields, so it cannot compile against the real jars; Material handles those taps itself.
 */
import app.input.SearchInputController;
            default:{

                final SearchInputController controller = (SearchInputController) this.target;

                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    long elapsed = System.currentTimeMillis() - controller.lastTapTime;
                    // A tap counts as a follow-up only within 300 ms of the last one; a negative
                    // gap from a clock change also disarms it.
                    boolean isWithinTime = elapsed >= 0L && elapsed <= 300L;

                    if (!isWithinTime) {
                        controller.tapArmed = false;
                    }

                    // handleTap sees tapArmed before it is re-armed, so it can tell a quick repeat
                    // tap from a first tap.
                    controller.handleTap();
                    controller.tapArmed = true;
                    controller.lastTapTime = System.currentTimeMillis();

                }

