/*
 * Holds one task. Its String fields start as "", so a new instance, or one that Gson fills from
 * JSON that omits a key, returns "" rather than null from its getters; a key sent as null still
 * gives null.
 */
package com.albenex.entity;

/**
 * A task sent by the server: Content holds the form's XML, Type "ListContent" shows the task list.
 */
public class TaskEntity {
    private int ID;
    private String Name = "";
    private String Content = "";
    private String Explain = "";
    private String Img = "";
    private String CallKey = "";
    private String Type = "";
    private boolean OffLine;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getExplain() {
        return Explain;
    }

    public void setExplain(String Explain) {
        this.Explain = Explain;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String Img) {
        this.Img = Img;
    }

    public String getCallKey() {
        return CallKey;
    }

    public void setCallKey(String CallKey) {
        this.CallKey = CallKey;
    }

    public String getType() {
        return Type;
    }

    /**
     * This is the setter for Type, the value getType returns; Gson fills Type directly by field
     * name whatever this method is called.
     */
    public void setTypeString(String Type) {
        this.Type = Type;
    }

    /**
     * OffLine starts false, and only Gson's field access or reflection sets it, since the class
     * declares no setter for it.
     */
    public boolean getOffLine() {
        return OffLine;
    }
}
