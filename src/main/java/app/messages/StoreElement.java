package app.messages;

import app.convert.Element;
import app.convert.ElementList;
import app.convert.SchemaElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Element tagged "dstore" holding "data" records, with an optional index over them.
 */
public class StoreElement extends SchemaElement {

	public static final String[][] defaultChildTypes = {
		{null,"data"}
    };
    
    
    /** Optional index over the records. */
    private Index recordIndex;

    
    public StoreElement() {
		super("dstore");
	}
	
	
	public StoreElement(StoreElement elem) {
		super(elem);
	}

	
	/**
	 * Called when the index is created, so that records added earlier are found as well.
	 */
	private void indexExistingRecords() {
        ElementList<Element> children_list=getChildren();
        if (children_list != null) {
            Vector<Element> children=children_list.getElements();

            if (children != null && children.size() > 0) {
                for (Element child : children) {
                    if(child.getTagName().equals("data")) {
                        // The cast assumes every child tagged "data" is a DataElement.
                        DataElement o=(DataElement)child;
                        recordIndex.add(o);
                    }                    
                }
            }
        }
    }
    
    
    protected String[][] getChildRules() {
		return defaultChildTypes;
	}
    
    
    /** Not supported, use addRecord instead. @see addRecord
     * */
    public void addChild(Element child) {
    	// Children must go through addRecord so the index stays in step with the child list.
    	throw new IllegalStateException("Use 'addRecord' to add records to the DataStore");
    }


    /**
     * The record is indexed only if createIndex was called before; a record without the key or
     * "id" attribute makes the index throw after the child has already been added.
     */
    public void addRecord(DataElement elem) {
    	super.addChild(elem);
        // Add in the indexed lookup if configured
        if(recordIndex != null)
            recordIndex.add(elem);
    }
    
    
    public StoreElement clone() {
        return new StoreElement(this);
    }

    
    /** Return the index associated with this store */
    public Index getRecordIndex() {
        return recordIndex;
    }
    
    
    /**
     * Return a standard list of data root objects.
     */
    public List<DataElement> getRecords() {
        ElementList<Element> children_list=getChildren();
        Vector<Element> all;

        List<DataElement> children=null;
        if(children_list != null && (all=children_list.getElements()) != null) {
            children=new ArrayList<DataElement>(all.size());
            for (Element elem : all) {
                if(elem instanceof DataElement) {
                	children.add((DataElement)elem);
                }
            }
        }

        // Always returns a list, empty when there are no children.
        return children == null ? new ArrayList<DataElement>(0) : children;
    }
    
    
    /**
     * Create a new instance of this type.
     */
    public StoreElement createDefaultElement() {
        return new StoreElement();
    }
        
    
    /**
     * Removes the child at index from the child list and from the index; with checkedIndexing a
     * record missing from the index throws.
     */
    public Element removeRecordAt(int index, boolean checkedIndexing) {
        Element result=super.removeChildAt(index);
        // Remove it from the index and make sure it is really removed if checkedIndexing
        if(recordIndex != null && result != null && result instanceof DataElement) {
			boolean removed=recordIndex.remove((DataElement)result);
			if(checkedIndexing && !removed)
				throw new IllegalStateException("DataRoot instance not found in index: " + result);
        }
        return result;
    }
        
    
    /**
     * Replaces any earlier index and indexes all current records; each record must carry both
     * attributes and "id", or add throws.
     */
    public void createIndex(String primaryAttribute, String secondaryAttribute) {
        // Primary attribute groups records; the secondary attribute subdivides each group.
        recordIndex=new SingleKeyIndex(primaryAttribute, secondaryAttribute);
        indexExistingRecords();
    }
    
    
    public interface Index
    {
        /** Add the DataRoot to the index */
        void add(DataElement data);


        /** Find a list of data root elements with the given key */
        List<DataElement> find(String key, String subKey);


        /** Does the index cover the attribute string
         * @param attr the attribute name
         * @return true if it is covered, false if not so the given attribute cannot be used to find
         */
        boolean covers(String attr);


