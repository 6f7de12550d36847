/*
 * Sets up one of two panels of action buttons, chosen by mode. Mode 1 wires the print, link, text,
 * bookmark, find-in-page, speed-dial, home-page and share buttons; any other mode wires the exit,
 * get-pro, history, ads, close, sheet, desktop-site and reload buttons. On each panel, all eight
 * buttons share one ActionClickListener2. That listener is built with this holder, a panel code (9
 * or 8) and the one button whose look that panel can change. Before returning, the constructor
 * reads the adapter's tab state, and in mode 1 its database helper, to pick the starting text and
 * icon of the bookmark, desktop-site and close buttons.
 */
package app.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import talnoTro.gdm.R;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import util.StringChecks;

public final class ActionButtonsHolder extends RecyclerView.ViewHolder {
    public final MainPagerAdapter adapter;
    public final ReaderController controller;
    public ActionButtonsHolder(MainPagerAdapter adapter, View view, int mode) {
        super(view);
        this.adapter = adapter;
        // Copied once from the adapter at construction, so a later change to adapter.controller is
        // not seen through this field.
        this.controller = adapter.controller;
        switch (mode){
            case 1: {
                var printBtn = (MaterialButton) view.findViewById(R.id.action_print);
                var linkBtn = (MaterialButton) view.findViewById(R.id.action_link);
                var textBtn = (MaterialButton) view.findViewById(R.id.action_text);
                MaterialButton bookmarkBtn = (MaterialButton) view.findViewById(R.id.action_bookmark);
                MaterialButton findInPageBtn = (MaterialButton) view.findViewById(R.id.action_findinpage);
                var speedDialBtn = (MaterialButton) view.findViewById(R.id.action_speeddial);
                MaterialButton homePageBtn = (MaterialButton) view.findViewById(R.id.action_homepage);
                var shareBtn = (MaterialButton) view.findViewById(R.id.action_share);
                // A single listener instance serves all eight buttons of this panel; it gets panel
                // code 9 and bookmarkBtn as the button it may relabel.
                final var listener = new ActionClickListener2(this, 9, bookmarkBtn);
                homePageBtn.setOnClickListener(listener);
                bookmarkBtn.setOnClickListener(listener);
                findInPageBtn.setOnClickListener(listener);
                shareBtn.setOnClickListener(listener);
                linkBtn.setOnClickListener(listener);
                printBtn.setOnClickListener(listener);
                textBtn.setOnClickListener(listener);
                speedDialBtn.setOnClickListener(listener);
                var currentUrl = adapter.tabState.currentUrl;
                // When this check fails, the bookmark button keeps the text and icon its layout
                // gives it.
                if(StringChecks.hasText(currentUrl)){
                    // The database lookup for the current URL decides which of two icon and text
                    // pairs the bookmark button shows.
                    boolean isAdded = adapter.dbHelper.hasLink(currentUrl);
                    Context context = adapter.context;
                    Drawable icon;
                    int res;
                    if (isAdded) {
                        icon = ContextCompat.getDrawable(context, 2131165317);
                        res = 2131755080;
                    } else {
                        icon = ContextCompat.getDrawable(context, 2131165316);
                        res = 2131755079;
                    }
                    bookmarkBtn.setText(res);
                    bookmarkBtn.setIcon(icon);
                }
            }
            // Without this break, mode 1 would fall through and also look up the second panel's
            // button ids.
            break;
            default:{
                View exitBtn = (MaterialButton) view.findViewById(R.id.action_exit);
                View getProBtn = (MaterialButton) view.findViewById(R.id.menu_get_pro);
                View historyBtn = (MaterialButton) view.findViewById(R.id.action_history);
                View adsBtn = (MaterialButton) view.findViewById(R.id.action_ads);
                var closeBtn = (MaterialButton) view.findViewById(R.id.action_close);
                MaterialButton sheetBtn = (MaterialButton) view.findViewById(R.id.action_sheet);
                MaterialButton desktopSiteBtn = (MaterialButton) view.findViewById(R.id.action_desktop);
                View reloadBtn = (MaterialButton) view.findViewById(R.id.action_reload);
                var tab = adapter.tabState;
                // Starting label for the desktop-site button; it is replaced only when a tab
                // exists and its isLoaded flag is true.
                int res2 = 2131755353;
                Context context = adapter.context;
                Drawable icon;
                int res;
                // With no tab state, the desktop-site button gets the default text and icon, and
                // the close button gets a different icon and text pair than it gets with a tab.
                if(tab!=null){
                    Drawable stateIcon;
                    // For example, a tab with isLoaded true gets the alternate icon and has res2
                    // replaced; with isLoaded false, res2 keeps its starting value and only the
                    // other icon is used.
                    if (tab.isLoaded) {
                        stateIcon = ContextCompat.getDrawable(context, 2131165374);
                        res2 = 2131755175;
                    } else {
                        stateIcon = ContextCompat.getDrawable(context, 2131165373);
                    }
                    desktopSiteBtn.setText(res2);
                    desktopSiteBtn.setIcon(stateIcon);

                    icon = ContextCompat.getDrawable(context, 2131165336);
                    res = 2131755126;
                }else{
                    Drawable stateIcon = ContextCompat.getDrawable(context, 2131165373);
                    desktopSiteBtn.setText(2131755353);
                    desktopSiteBtn.setIcon(stateIcon);

                    icon = ContextCompat.getDrawable(context, 2131165332);
                    res = 2131755125;
                }
                closeBtn.setText(res);
                closeBtn.setIcon(icon);
                // Panel code 8, with desktopSiteBtn handed over as the button this listener may
                // update.
                final View.OnClickListener als = new ActionClickListener2(this, 8, desktopSiteBtn);
                reloadBtn.setOnClickListener(als);
                historyBtn.setOnClickListener(als);
                adsBtn.setOnClickListener(als);
                closeBtn.setOnClickListener(als);
                desktopSiteBtn.setOnClickListener(als);
                sheetBtn.setOnClickListener(als);
                getProBtn.setOnClickListener(als);
                exitBtn.setOnClickListener(als);
            }
        }
    }
}
