package com.albenex.entity;

/**
 * The signed-in user, as the server's User/Home/Login answers it.
 */
public class UserLoginInfo {
    public static UserLoginInfo userinfo;

    private int ID;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