        /** Remove the data element from the index
         * @param data the element to remove
         * @return true if a match was found and removed, false if not found
         */
        boolean remove(DataElement data);


        /** Get the secondary index attribute name
         * @return the attribute name or null if not defined
         */
        String getSecondaryAttribute();


        /** The number of unique primary keys in the index
         * @return the key count
         */
        int size();


        String getPrimaryAttribute();
    }


    /** Index of data roots by a primary attribute, with a sorted secondary index per primary value. */
    private static class SingleKeyIndex implements Index
    {
        /** The index attribute name */
        private final String keyAttribute;
        /** The lookup index attribute name */
        private final String secondaryAttribute;
        /** The map of key attribute values to the SortedIndex entries */
        private final Map<String, SortedIndex> valuesByKey;


        /** Create the index
         * @param key the primary key attribute name
         * @param lookup the secondary attribute name
         */
        public SingleKeyIndex(String key, String lookup)
        {
            this.keyAttribute=key;
            this.secondaryAttribute = lookup;
            valuesByKey=new HashMap<String, SortedIndex>();
        }


        /** Add the DataRoot to the index.
         * @param data the data root element
         */
        public void add(DataElement data) {
            String keyValue=data.getResourceByName(keyAttribute);
            if(keyValue == null)
                throw new IllegalArgumentException("Unsupported DataRoot instance for indexing - no '" +
                        keyAttribute + "' attribute specified: " + data);
                
            SortedIndex index=valuesByKey.get(keyValue);
            if(index == null) {
                index=new SortedIndex(secondaryAttribute);
                valuesByKey.put(keyValue, index);
            }
            index.add(data);
        }


        /** Find a list of data root elements with the given key */
        public List<DataElement> find(String primaryKey, String secondaryKey) {
	            // With a primary key, the secondary key narrows within that group; with only a
	            // secondary key, every group is searched; with neither, this throws.
	            if(primaryKey != null) {
	                SortedIndex index=valuesByKey.get(primaryKey);
	                if(index != null) {
	                    List<DataElement> records;
	
	                    if(secondaryKey != null) {
	                        records=index.find(secondaryKey, null);
	                    } else {
	                        records=index.getAllRecords();
	                    }
	                    return records;
	                }
	                // Unknown primary keys give an empty list, not null.
	                return new ArrayList<DataElement>();
	            } else if(secondaryKey != null) {
	                List<DataElement> records=new ArrayList<DataElement>();
		            Iterator<SortedIndex> iter=valuesByKey.values().iterator();
		            while(iter.hasNext()) {
		                SortedIndex index=iter.next();
		                List<IndexEntry> subEntries=index.getEntries(secondaryKey);
		                if(subEntries != null)
		                	IndexEntry.addAllRecords(subEntries, records);
	            	}
	            	return records;
	            } else {
	                throw new IllegalArgumentException("Both primary and secondary values are null!");
	            }           
        }


        /** Does this index handle the attribute
         * @param attr the attribute name
         * @return true if it is the primary or the secondary attribute
         */
        public boolean covers(String attr) {
            // Throws NullPointerException if the secondary attribute is null.
            return keyAttribute.equals(attr) || secondaryAttribute.equals(attr);
        }


        /** Remove the data element from the index. synchronized
         * @param data the element to remove
         * @return true if a match was found and removed, false if not found
         */
        public synchronized boolean remove(DataElement data) {
            String keyValue=data.getResourceByName(keyAttribute);
            if(keyValue == null)
                throw new IllegalArgumentException("Unsupported DataRoot instance for indexing - no '" +
                        keyAttribute + "' attribute specified: " + data);

            SortedIndex index=valuesByKey.get(keyValue);
            if(index != null) {
                return index.remove(data);
            }
            return false;
        }


        /** The secondary attribute index name
         * @return the secondary attribute index name
         */
        public String getSecondaryAttribute() {
            return secondaryAttribute;
        }


        /** Get the key count in the index */
        public int size() {
            return valuesByKey.size();
        }


