/*
 * Holds a name, a string value and a type, each starting as "".
 */
package com.albenex.Analytical.Entity;

public class ValueEntity {
    private String Name = "";
    private String Value = "";
    private String Type = "";

    public String getName() {
        return Name;

    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getValue() {
        // A stored literal "null" reads back as "", e.g. setValue("null") then getValue() gives
        // "".
        return Value.equals("null")?"":Value;
    }

    public void setValue(String Value) {
        // Null is stored as "", so getValue never returns null; name and type are not normalised
        // this way.
        this.Value = (Value == null?"":Value);
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

}
