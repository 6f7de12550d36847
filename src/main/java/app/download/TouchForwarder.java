/*
 * Forwards touches from a view to another object, chosen by kind: kind 0 feeds a TabViewHolder's
 * gesture detector, and kind 1 redispatches the event to a VideoGestureController's hintView.
 */
package app.download;

import android.view.MotionEvent;
import android.view.View;


public final class TouchForwarder implements View.OnTouchListener{

    public final int kind;
    public final Object target;

    public TouchForwarder( Object object, int kind){

        this.kind = kind;
        this.target = object;

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (this.kind){

            case 0:{

                ((TabViewHolder)this.target).gestureDetector.onTouchEvent(motionEvent);
                // Returns false so the touched view still handles the event after the detector has
                // seen it.
                return false;

            }
            case 1:{

                VideoGestureController controller2 = (VideoGestureController) this.target;

                try{

                    controller2.hintView.dispatchTouchEvent(motionEvent);

                }

                catch(Exception ignored){
                }

                // Consumes the event even when the dispatch threw.
                return true;

            }

            default:{

                return false;

            }
        }

    }
}
