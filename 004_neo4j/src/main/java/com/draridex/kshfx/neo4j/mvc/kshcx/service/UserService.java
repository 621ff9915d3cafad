/*
 * Contract for creating, deleting and finding User nodes, plus two methods that return graph
 * strings around a person, one bounded by path depth and one by a row limit.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.service;

import com.draridex.kshfx.neo4j.mvc.kshcx.domain.User;

import java.util.Optional;

public interface UserService {

    void create(User user);

    /*借助Neo4jRepository接口，我们一般不需要先create,直接save或delete即可*/
    void delete(User user);

    Optional<User> findById(Long id);

    boolean existsById(Long id);

    Iterable<User> findByName(String name);

    User findByZjhm(String zjhm);

    Iterable<User> findAll();

    Iterable<User> findByNameLike(String name);

    String graphByZjhm(String zjhm,int recurrent);

    String graphByName(String name,int limit);

}
