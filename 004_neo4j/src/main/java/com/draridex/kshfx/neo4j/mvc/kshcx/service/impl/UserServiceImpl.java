package com.draridex.kshfx.neo4j.mvc.kshcx.service.impl;

import com.draridex.kshfx.neo4j.mvc.kshcx.domain.User;
import com.draridex.kshfx.neo4j.mvc.kshcx.repo.UserRepository;
import com.draridex.kshfx.neo4j.mvc.kshcx.service.UserService;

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
        return userRepository.findByZjhm(zjhm).iterator().next();
    }

    @Override
    public Iterable<User> findAll() {
        return userRepository.findAll();
    }

    @Override
    public String graphByZjhm(String zjhm,int recurrent) {
        return userRepository.graphByZjhm(zjhm);
    }

    @Override
    public String graphByName(String zjhm,int recurrent) {
        return userRepository.graphByZjhm( zjhm);
    }

}
