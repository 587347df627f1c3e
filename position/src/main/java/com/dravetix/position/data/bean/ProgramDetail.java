/*
 * Holds a program's list of broadcasters and builds one display string from their usernames.
 */
package com.dravetix.position.data.bean;

import java.io.Serializable;
import java.util.List;

public class ProgramDetail implements Serializable {

    private List<Broadcaster> broadcasters;

    public List<Broadcaster> getBroadcasters() {
        return broadcasters;
    }

    public void setBroadcasters(List<Broadcaster> broadcasters) {
        this.broadcasters = broadcasters;
    }

    /**
     * Joins every broadcaster's username with commas and leaves no trailing comma, so names a and
     * b give "a,b". It returns "未知" when the joined text is empty, for example for an empty list,
     * and it throws NullPointerException if broadcasters was never set.
     */
    public String getPlayer() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < broadcasters.size(); i++) {
            if (i == broadcasters.size() - 1) {
                builder.append(broadcasters.get(i).getUsername());
            } else {
                builder.append(broadcasters.get(i).getUsername());
                builder.append(",");
            }
        }
        return builder.toString().isEmpty() ? "未知" : builder.toString();
    }
}
