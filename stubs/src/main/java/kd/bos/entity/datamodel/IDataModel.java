/*
 * Stand-in of the host platform's page data model.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
    DynamicObjectCollection getEntryEntity(String name);
}
