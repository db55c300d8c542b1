/*
 * Stand-in of the host platform's base-data reference field, filtered by its number and its name.
 */
package kd.bos.entity.property;

public class BasedataProp extends FieldProp {
    public BasedataProp(String name, String caption, String alias) {
        super(name, caption, alias);
    }
}
