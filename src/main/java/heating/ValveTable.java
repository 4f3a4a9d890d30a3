/*
 * Loads a semicolon-separated CSV resource into a four-level tree and answers lookups by radiator
 * type and keys. Each row becomes a ValveEntry filed under a Manufacturer keyed by its family
 * field, a ValveSeries keyed by its label and a ValveSizeGroup keyed by its code; a node is
 * created the first time its key appears. KeyedList levels sort themselves by the digits in their
 * keys on the first read after loading. For the pipe radiator type, a series answers from a
 * separately built list in which every entry is copied and expanded into one entry per step, then
 * regrouped by the recomputed code.
 */
package heating;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.designtype.RadiatorType;
import app.util.CollectionUtils;
import app.util.StringUtils;
import app.util2.CsvReader;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.NullChecks;

/**
 * Holds the catalog built once in the constructor; the lookups below delegate to it.
 */
public final class ValveTable{
    private final ValveCatalog entries;

    /**
     * Reads the raw resource with the given id; a first value of true drops the first CSV row, and
     * ValveTableCache always passes true.
     */
    ValveTable(Context context, int iconResId, boolean first){
        this(FileUtils.openRawResource(context, iconResId), first);
    }

    private ValveTable(InputStream stream, boolean skipFirst){
        int i=(skipFirst)?1:0;
        entries=new ValveCatalog();
        if(Logger.enabled) Logger.debug(this, "load file");
        CsvReader file=new CsvReader(stream, ';');
        // Rows are added in file order; addEntry creates the manufacturer, series and size-group
        // nodes for keys not yet seen.
        int count=file.size(); // Row count
        for(; i<count; ++i){
            entries.addEntry(new ValveEntry(file.getRow(i)));
        }
        if(Logger.enabled) Logger.debug(ValveTable.class, "loading finished");
    }

    final ValveEntry findFirstEntry(RadiatorType radType){
        return entries.findFirstEntry(radType);
    }

    /**
     * Any null key returns null without searching; otherwise the search goes down through
     * manufacturer, series and size group and returns that group's first entry.
     */
    final ValveEntry findEntryByKey(RadiatorType radType, String famName, String groupName, String article){
        return (!NullChecks.anyNull(famName, groupName, article))?
                entries.findEntryByKey(radType, famName, groupName, article):
                null;
    }

    /**
     * Returns the field itself, so changes made through it show up in later lookups.
     */
    public final ValveCatalog getEntries(){
        return entries;
    }

    /**
     * Top level, keyed by each row's family field.
     */
    public static final class ValveCatalog extends KeyedList<Manufacturer>{

        @Override
        final Manufacturer createChild(String key){
            return new Manufacturer(key);
        }

        /**
         * Sorts on the first call, so the first manufacturer is the one with the lowest digit
         * value in its key.
         */
        final ValveEntry findFirstEntry(RadiatorType radType){
            Manufacturer entry=getFirst();
            return(entry!=null)?entry.findFirstEntry(radType):null;
        }

        final ValveEntry findEntryByKey(RadiatorType radType, String famName, String groupName, String article){
            Manufacturer entry=getByKey(famName);
            return(entry!=null)?entry.findEntryByKey(radType, groupName, article):null;
        }

        /**
         * Does not sort; a row whose family already exists joins that node.
         */
        final void addEntry(ValveEntry entry){
            Manufacturer family=this.getOrCreate(entry.getFamily());
            family.addSeries(entry);
        }
    }

    /**
     * Second level, keyed by family; its children are keyed by the row label.
     */
    public static final class Manufacturer extends KeyedList<ValveSeries> implements Keyed{
        private final NameKey key;

        Manufacturer(String name){
            this.key=new NameKey(name);
        }

        @Override
        final ValveSeries createChild(String key){
            return new ValveSeries(key);
        }

        final ValveEntry findFirstEntry(RadiatorType radType){
            ValveSeries entry=getFirst();
            return(entry!=null)?entry.findFirstEntry(radType):null;
        }

