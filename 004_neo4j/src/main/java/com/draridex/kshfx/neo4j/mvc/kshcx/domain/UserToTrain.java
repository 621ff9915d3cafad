/*
 * Relationship entity linking a User start node to a Train end node, with timestamps stored as
 * epoch-millisecond longs and a string list that each constructor sets to an empty ArrayList.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.domain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.neo4j.ogm.annotation.EndNode;
import org.neo4j.ogm.annotation.RelationshipEntity;
import org.neo4j.ogm.annotation.StartNode;
import org.neo4j.ogm.annotation.typeconversion.DateLong;
import org.springframework.format.annotation.DateTimeFormat;

@RelationshipEntity(type = "乘坐火车")
public class UserToTrain extends AbstractEntity {

    @StartNode
    private User user;

    @EndNode
    private Train train;

    @DateLong
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    @DateLong
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

    private Collection<String> userToTrains;

    public UserToTrain() {
        this.userToTrains = new ArrayList<>();
    }

    public UserToTrain(User user, Train train) {
        this.user = user;
        this.train = train;
        this.userToTrains = new ArrayList<>();
    }

    public Collection<String> getUserToTrains() {
        return userToTrains;
    }

    public void setUserToTrains(Collection<String> userToTrains) {
        this.userToTrains = userToTrains;
    }
}
