/*
 * Maps nodes labelled Train to an OGM entity carrying only the inherited id.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.domain;

import org.neo4j.ogm.annotation.NodeEntity;

@NodeEntity(label = "Train")
public class Train extends AbstractEntity {
}