        /**
         * Null when no series has the group name.
         */
        final ValveEntry findEntryByKey(RadiatorType radType, String groupName, String article){
            ValveSeries entry=getByKey(groupName);
            return(entry!=null)?entry.findEntryByKey(radType, article):null;
        }

        private final void addSeries(ValveEntry entry){
            ValveSeries series=this.getOrCreate(entry.getLabel());
            series.addEntry(entry);
        }

        @Override
        public final NameKey getKey(){
            return key;
        }
    }

    /**
     * Third level. It is not a KeyedList itself; it holds one list of size groups for ordinary
     * types and a lazily built one for pipes.
     */
    public static final class ValveSeries implements Keyed{
        private final ValveGroupList defaultGroups;
        /**
         * Null until the first pipe lookup, then kept; entries added to defaultGroups after that
         * do not reach it.
         */
        private ValveGroupList pipeGroups;
        private final NameKey key;

        ValveSeries(String key){
            this.defaultGroups=new ValveGroupList();
            this.pipeGroups=null;
            this.key=new NameKey(key);
        }

        /**
         * Each entry is copied before expandSteps, because expansion rewrites step, capacity and
         * code in place, and the loaded rows stay unchanged. The expanded entries are regrouped
         * under their rewritten codes, so one source group may spread over several size groups.
         */
        private static final ValveGroupList flattenGroups(ValveGroupList groups){
            ValveGroupList result=new ValveGroupList();
            for(ValveSizeGroup grp : groups){
                for(ValveEntry ent : grp){
                    for(ValveEntry e : ent.copyEntry().expandSteps()){
                        result.addEntry(e);
                    }
                }
            }
            return result;
        }

        final ValveEntry findFirstEntry(RadiatorType radType){
            return getGroups(radType).findFirstEntry();
        }

        /**
         * Only rtPipe switches to the expanded list; every other type gets the rows as loaded.
         */
        public final ValveGroupList getGroups(RadiatorType radType){
            if(radType==RadiatorType.rtPipe){
                if(pipeGroups==null)
                    pipeGroups=flattenGroups(defaultGroups);
                return pipeGroups;
            }
            return defaultGroups;
        }

        /**
         * The article is matched against size-group keys: row codes for ordinary types, computed
         * codes for pipes.
         */
        final ValveEntry findEntryByKey(RadiatorType radType, String article){
            return getGroups(radType).findEntryByKey(article);
        }

        final void addEntry(ValveEntry entry){
            defaultGroups.addEntry(entry);
        }

        @Override
        public final NameKey getKey(){
            return key;
        }
    }

    /**
     * Fourth level, keyed by each row's code field.
     */
    public static final class ValveGroupList extends KeyedList<ValveSizeGroup>{

        @Override
        final ValveSizeGroup createChild(String key){
            return new ValveSizeGroup(key);
        }

        final ValveEntry findFirstEntry(){
            ValveSizeGroup t=getFirst();
            return(t!=null)?t.getFirstEntry():null;
        }

        /**
         * Exact key match that returns only the first entry of that group, so later rows with the
         * same code are never returned here.
         */
        final ValveEntry findEntryByKey(String key){
            ValveSizeGroup t=getByKey(key);
            return(t!=null)?t.getFirstEntry():null;
        }

        final void addEntry(ValveEntry entry){
            ValveSizeGroup group=this.getOrCreate(entry.getCode());
            group.addEntry(entry);
        }
    }

    /**
     * Plain list kept in insertion order and never sorted.
     */
    public static final class ValveSizeGroup extends ArrayList<ValveEntry> implements Keyed{
        private final NameKey key;

        ValveSizeGroup(String key){
            this.key=new NameKey(key);
        }

        /**
         * Null for an empty group.
         */
        public final ValveEntry getFirstEntry(){
            return CollectionUtils.getOrNull(this, 0);
        }

        @Override
        public final NameKey getKey(){
            return key;
        }

        final void addEntry(ValveEntry entry){
            this.add(entry);
        }
    }

