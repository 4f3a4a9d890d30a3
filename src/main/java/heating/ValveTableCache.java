/*
 * Process-wide cache that builds each ValveTable at most once per resource id, skipping the file's
 * first row. getTable gets or creates the slot for an id under the cache lock, reusing the most
 * recent slot when the id repeats, and then asks the slot for its table outside that lock. Within
 * a slot, the first caller claims loading with tryStartLoading; concurrent callers spin until
 * loading clears and retry if no table resulted.
 */
package heating;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

final class ValveTableCache{
    private final static ValveTableCache instance=new ValveTableCache();
    private final List<TableSlot> slots;
    /**
     * The most recently requested slot, checked before the linear search.
     */
    private TableSlot lastSlot;

    private ValveTableCache(){
        slots=new ArrayList<>();
        lastSlot=null;
    }

    /**
     * Linear search over all slots; it is called only from the synchronized getOrCreateSlot.
     */
    private final TableSlot findSlot(int idx){
        TableSlot t;
        int count=slots.size();
        for(int i=0; i<count; ++i){
            t=slots.get(i);
            if(t.matchesId(idx))
                return t;
        }
        return null;
    }

    public static final ValveTable getTable(Context context, int idx){
        TableSlot sl=instance.getOrCreateSlot(idx);
        return sl.getTable(context);
    }

    private final synchronized TableSlot getOrCreateSlot(int idx){
        TableSlot sl=lastSlot;
        // A repeated id returns lastSlot directly; a new id is searched, added if absent, and then
        // remembered.
        if(sl==null||!sl.matchesId(idx)){
            sl=findSlot(idx);
            if(sl==null){
                sl=new TableSlot(idx);
                slots.add(sl);
            }
            lastSlot=sl;
        }
        return sl;
    }

    private static final class TableSlot{
        private final int slotId;
        /**
         * Read and written only through the slot's synchronized methods.
         */
        private boolean loading;
        private ValveTable table;

        TableSlot(int idx){
            this.loading=false;
            this.table=null;
            this.slotId=idx;
        }

        private static final ValveTable loadTable(Context context, int tableId){
            return new ValveTable(context, tableId, true);
        }

        final ValveTable getTable(Context context){
            if(table==null){
                // Only the caller that switches loading from false to true reads the file; the
                // others wait.
                if(!tryStartLoading()){
                    waitWhileLoading();
                    if(table==null){
                        // A failed load leaves table null once the loader's finally clears
                        // loading, so a waiter calls again and may take over the loading.
                        return getTable(context);
                    }
                }
                else{
                    try{
                        setTable(loadTable(context, slotId));
                    }
                    finally{
                        // Cleared even when reading throws, so waiters stop spinning.
                        setLoading(false);
                    }
                }
            }
            return table;
        }

        final synchronized boolean isLoading(){
            return loading;
        }

        private synchronized boolean tryStartLoading(){
            if(loading||table!=null)
                return false;
            loading=true;
            return true;
        }

        final void waitWhileLoading(){
            while(isLoading()){ }
        }

        boolean matchesId(int idx){
            return(this.slotId==idx);
        }

        final synchronized void setTable(ValveTable table){
            this.table=table;
        }

        final synchronized void setLoading(boolean loading){
            this.loading=loading;
        }
    }
}
