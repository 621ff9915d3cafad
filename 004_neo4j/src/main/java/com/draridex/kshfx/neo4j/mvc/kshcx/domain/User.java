/*
 * Maps nodes labelled User to an OGM entity with name and zjhm properties plus the inherited id;
 * WebAppTest reads both through these getters.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.domain;

import org.neo4j.ogm.annotation.NodeEntity;

@NodeEntity(label = "User")
public class User extends AbstractEntity {

    private String name;
    private String zjhm;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZjhm() {
        return zjhm;
    }

    public void setZjhm(String zjhm) {
        this.zjhm = zjhm;
    }
}