    /**
     * Base for the keyed levels; children are found by exact name and ordered by NameKey's digit
     * comparison.
     */
    public static abstract class KeyedList<Child extends Keyed> extends ArrayList<Child>{
        /**
         * Set on the first sorted read and never cleared, so a child added afterwards by
         * getOrCreate stays unsorted at the end.
         */
        private boolean sorted=false;

        abstract Child createChild(String key);

        /**
         * Unsorted linear search, used by getOrCreate while loading so that no sort is triggered.
         */
        private final Child findByKey(String key){
            return NameKey.findByKey(this, key);
        }

        /**
         * Sorting here does not change which child matches, because getOrCreate never adds two
         * children with the same name; it fixes the order for indexOfKey and getFirst.
         */
        public final Child getByKey(String key){
            ensureSorted();
            return findByKey(key);
        }

        /**
         * Returns the existing child for the key or appends a new one from createChild, which
         * keeps keys unique within a level.
         */
        final Child getOrCreate(String key){
            Child t=findByKey(key);
            if(t==null){
                t=createChild(key);
                add(t);
            }
            return t;
        }

        public final int indexOfKey(String key){
            ensureSorted();
            return NameKey.indexOfKey(this, key);
        }

        /**
         * Null when the list is empty.
         */
        public final Child getFirst(){
            ensureSorted();
            return CollectionUtils.getOrNull(this, 0);
        }

        public final void ensureSorted(){
            if(!sorted){
                NameKey.sortList(this);
                sorted=true;
            }
        }
    }

    /**
     * A key name plus a lazily cached number made of its digits, used only for ordering.
     */
    public static final class NameKey{
        private final String name;
        private Integer cachedNumber;

        NameKey(String name){
            this.name=name;
            this.cachedNumber=null;
        }

        /**
         * Wraps compareKeyed so that sortList can order any Keyed list.
         */
        private static final <E extends Keyed> Comparator<E> keyComparator(){
            return new Comparator<E>(){
                @Override
                public int compare(E key1, E key2){
                    return NameKey.compareKeyed(key1, key2);
                }
            };
        }

        private static final int compareKeyed(Keyed key1, Keyed key2){
            return compareKeys(key1.getKey(), key2.getKey());
        }

        /**
         * Equal names compare as 0; otherwise the difference of their digit numbers decides.
         * Example: DN10 against DN15 gives 10 - 15 = -5, so DN10 sorts first. Names with the same
         * digits, or with none, compare as 0.
         */
        private static final int compareKeys(NameKey key1, NameKey key2){
            return (StringUtils.equalsNullable(key1.name, key2.name))?0:(key1.numericValue()-key2.numericValue());
        }

        /**
         * A null name gives null; otherwise the result is the first element, in list order, whose
         * name equals it.
         */
        final static <E extends Keyed> E findByKey(List<E> list, String name){
            if(NullChecks.isNull(name))
                return null;
            for(E e : list)
                if(e.getKey().matchesName(name))
                    return e;
            return null;
        }

        // Number formed by the digits of the name, 0 if it has none.
        private final int numericValue(){
            // Example: the name 1/2-15 collects 1, 2, 1, 5 and yields 1215; the value is cached
            // after the first call.
            if(cachedNumber==null){
                StringBuilder sb=new StringBuilder();
                for(char c : name.toCharArray())
                    switch(c){
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            sb.append(c);
                            break;
                    }
                cachedNumber=(sb.length()==0)?0:StringUtils.parseIntOrZero(sb.toString());
            }
            return cachedNumber;
        }

        /**
         * Returns -1 when no element has the name; otherwise its position from List.indexOf.
         */
        final static <E extends Keyed> int indexOfKey(List<E> list, String name){
            E e=findByKey(list, name);
            return(e==null)?-1:list.indexOf(e);
        }

        /**
         * Collections.sort is stable, so children whose keys compare as 0 keep their insertion
         * order, which is file order.
         */
        final static <E extends Keyed> void sortList(List<E> list){
            Collections.sort(list, NameKey.<E>keyComparator());
        }

        public final String getName(){
            return name;
        }

        final boolean matchesName(String name){
            return StringUtils.equalsNullable(this.name, name);
        }
    }

