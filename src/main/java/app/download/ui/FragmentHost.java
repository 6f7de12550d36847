package app.download.ui;

/** Marks an activity that hosts the download list pages. */
public interface FragmentHost {
}
