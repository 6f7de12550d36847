/*
 * Left out of the build: kind 1 of TabSelectListener was TabLayout.ViewPagerOnTabSelectedListener, R8-merged
 * library code (ViewPager2 internals); TabLayoutMediator.attach() adds the real one. Kept verbatim.
 */
import pager.ViewPagerDragState;

    		default:{
                // In this kind the host must be a ViewPager2; any other host throws
                // ClassCastException.
                final var view = (ViewPager2) host;
                final var position = tab.position;
                var x = view.x;
                var pos = ((ViewPagerDragState)x.l);
                // The pager cannot change item mid fake drag, so this fails fast instead of
                // selecting.
                if(pos.isFakeDragging) throw new IllegalStateException("Cannot change current item when ViewPager2 is fake dragging");
                view.b(position);
            }
