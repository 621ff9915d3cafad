/*
 * Node entity stored under the Flight label, holding flight attributes as plain strings, two
 * timestamps and a set of relationship entities; the accessors only copy values in and out, with
 * no format or null checks.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.domain;

import java.util.Date;
import java.util.Set;

import org.neo4j.ogm.annotation.NodeEntity;
import org.neo4j.ogm.annotation.Relationship;
import org.neo4j.ogm.annotation.typeconversion.DateLong;
import org.springframework.format.annotation.DateTimeFormat;

@NodeEntity(label = "Flight")
public class Flight extends AbstractEntity {

    private String flightId;
    private String hbh;
    private String hbrq;
    private String qfsj;
    private String ddsj;

    @DateLong
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    @DateLong
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date updateTime;

    /**
     * Relationships of the type named in the annotation are mapped as outgoing from this node; the
     * field stays null until it is set or loaded.
     */
    @Relationship(type = "乘坐航班", direction = Relationship.OUTGOING)//指定方向
    private Set<UserToFlight> userToFlight;

    public String getFlightId() {
        return flightId;
    }

    public void setFlightId(String flightId) {
        this.flightId = flightId;
    }

    public String getHbh() {
        return hbh;
    }

    public void setHbh(String hbh) {
        this.hbh = hbh;
    }

    public String getHbrq() {
        return hbrq;
    }

    public void setHbrq(String hbrq) {
        this.hbrq = hbrq;
    }

    public String getQfsj() {
        return qfsj;
    }

    public void setQfsj(String qfsj) {
        this.qfsj = qfsj;
    }

    public String getDdsj() {
        return ddsj;
    }

    public void setDdsj(String ddsj) {
        this.ddsj = ddsj;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Set<UserToFlight> getUserToFlight() {
        return userToFlight;
    }

    public void setUserToFlight(Set<UserToFlight> userToFlight) {
        this.userToFlight = userToFlight;
    }
}
