/*
 * Stand-in of the host platform's entity property: its name and its column name (alias).
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();

    String getAlias();
}
