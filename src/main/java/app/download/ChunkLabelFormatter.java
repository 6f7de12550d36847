package app.download;

import android.widget.TextView;

import com.google.android.material.slider.Slider;

/**
 * Formats the number of connections (slider position) into a human-readable label.
 *
 * <p>Slider positions 0–6 map to connection counts 1, 2, 4, 6, 8, 16, 32.
 */
public final class ChunkLabelFormatter implements Slider.OnChangeListener {
    /**
     * Both branches of the switch below give the same result, so any kind value yields the same
     * labels.
     */
    public final int mode;
    public final TextView label;

    /**
     * Initializes a new instance of ChunkLabelFormatter.
     *
     * @param label The TextView to display the formatted label.
     */
    public ChunkLabelFormatter(TextView label, int kind) {
        this.mode = kind;
        this.label = label;
    }

    /**
     * Maps the slider's float value to its corresponding connection count label
     * and updates the TextView.
     *
     * @param value The slider position (0.0–6.0) mapped to a connection count.
     */
    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        // The value is cut down to an int, so 2.7 shows as 4. Positions outside 0 to 6 leave the
        // label unchanged. This table must match the slider mapping used when a download starts.
        TextView label = this.label;
        switch (mode) {
            default: {
                switch ((int) value) {
                    case 0: {
                        label.setText(String.valueOf(1));
                        return;
                    }
                    case 1: {
                        label.setText(String.valueOf(2));
                        return;
                    }
                    case 2: {
                        label.setText(String.valueOf(4));
                        return;
                    }
                    case 3: {
                        label.setText(String.valueOf(6));
                        return;
                    }
                    case 4: {
                        label.setText(String.valueOf(8));
                        return;
                    }
                    case 5: {
                        label.setText(String.valueOf(16));
                        return;
                    }
                    case 6: {
                        label.setText(String.valueOf(32));
                        return;
                    }
                    default:
                        return;
                }
            }
            // This branch falls through at its end, so an unmatched value changes nothing here
            // either.
            case 0: {
                // Switch case for setting the label text based on the value of the float
                switch ((int) value) {
                    case 4: {
                        label.setText(String.valueOf(8));
                        return;
                    }
                    case 6: {
                        label.setText(String.valueOf(32));
                        return;
                    }
                    case 5: {
                        label.setText(String.valueOf(16));
                        return;
                    }
                    case 3: {
                        label.setText(String.valueOf(6));
                        return;
                    }
                    case 2: {
                        label.setText(String.valueOf(4));
                        return;
                    }
                    case 1: {
                        label.setText(String.valueOf(2));
                        return;
                    }
                    case 0: {
                        label.setText(String.valueOf(1));
                    }
                }
            }
        }
    }
}
