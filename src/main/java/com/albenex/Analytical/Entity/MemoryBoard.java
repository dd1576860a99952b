/*
 * Keeps named memory boards, each a MemoryEntity, in a map keyed by board name. A key of the form
 * "board@key" directs a save to that board, creating the board with one empty slot on first use.
 * Reads fall back to the master board when the board name is null or empty.
 */
package com.albenex.Analytical.Entity;

import java.util.HashMap;

public class MemoryBoard {
    public static String MASTER_MEMORY = "__Master__";
    private HashMap<String, MemoryEntity> memoryBoard = new HashMap<>();

    public MemoryBoard() {
        MemoryEntity entity = new MemoryEntity();
        // Gives the board its first map so the selected index 0 is valid; put, get and containsKey
        // would fail on an empty list.
        entity.add();
        memoryBoard.put(MASTER_MEMORY, entity);
    }

    /**
     * Creates only the named board, not the master one, so master lookups return null until
     * something is saved there.
     */
    public MemoryBoard(String memoryName) {
        MemoryEntity entity = new MemoryEntity();
        entity.add();
        memoryBoard.put(memoryName, entity);
    }

    public void save(String key, String value, String type) {
        ValueEntity entity = new ValueEntity();
        entity.setName(key);
        entity.setType(type);
        entity.setValue(value);
        save(key, entity);
    }

    public void save(String key, ValueEntity value) {
        String boardName = MASTER_MEMORY;
        //"板名@键" 形式的键保存到指定的记忆板
        String[] keys = key.split("@");
        if (keys.length > 1) {
            boardName = keys[0];
            key = keys[1];
        }
        if (!memoryBoard.containsKey(boardName)) {
            MemoryEntity entity = new MemoryEntity();
            entity.add();
            memoryBoard.put(boardName, entity);
        }
        // Replaces any existing entry; a ValueEntity built by the three-argument save still keeps
        // the full "board@key" string as its name.
        memoryBoard.get(boardName).put(key, value);
    }


    public HashMap<String, ValueEntity> getMemory(String boardName) {
        boardName = (boardName == null || boardName.equals("")) ? MASTER_MEMORY : boardName;
        if (memoryBoard.containsKey(boardName)) {
            return memoryBoard.get(boardName).get();
        } else {
            // Returns null for an unknown board, not an empty map.
            return null;
        }
    }

    public ValueEntity Get(String boardName, String key) {
        boardName = (boardName == null || boardName.equals("")) ? MASTER_MEMORY : boardName;
        // Returns null if either the board or the key is missing.
        if (memoryBoard.containsKey(boardName) && memoryBoard.get(boardName).containsKey(key)) {
            return memoryBoard.get(boardName).get(key);
        } else {
            return null;
        }
    }

    public void setMemoryIndex(String boardName,int index){
        // The board must already exist, because the lookup result is used directly.
        memoryBoard.get(boardName).selectIndex(index);

    }

    public HashMap<String, ValueEntity> getMemory() {
        return getMemory(MASTER_MEMORY);
    }

    public ValueEntity get(String key) {
        return Get(MASTER_MEMORY, key);
    }

    /**
     * Checks board names, not keys inside a board.
     */
    public boolean containsKey(String boardName){
        return memoryBoard.containsKey(boardName);
    }
}
