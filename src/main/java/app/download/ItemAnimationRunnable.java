/*
 * Runs one of several short animations on a BottomBarCarousel item view, chosen by kind. Every
 * kind shrinks the view to 60% scale. Kinds 0 to 4 animate over 75 ms while sliding the view to
 * the carousel's right offset, its left offset or back to zero. Kinds 2 and 4 also give the
 * animator a StateResetRunnable as its end action. Any other kind sets the scale at once, restyles
 * the inner card with the carousel's elevation and collapsed radius, and passes the view to
 * setupCard.
 */
package app.download;

import android.view.View;

import talnoTro.gdm.R;
import talnoTro.gdm.activities.CustomMCV;

public final class ItemAnimationRunnable implements Runnable {

    public final BottomBarCarousel object;
    public final int kind;
    public final View view;

    public ItemAnimationRunnable(BottomBarCarousel object, View view, int kind){
        this.kind = kind;
        this.object = object;
        this.view = view;
    }

    @Override
    public void run() {

        final BottomBarCarousel object = this.object;
        final View view = this.view;

        switch(this.kind){

            // Only kind 0 slides toward rightOffset.
            case 0:{

                view.animate()
                        .scaleX(0.6f)
                        .scaleY(0.6f)
                        .translationX(object.rightOffset)
                        .setDuration(75)
                        .start();

                break;

            }
            // Kinds 1 and 3 run the same slide toward leftOffset.
            case 1:{

                view.animate()
                        .scaleX(0.6f)
                        .scaleY(0.6f)
                        .translationX(object.leftOffset)
                        .setDuration(75)
                        .start();

                break;

            }
            case 2:{

                // The reset runs only after the view is back at zero offset; it gets 1 for this
                // kind and 2 for kind 4.
                view.animate()
                        .scaleX(0.6f)
                        .scaleY(0.6f)
                        .translationX(0f)
                        .setDuration(75)
                        .withEndAction(new StateResetRunnable(object,1))
                        .start();

                break;

            }
            case 3:{

                view.animate()
                        .scaleX(0.6f)
                        .scaleY(0.6f)
                        .translationX(object.leftOffset)
                        .setDuration(75)
                        .start();

                break;

            }
            case 4:{

                view.animate()
                        .scaleX(0.6f)
                        .scaleY(0.6f)
                        .translationX(0f)
                        .setDuration(75)
                        .withEndAction(new StateResetRunnable(object,2))
                        .start();

                break;

            }
            default:{

                // In this branch the scale is set directly, without animation, before the card is
                // restyled.
                view.setScaleX(0.6f);
                view.setScaleY(0.6f);

                CustomMCV card = view.findViewById(R.id.cardView);
                card.setCardElevation(object.elevation);
                card.setRadius(object.collapsedRadius);
                card.refresh();

                // Carousel setup comes last, after the card already has its collapsed elevation
                // and radius.
                object.setupCard(view, object.recycler);

                break;

            }

        }

    }


}
