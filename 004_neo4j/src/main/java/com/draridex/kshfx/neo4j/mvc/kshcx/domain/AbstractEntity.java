package com.draridex.kshfx.neo4j.mvc.kshcx.domain;

import org.neo4j.ogm.annotation.GeneratedValue;
import org.neo4j.ogm.annotation.Id;

/**
 * The graph id that Neo4j-OGM assigns to every node and relationship entity.
 */
public abstract class AbstractEntity {

    @Id
    @GeneratedValue
    private Long id;

    public Long getId() {
        return id;
    }
}
