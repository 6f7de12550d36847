/*
 * Shows the security screen. It reads stored values from the shared DownloadStore, sets the
 * switches and radio buttons to match, and only then attaches a numbered SecuritySwitchListener to
 * each control. The settings field is filled in onCreate and read again by showSecurityMessage, so
 * that method must not run before onCreate.
 */
package talnoTro.gdm.activities;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import records.SettingsRecord;

import talnoTro.gdm.R;

import app.download.SecuritySwitchListener;
import app.download.ThemedActivity;
import app.download.DownloadStore;

import app.download.ui.SecurityMenuCallback;
import app.download.ui.SecurityOptionsCallback;
import app.download.ui.SecurityMessageSheet;

import app.ui.listeners.ClickHandler;

public class SecurityActivity extends ThemedActivity implements SecurityMenuCallback, SecurityOptionsCallback {

    public DownloadStore settings;
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_layout);

        settings= DownloadStore.getInstance(this);

        LinearLayout rootView= findViewById(R.id.root_layout);
        ImageButton backBtn= rootView.findViewById(R.id.go_back);
        SwitchMaterial js_option= rootView.findViewById(R.id.js_check_box);
        SwitchMaterial cookies= rootView.findViewById(R.id.cookie_check_box);
        SwitchMaterial saveData= rootView.findViewById(R.id.saved_data_check_box);

        // restoring data
        SettingsRecord holder = settings.getSiteSettings();
        // Each stored field is unboxed from Integer and compared with 1, so any other number
        // leaves the switch off. A non-Integer value throws ClassCastException and null throws
        // NullPointerException. For example, a stored cookie value of 0 or 2 shows cookies as off.
        js_option.setChecked(((Integer) holder.listener) == 1);
        cookies.setChecked(((Integer) holder.pendingQueue) == 1);
        saveData.setChecked(((Integer) holder.pendingData) == 1);

        // events on switching options...
        saveData.setOnCheckedChangeListener(new SecuritySwitchListener(this, 0));
        // Listeners are attached only after setChecked, since calling setChecked on a control that
        // already has a listener would fire it during restore. The indices do not follow restore
        // order: saved data is 0, cookies 1, script 2.
        cookies.setOnCheckedChangeListener(new SecuritySwitchListener(this, 1));
        js_option.setOnCheckedChangeListener(new SecuritySwitchListener(this, 2));

        // security levels...
        ImageButton securityInfoBtn= rootView.findViewById(R.id.secure_options_info);
        RadioButton optionNone, optionDefault, optionStrict;
        optionNone= rootView.findViewById(R.id.none);
        optionDefault= rootView.findViewById(R.id.default_option);
        optionStrict= rootView.findViewById(R.id.strict_option);
        // selection...
        switch ((Integer) holder.callbackTarget)
        {
            // A stored level outside 0 to 2 matches no case, so no level button starts checked.
            case 0: optionNone.setChecked(true); break;
            case 1: optionDefault.setChecked(true); break;
            case 2: optionStrict.setChecked(true); break;
        }
        // events....
        optionNone.setOnCheckedChangeListener(new SecuritySwitchListener(this, 3));
        // The radio indices continue after the three switches, so every control on this screen
        // gets its own index from 0 to 7.
        optionDefault.setOnCheckedChangeListener(new SecuritySwitchListener(this, 4));
        optionStrict.setOnCheckedChangeListener(new SecuritySwitchListener(this, 5));

        // on / off options...
        RadioButton turnOn= rootView.findViewById(R.id.on_option);
        RadioButton turnOff= rootView.findViewById(R.id.off_option);
        // Any value other than 1 falls to the else branch, so one of the two buttons is always set
        // checked.
        if(((Integer) holder.executor) == 1)
            turnOn.setChecked(true);
        else
            turnOff.setChecked(true);
        // events....
        turnOn.setOnCheckedChangeListener(new SecuritySwitchListener(this, 6));
        turnOff.setOnCheckedChangeListener(new SecuritySwitchListener(this, 7));

        // reset, back and info buttons share one handler
        MaterialButton reset= rootView.findViewById(R.id.reset_security_btn);

        // One handler instance serves the reset, back and info buttons.
        ClickHandler clickHandler = new ClickHandler(this, 11);
        reset.setOnClickListener(clickHandler);
        backBtn.setOnClickListener(clickHandler);
        securityInfoBtn.setOnClickListener(clickHandler);

    }

    public final void showSecurityMessage(int messageID, boolean restart)
    {
        // The level is written before the sheet is built, so it is stored even when showing the
        // sheet fails.
        settings.setSecurityLevel(1);

        //show message...
        try{

            SecurityMessageSheet frag = new SecurityMessageSheet();
            Bundle args= new Bundle();
            // The sheet receives the restart flag and the message resource id in its argument
            // bundle under these two keys.
            args.putBoolean("isRestart", restart);
            args.putInt("resID", messageID);
            frag.setArguments(args);
            // Any exception from showing the sheet is swallowed, such as the IllegalStateException
            // that FragmentManager raises after state is saved, so the message just does not
            // appear.
            frag.show(getSupportFragmentManager(), "securityMessageSheet");
        }
        catch (Exception e){/*ignore this*/}
    }

}
