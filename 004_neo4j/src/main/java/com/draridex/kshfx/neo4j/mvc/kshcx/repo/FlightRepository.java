/*
 * Spring Data repository giving save, find and delete for Flight nodes keyed by Long ids, with no
 * custom queries.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.repo;

import com.draridex.kshfx.neo4j.mvc.kshcx.domain.Flight;

import org.springframework.data.neo4j.repository.Neo4jRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FlightRepository extends Neo4jRepository<Flight, Long> {
}
