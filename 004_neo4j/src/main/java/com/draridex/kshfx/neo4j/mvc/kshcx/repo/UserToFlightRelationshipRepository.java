/*
 * Spring Data repository over UserToFlight relationship entities with Long ids, using only the
 * inherited CRUD methods.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.repo;

import com.draridex.kshfx.neo4j.mvc.kshcx.domain.UserToFlight;

import org.springframework.data.neo4j.repository.Neo4jRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserToFlightRelationshipRepository extends Neo4jRepository<UserToFlight, Long> {
}
