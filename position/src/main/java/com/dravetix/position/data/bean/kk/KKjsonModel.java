/*
 * Holds a room total and a list of KKroommodel entries. The fields are public and are also exposed
 * through getters and setters.
 */
package com.dravetix.position.data.bean.kk;

import java.io.Serializable;
import java.util.List;

public class KKjsonModel implements Serializable {
    /**
     * This total is stored apart from the list, so it need not equal roomList.size().
     */
    public int roomTotal;
    public List<KKroommodel> roomList;

    public int getRoomTotal() {
        return roomTotal;
    }

    public void setRoomTotal(int roomTotal) {
        this.roomTotal = roomTotal;
    }

    public List<KKroommodel> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<KKroommodel> roomList) {
        this.roomList = roomList;
    }
}
