package com.velvilia.IHome.bean_result;

import java.io.Serializable;

/**
 * One room of the user's home, as sent by the server (page.list) and cached in the ROOM table. The server's id is the key.
 */
public class Room implements Serializable {

    public Long id;
    public String name;
    public int type;

    public Room() {
    }

    public Room(Long id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