        /** Get the key attribute name. */
        public String getPrimaryAttribute()
        {
            return keyAttribute;
        }
    }


    /**
     * Groups records by one attribute; each group is kept sorted by the record's "id".
     */
    private static class SortedIndex implements Index
    {
        private final String attribute;
        private final Map<String, List<IndexEntry>> entriesByKey;


        public SortedIndex(String attribute)
        {
            this.attribute = attribute;
            entriesByKey = new HashMap<String, List<IndexEntry>>();
        }


        public synchronized void add(DataElement data) {
            String keyValue = data.getResourceByName(attribute);
            if(keyValue == null)
                throw new IllegalArgumentException("Unsupported DataRoot instance for indexing - no '" +
                        attribute + "' attribute specified: " + data);
                
            List entries=entriesByKey.get(keyValue);
            if(entries == null) {
                // First time add
                entries=new ArrayList<IndexEntry>();
                entriesByKey.put(keyValue, entries);
            }

            IndexEntry newEntry=new IndexEntry(data);
            IndexEntry lastEntry=entries.size() > 0 ? (IndexEntry)entries.get(entries.size()-1) : null;
            // Add and resort if not after the last entry
            if(lastEntry != null && newEntry.compareTo(lastEntry) <= 0) {
                entries.add(newEntry);
                Collections.sort(entries);
            } else {
                entries.add(newEntry);
            }                
        }

        /**
         * The first argument is looked up as a value of the attribute; subKey is not used.
         */
        public List<DataElement> find(String attribute, String subKey) {
            List<DataElement> records=new ArrayList<DataElement>();
            List<IndexEntry> entries=entriesByKey.get(attribute);
            if(entries != null)
            	IndexEntry.addAllRecords(entries, records);
            return records;
        }


        public boolean covers(String attr) {
            return this.attribute.equals(attr);
        }


        public synchronized boolean remove(DataElement data)
        {
            String keyValue=data.getResourceByName(attribute);
            if(keyValue == null)
                throw new IllegalArgumentException("Unsupported DataRoot instance for indexing - no '" +
                        attribute + "' attribute specified: " + data);
            
            List entries=entriesByKey.get(keyValue);
            if(entries != null && entries.size() > 0) {
                // Entries are kept sorted, so binarySearch can be used
                IndexEntry key=new IndexEntry(data);
                // The search matches by "id" only, so when records share an id, any one of them
                // may be removed, not necessarily this element.
                int index=Collections.binarySearch(entries, key);
                if(index >= 0) {
                    entries.remove(index);
                    return true;
                }
            }
            return false;
        }


        public String getSecondaryAttribute() {
            return null;
        }


        public int size() {
            // Counts distinct attribute values, not records.
            return entriesByKey.size();
        }


        public String getPrimaryAttribute() {
            return attribute;
        }


        public List<DataElement> getAllRecords() {
            List<DataElement> results=new ArrayList<DataElement>();
            for (List<IndexEntry> entries : entriesByKey.values()) {
                IndexEntry.addAllRecords(entries, results);
            }
            return results;
        }


        public List<IndexEntry> getEntries(String subKey) {
			return entriesByKey.get(subKey);
		}
    }


    private static class IndexEntry implements Comparable<IndexEntry>
    {
        final DataElement record;
        final String key;

        public IndexEntry(DataElement record)
        {
            this.record = record;
            // Every indexed record needs an "id"; it is the sort and removal key.
            this.key=record.getResourceByName("id");
            if(key == null) {
                throw new IllegalArgumentException("Unsupported DataRoot instance for indexing - no 'id' attribute specified: " +
                        record);
            }
        }


        static List<DataElement> addAllRecords(List<IndexEntry> entries, List<DataElement> results)
        {
        	for(int i=0; i < entries.size(); i++) {
        		IndexEntry entry=entries.get(i);
        		results.add(entry.record);
        	}
        	return results;
        }


        public int compareTo(IndexEntry e)
        {
            return key.compareTo(e.key);
        }
    }    
}
