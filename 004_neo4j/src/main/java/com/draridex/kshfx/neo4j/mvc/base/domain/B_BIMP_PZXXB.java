package com.draridex.kshfx.neo4j.mvc.base.domain;

/**
 * Import settings of one import type (B_BIMP_PZXXB).
 */
public class B_BIMP_PZXXB {
    private String SOURCE_TABLE;

    public String getSOURCE_TABLE() {
        return SOURCE_TABLE;
    }

    public void setSOURCE_TABLE(String SOURCE_TABLE) {
        this.SOURCE_TABLE = SOURCE_TABLE;
    }
}
