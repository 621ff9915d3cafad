/*
 * Transactional service that forwards each User call to UserRepository; only findByZjhm and
 * graphByName add logic, the first reducing a result list to one user and the second building its
 * own Cypher path query.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.service.impl;

import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;
import com.draridex.kshfx.neo4j.mvc.kshcx.domain.User;
import com.draridex.kshfx.neo4j.mvc.kshcx.repo.UserRepository;
import com.draridex.kshfx.neo4j.mvc.kshcx.service.UserService;
import com.draridex.kshfx.neo4j.util.d3.Match2D3;

import java.util.Iterator;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userService")
@Transactional
public class UserServiceImpl implements UserService {

    @Autowired
    private UserRepository userRepository;

    @Override
    public void create(User user) {
        userRepository.save(user);

    }

    @Override
    public void delete(User user) {
        userRepository.delete(user);

    }

    @Override
    public Optional<User> findById(Long id) {
        return userRepository.findById(id);
    }

    @Override
    public boolean existsById(Long id) {
        return userRepository.existsById(id);
    }

    @Override
    public Iterable<User> findByName(String name) {
        return userRepository.findByName(name);
    }

    @Override
    public Iterable<User> findByNameLike(String name) {
        return userRepository.findByNameLike(name);
    }

    @Override
    public User findByZjhm(String zjhm) {
        // null when no user has this ID number
        Iterator<User> users = userRepository.findByZjhm(zjhm).iterator();
        // When several users share the number, only the first in the repository's iteration order
        // is returned.
        return users.hasNext() ? users.next() : null;
    }

    @Override
    public Iterable<User> findAll() {
        return userRepository.findAll();
    }

    @Override
    public String graphByZjhm(String zjhm,int recurrent) {
        return userRepository.graphByZjhm(zjhm, recurrent);
    }

    @Override
    public String graphByName(String name,int limit) {
        // For name Li and limit 5 the query is MATCH p=((u:User {name:"Li"})-[*..N]-(q)) RETURN p
        // LIMIT 5, with N the configured maximum depth; only name is escaped, because limit is an
        // int.
        String nameLiteral = UserRepository.escapeCypher(name);
        return Match2D3.generateJsonString("MATCH p=((u:User {name:\"" + nameLiteral + "\"})-[*.."
                + Neo4jPropertiesConfig.NEO4J_KSHFX_RECURRENT_MAX_NUM + "]-(q)) RETURN p LIMIT " + limit);
    }

}
