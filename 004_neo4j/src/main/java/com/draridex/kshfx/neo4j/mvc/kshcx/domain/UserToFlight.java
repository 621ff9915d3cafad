/*
 * Relationship entity of the type named in its annotation, whose start node is a User and end node
 * a Flight; it also carries a list of strings that both constructors set to an empty ArrayList, so
 * it is non-null unless the setter replaces it.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.domain;

import java.util.ArrayList;
import java.util.Collection;

import org.neo4j.ogm.annotation.EndNode;
import org.neo4j.ogm.annotation.RelationshipEntity;
import org.neo4j.ogm.annotation.StartNode;

@RelationshipEntity(type = "乘坐航班")
public class UserToFlight extends AbstractEntity {

    @StartNode
    private User user;

    @EndNode
    private Flight flight;

    private Collection<String> userToFlights;

    /**
     * No-arg form used when OGM creates the entity reflectively; it leaves both ends null.
     */
    public UserToFlight() {
        this.userToFlights = new ArrayList<>();
    }

    public UserToFlight(User user, Flight flight) {
        this.user = user;
        this.flight = flight;
        this.userToFlights = new ArrayList<>();
    }

    public Collection<String> getUserToFlights() {
        return userToFlights;
    }

    public void setUserToFlights(Collection<String> userToFlights) {
        this.userToFlights = userToFlights;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Flight getFlight() {
        return flight;
    }

    public void setFlight(Flight flight) {
        this.flight = flight;
    }
}