    /**
     * Lets KeyedList and NameKey sort and search any level by its NameKey.
     */
    public interface Keyed{
        NameKey getKey();
    }

    /**
     * One CSV row of valve data; for pipe use, computeStep rewrites step, steps, capacity and code
     * on copies.
     */
    public static final class ValveEntry{
        private String label;
        private String code;
        private double flowPerStep;
        private double capacity;
        private double minFlow;
        private double maxFlow;
        private double nominalFlow;
        private int stepBase;
        private int stepOffset;
        private int firstStep;
        private int firstLimit;
        private int maxStep;
        private int stepLimit;
        private int stepCount;
        private int presetStep;
        private int presetLimit;
        private double secondaryValue;
        private double tertiaryValue;
        private String family;
        private String variant;
        private String unitName;
        private String unitCode;
        private String extraInfo;
        private int step;
        private int steps;

        /**
         * A null row leaves strings null and numbers zero; copyEntry relies on this and then sets
         * every field itself.
         */
        private ValveEntry(CsvReader.CsvRow row){
            label=null;
            code=null;
            flowPerStep=0;
            minFlow=0;
            maxFlow=0;
            nominalFlow=0;
            stepBase=0;
            stepOffset=0;
            firstStep=0;
            firstLimit=0;
            maxStep=0;
            stepLimit=0;
            stepCount=0;
            presetStep=0;
            presetLimit=0;
            secondaryValue=0;
            tertiaryValue=0;
            family=null;
            variant=null;
            unitName=null;
            unitCode=null;
            extraInfo=null;
            // Columns 0 to 3 hold the text keys and variant; the numeric columns do not follow the
            // field declaration order, for example column 16 is steps and 17 is step.
            if(row!=null){
                family=row.getField(0);
                label=row.getField(1);
                code=row.getField(2);
                variant=row.getField(3);
                stepBase=row.getInt(4);
                stepOffset=row.getInt(5);
                flowPerStep=row.getDouble(6);
                capacity=row.getDouble(7);
                minFlow=row.getDouble(8);
                maxFlow=row.getDouble(9);
                nominalFlow=row.getDouble(10);
                firstStep=row.getInt(11);
                firstLimit=row.getInt(12);
                maxStep=row.getInt(13);
                stepLimit=row.getInt(14);
                stepCount=row.getInt(15);
                steps=row.getInt(16);
                step=row.getInt(17);
                secondaryValue=row.getDouble(18);
                unitName=row.getField(19);
                presetStep=row.getInt(20);
                presetLimit=row.getInt(21);
                unitCode=row.getField(22);
                tertiaryValue=row.getDouble(23);
                extraInfo=row.getField(24);
            }
        }

        /**
         * The entry itself becomes the first grid step. Each further copy is taken from it and
         * moved one step past the previous result, until a result reaches stepCount. Example: with
         * maxStep 3, stepLimit 2 and stepCount 10, the steps are 3, 5, 7, 9 and 10.
         */
        private final List<ValveEntry> expandSteps(){
            int step=computeStep(this, 0);
            List<ValveEntry> list=new ArrayList<>();
            list.add(this);
            // Runs only while the last result is below stepCount; with stepCount 0 or less, the
            // list holds just this entry.
            while(step<stepCount){
                ValveEntry b=copyEntry();
                step=computeStep(b, step);
                list.add(b);
            }
            return list;
        }

        /**
         * Copies field by field, so expansion can change the copy without altering the loaded row.
         */
        private final ValveEntry copyEntry(){
            ValveEntry b=new ValveEntry(null);
            b.family=family;
            b.label=label;
            b.code=code;
            b.variant=variant;
            b.stepBase=stepBase;
            b.stepOffset=stepOffset;
            b.flowPerStep=flowPerStep;
            b.capacity=capacity;
            b.minFlow=minFlow;
            b.maxFlow=maxFlow;
            b.nominalFlow=nominalFlow;
            b.firstStep=firstStep;
            b.firstLimit=firstLimit;
            b.maxStep=maxStep;
            b.stepLimit=stepLimit;
            b.stepCount=stepCount;
            b.steps=steps;
            b.step=step;
            b.secondaryValue=secondaryValue;
            b.unitName=unitName;
            b.presetStep=presetStep;
            b.presetLimit=presetLimit;
            b.unitCode=unitCode;
            b.tertiaryValue=tertiaryValue;
            b.extraInfo=extraInfo;
            return b;
        }

