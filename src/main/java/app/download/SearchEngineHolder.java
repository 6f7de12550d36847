package app.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.google.android.material.textview.MaterialTextView;

import app.ui.listeners.ClickHandler;
import talnoTro.gdm.R;
import androidx.recyclerview.widget.RecyclerView;

public final class SearchEngineHolder extends RecyclerView.ViewHolder {
    public final HistoryList adapter;
    public final ImageView icon;
    public final RadioButton radio;
    public final MaterialTextView title;

    /**
     * Icon, radio and title share one handler, so tapping anywhere on the row acts the same.
     */
    public SearchEngineHolder(HistoryList adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.icon = view.findViewById(R.id.sediei);
        this.radio = view.findViewById(R.id.sea);
        this.title = view.findViewById(R.id.sediet);
        var clickHandler = new ClickHandler(this, 9);
        radio.setOnClickListener(clickHandler);
        icon.setOnClickListener(clickHandler);
        title.setOnClickListener(clickHandler);
    }
}
