package app.download.ui;

/**
 * Implemented by SettingsActivity, the host of the settings sheets.
 */
public interface SettingsClickCallback {
}