        // Moves the entry to the step following the given one on its step grid and updates the derived values.
        private final static int computeStep(ValveEntry data, int step){
            // Stays 0 unless a branch below sets it.
            int result=0;
            // A row with steps 0 still takes the upper bound once the candidate passes it.
            boolean noSteps=(data.steps==0);
            int stepCount=data.stepCount;
            // The candidate step, one past the given step.
            int s=step+1;
            // Upper bound of the grid: stepCount, or the row's maxStep when stepCount is 0 or
            // less.
            int maxStep=(stepCount<=0)?data.maxStep:stepCount;
            // base starts at the row's maxStep, and any candidate up to it snaps to it; that is
            // why the first call, with step 0, returns maxStep when maxStep is at least 1.
            int base=data.maxStep;
            if(s<=base)
                result=base;
            else if(s<maxStep){
                // Above maxStep with stepLimit greater than 0, steps are spaced stepLimit apart
                // counting from maxStep. Otherwise firstLimit spacing counts from firstStep, and
                // the search bound becomes maxStep when that is nonzero.
                int m=data.stepLimit;
                if(m>0&&s>base)
                    data.step=data.presetLimit;
                else{
                    m=data.firstLimit;
                    int first=data.firstStep;
                    data.step=data.presetStep;
                    if(base!=0)
                        stepCount=base;
                    base=first;
                }
                // A spacing below 1 is treated as 1, which keeps the modulo below defined.
                if(m<1)
                    m=1;
                int d;
                // Walks the candidate up until it lies a whole number of spacings above base,
                // passes stepCount + 1, or exceeds 20000. Example: with base 3 and spacing 2,
                // candidate 4 moves to 5, where d is 2.
                while(true){
                    d=s-base;
                    if(d%m<=0||s>=stepCount+1||s>20000)
                        break;
                    s++;
                }
                // f counts whole spacings, and the result is base plus f spacings, e.g. 3 + 1*2 =
                // 5; when f is 0 the result is base itself.
                int f=d/m;
                if(f>0)
                    result=f;
                result=(result*m)+base;
            }
            else if(s<=maxStep||noSteps)
                result=maxStep;
            // Above the row's maxStep with stepLimit greater than 0, the step field takes
            // presetLimit, otherwise presetStep; this overrides whatever the branches above set.
            data.step=(data.stepLimit>0&&result> data.maxStep)?data.presetLimit:data.presetStep;
            // Capacity is result times flowPerStep. When the entry's current code parses as a
            // positive integer, the share capacity/stepBase*stepOffset is added: result 5,
            // flowPerStep 2, stepBase 5 and stepOffset 1 give 10 + 2 = 12.
            data.capacity=result*data.flowPerStep;
            if(StringUtils.parseIntOrZero(data.code)>0)
                data.capacity+=(data.capacity/(double)data.stepBase)*(double)data.stepOffset;
            // The code is rewritten only after the capacity test, as stepBase*result + stepOffset,
            // so 5*5 + 1 gives 26; flattenGroups regroups entries by this value.
            data.code=((data.stepBase*result)+data.stepOffset)+"";
            data.steps=result;
            return result;
        }

        public final double getSecondaryValue(){
            return secondaryValue;
        }

        /**
         * Returns the value read from column 23.
         */
        public final double getVoltage(){
            return tertiaryValue;
        }

        /**
         * Null text fields are replaced by empty strings and stored, so these getters never return
         * null; getLabel, getCode and getFamily supply the grouping keys.
         */
        public final String getLabel(){
            if(label==null) label="";
            return label;
        }

        public final String getCode(){
            if(code==null) code="";
            return code;
        }

        public final String getFamily(){
            if(family==null) family="";
            return family;
        }

        public final double getCapacity(){
            return capacity;
        }
    }
}
