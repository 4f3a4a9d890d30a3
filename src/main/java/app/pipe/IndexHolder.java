/*
 * Keeps one shared int index, starting at 0, in a lazily created singleton. Only getInstance is
 * synchronized; reads and writes of the index are not.
 */
package app.pipe;

public class IndexHolder {
    private int index;

    private static IndexHolder instance;

    public static synchronized IndexHolder getInstance() {
        if ( null == instance ) {
            instance = new IndexHolder();
        }
        return instance;
    }


    public final int getIndex() {
        return this.index;
    }

    public final void setIndex( int index ) {
        this.index = index;
    }
}
