/*
 * Holds a list of key/value maps plus a selected index. put, get and containsKey all act only on
 * the map at that index, so changing the index changes which set of values is visible. add appends
 * an empty map without changing the selection, and at least one add must happen before any access.
 */
package com.albenex.Analytical.Entity;

import java.util.ArrayList;
import java.util.HashMap;

public class MemoryEntity {
    private ArrayList<HashMap<String, ValueEntity>> memoryList;
    private int selectIndex = 0;

    public MemoryEntity(){
        memoryList = new ArrayList<>();
    }

    public void put(String key,ValueEntity value){
        memoryList.get(selectIndex).put(key,value);
    }

    public ValueEntity get(String key){
        return memoryList.get(selectIndex).get(key);
    }

    public boolean containsKey(String key){
        return memoryList.get(selectIndex).containsKey(key);
    }

    public HashMap<String, ValueEntity> add(){
        HashMap<String, ValueEntity> data = new HashMap<>();
        memoryList.add(data);
        return data;
    }

    /**
     * Returns the live selected map, so changes made through it change the stored memory.
     */
    public HashMap<String, ValueEntity> get(){
        return memoryList.get(selectIndex);
    }

    public void selectIndex(int index){
        // Negative indexes are ignored; there is no upper-bound check, so an index past the list
        // end makes later accesses throw IndexOutOfBoundsException.
        if(index<0){
            return;
        }
        selectIndex = index;
    }

    public void delete(){

    }
}
