package app.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import talnoTro.gdm.R;
import recycler.BaseViewHolder;
import resources.ResourceLoader;
import util.StringChecks;

public final class ActionButtonsHolder extends BaseViewHolder {
    public final MainPagerAdapter adapter;
    /**
     * Mode 1 binds one menu layout, any other mode binds the other; each wires all its buttons to
     * one shared listener.
     */
    public ActionButtonsHolder(MainPagerAdapter adapter, View view, int mode) {
        super(view);
        this.adapter = adapter;
        switch (mode){
            case 1: {
                var deleteTabBtn = (MaterialButton) view.findViewById(R.id.nullify);
                var copyActLnkBtn = (MaterialButton) view.findViewById(R.id.shiori);
                var closeTabBtn = (MaterialButton) view.findViewById(R.id.a2z);
                MaterialButton addRemoveActLnkBtn = (MaterialButton) view.findViewById(R.id.jhhf);
                MaterialButton newTabBtn = (MaterialButton) view.findViewById(R.id.ineewaq);
                var desktopSiteBtn = (MaterialButton) view.findViewById(R.id.mfyij);
                MaterialButton aboutPageBtn = (MaterialButton) view.findViewById(R.id.gufer);
                var refreshTabBtn = (MaterialButton) view.findViewById(R.id.aerdguo);
                // The add/remove button is passed in so the listener can update its label and
                // icon.
                final var listener = new ActionClickListener2(this, 9, addRemoveActLnkBtn);
                aboutPageBtn.setOnClickListener(listener);
                addRemoveActLnkBtn.setOnClickListener(listener);
                newTabBtn.setOnClickListener(listener);
                refreshTabBtn.setOnClickListener(listener);
                copyActLnkBtn.setOnClickListener(listener);
                deleteTabBtn.setOnClickListener(listener);
                closeTabBtn.setOnClickListener(listener);
                desktopSiteBtn.setOnClickListener(listener);
                var currentActLnkUrl = adapter.tabState.currentUrl;
                // The add/remove label and icon reflect whether the current URL is already stored;
                // with no URL text, the layout defaults stay.
                if(StringChecks.hasText(currentActLnkUrl)){
                    boolean isAdded = adapter.dbHelper.hasLink(currentActLnkUrl);
                    Context context = adapter.context;
                    Drawable icon;
                    int res;
                    if (isAdded) {
                        icon = ResourceLoader.getDrawable(context, 2131165317);
                        res = 2131755080;
                    } else {
                        icon = ResourceLoader.getDrawable(context, 2131165316);
                        res = 2131755079;
                    }
                    addRemoveActLnkBtn.setText(res);
                    addRemoveActLnkBtn.setIcon(icon);
                }
            }
            break;
            default:{
                View addRemoveActLnkBtn = (MaterialButton) view.findViewById(R.id.action_add_remove_active_link);
                View aboutPageBtn = (MaterialButton) view.findViewById(R.id.nullfy);
                View newTabBtn = (MaterialButton) view.findViewById(R.id.qwerty);
                View copyActLnkBtn = (MaterialButton) view.findViewById(R.id.row);
                var closeTabBtn = (MaterialButton) view.findViewById(R.id.zero);
                MaterialButton viewActLnkBtn = (MaterialButton) view.findViewById(R.id.ezen);
                MaterialButton desktopSiteBtn = (MaterialButton) view.findViewById(R.id.borked_alert);
                View refreshTabBtn = (MaterialButton) view.findViewById(R.id.setup);
                // The tab may be null; then the desktop-site button keeps its default label and
                // the close button gets the alternate label and icon.
                var tab = adapter.tabState;
                int res2 = 2131755353;
                Context context = adapter.context;
                Drawable icon;
                int res;
                if(tab!=null){
                    Drawable stateIcon;
                    // A loaded tab switches both the icon and the label; otherwise only the icon
                    // changes and the default label stays.
                    if (tab.isLoaded) {
                        stateIcon = ResourceLoader.getDrawable(context, 2131165374);
                        res2 = 2131755175;
                    } else {
                        stateIcon = ResourceLoader.getDrawable(context, 2131165373);
                    }
                    desktopSiteBtn.setText(res2);
                    desktopSiteBtn.setIcon(stateIcon);

                    icon = ResourceLoader.getDrawable(context, 2131165336);
                    res = 2131755126;
                }else{
                    Drawable stateIcon = ResourceLoader.getDrawable(context, 2131165373);
                    desktopSiteBtn.setText(2131755353);
                    desktopSiteBtn.setIcon(stateIcon);

                    icon = ResourceLoader.getDrawable(context, 2131165332);
                    res = 2131755125;
                }
                closeTabBtn.setText(res);
                closeTabBtn.setIcon(icon);
                // The desktop-site button is passed in so the listener can change it after a
                // click.
                final View.OnClickListener als = new ActionClickListener2(this, 8, desktopSiteBtn);
                refreshTabBtn.setOnClickListener(als);
                newTabBtn.setOnClickListener(als);
                copyActLnkBtn.setOnClickListener(als);
                closeTabBtn.setOnClickListener(als);
                desktopSiteBtn.setOnClickListener(als);
                viewActLnkBtn.setOnClickListener(als);
                aboutPageBtn.setOnClickListener(als);
                addRemoveActLnkBtn.setOnClickListener(als);
            }
        }
    }
}
