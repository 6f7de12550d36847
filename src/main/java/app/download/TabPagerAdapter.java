package app.download;

import androidx.viewpager2.adapter.c_2;

import base.HostActivity;

/**
 * Pager adapter that always has exactly two pages.
 */
public final class TabPagerAdapter extends c_2 {
   @Override
   public final int getItemCount() {
      return 2;
   }

   public TabPagerAdapter(HostActivity activity) {
      super(activity);
   }
}
