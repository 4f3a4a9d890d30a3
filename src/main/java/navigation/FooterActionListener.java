package navigation;

/** Presses on the left and right footer text of the heating check tool bar. */
public interface FooterActionListener {
    void onOptionsClicked();

    void onSyncClicked();
}
