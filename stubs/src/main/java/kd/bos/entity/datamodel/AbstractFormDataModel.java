/*
 * Stand-in of the host platform's form data model over a root row. An entry the root does not hold
 * is a sub-entry of the current row of the entry made current last.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public abstract class AbstractFormDataModel implements IDataModel {
    private final DynamicObject root;
    private String currentEntry;
    private int currentRow;

    protected AbstractFormDataModel(DynamicObject root) {
        this.root = root;
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String name) {
        if (root.get(name) != null || currentEntry == null) {
            return root.getDynamicObjectCollection(name);
        }
        return root.getDynamicObjectCollection(currentEntry).get(currentRow).getDynamicObjectCollection(name);
    }

    public void setEntryCurrentRowIndex(String entryName, int rowIndex) {
        currentEntry = entryName;
        currentRow = rowIndex;
    }

    public void deleteEntryData(String entryName) {
        getEntryEntity(entryName).clear();
    }

    public void batchCreateNewEntryRow(String entryName, TableValueSetter valueSetter) {
        DynamicObjectCollection entry = getEntryEntity(entryName);
        for (Object[] values : valueSetter.getRows()) {
            DynamicObject row = new DynamicObject();
            for (int i = 0; i < values.length; i++) {
                row.set(valueSetter.getFields().get(i), values[i]);
            }
            entry.add(row);
        }
    }

    /**
     * The stand-in raises no change events, so there is nothing to hold back during init.
     */
    public void beginInit() {
    }

    public void endInit() {
    }
}
