/*
 * Supplies the two pages of a ViewPager2 as fragments, each page built from its own fragment
 * class.
 */
package app.download;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TabPagerAdapter extends FragmentStateAdapter {
   @Override
   public final int getItemCount() {
      // Fixed at two to match createFragment, where any position other than 0 yields the second
      // fragment.
      return 2;
   }

   public TabPagerAdapter(FragmentActivity activity) {
      super(activity);
   }

   // Page 0 lists the active downloads, page 1 the completed ones.
   @Override
   public Fragment createFragment(int position) {
      return position == 0 ? new BottomSheetFragment() : new BottomSheetFragment2();
   }
}
