/*
 * Left out of the build: library code R8 inlined into FirstActivity. Lines 985-1006 are the body of
 * TabLayoutMediator.attach() (now `new TabLayoutMediator(tabs, pager, strategy).attach()`), the availability
 * line belongs to the ad SDK's adaptive banner size, and the back callback was a FragmentManager callback
 * merged with the app's (written in FirstActivity.onCreate as an OnBackPressedCallback). Kept verbatim.
 */
import mediation.TabMediator;
import availability.AvailabilityHelper;
import services.AvailabilityChecker;
import listing.BaseListAdapter;
import tabs.TabPageCallback;

        AvailabilityChecker availabilityChecker = AvailabilityHelper.INSTANCE;

        // Back handling goes through the dispatcher callback registered here, tied to this
        // activity's lifecycle.
        androidx.fragment.app.BackPressCallback backPressCallback = new androidx.fragment.app.BackPressCallback(this, 1);
        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        // Links the tabs with the pager pages
        ViewPager2 viewPager = pager;
        TabMediator tabMediator = new TabMediator(tabs, viewPager, new FirstActivityCallbacks(this, 6));
        // Attaching twice or without an adapter is a programming error and throws
        // IllegalStateException.
        if (tabMediator.attached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        if ((tabMediator.adapter = viewPager.getAdapter()) == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        /**
         * Marked attached before the listeners are added, so a second attach throws even if a
         * later step fails.
         */
        tabMediator.attached = true;
        /**
         * These two listeners keep both sides in step: a page change moves the tab, and a tab
         * selection moves the page.
         */
        viewPager.registerOnPageChangeCallback(new TabPageCallback(tabs));
        tabs.addOnTabSelectedListener(new TabSelectListener(viewPager, 1));
        // The data observer re-populates the tabs when the pager adapter's data changes.
        androidx.viewpager2.adapter.PagerDataObserver dataObserver = new androidx.viewpager2.adapter.PagerDataObserver(tabMediator, 2);
        ((BaseListAdapter) tabMediator.adapter).addDataObserver(dataObserver);
        /**
         * Tabs are built after the data observer is registered, so any later adapter change
         * repopulates them.
         */
        tabMediator.populateTabs();
        // Puts the tab indicator on the current page with no offset before the selection listener
        // is added.
        tabs.setScrollPosition(viewPager.getCurrentItem(), 0.0F, true, true, true);
