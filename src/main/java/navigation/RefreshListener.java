package navigation;

/** Tells the project list that a row changed the projects; the tag says how. */
public interface RefreshListener {
    void onRefresh(String tag);
}
