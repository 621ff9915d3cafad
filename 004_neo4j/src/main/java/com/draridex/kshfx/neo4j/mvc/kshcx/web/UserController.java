/*
 * Spring MVC handlers under /neo4j/user that read request parameters and ask UserService for User
 * data. Most of them forward to a view name, with the results stored as request attributes. The
 * two graph endpoints instead write the service's result straight to the response body. The
 * controller holds no state beyond the injected service.
 */
package com.draridex.kshfx.neo4j.mvc.kshcx.web;

import com.draridex.kshfx.neo4j.mvc.kshcx.domain.User;
import com.draridex.kshfx.neo4j.mvc.kshcx.service.UserService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

//示例Controller
@Controller
@RequestMapping("/neo4j/user")
public class UserController {
	
	@Resource(name = "userService")
	private UserService userService;

	/**
	 * The empty path, /main and /index all resolve to the same graph/graph_home view without
	 * calling the service.
	 */
	@RequestMapping(value = "", method = RequestMethod.GET)
	public String home() throws Exception {
		return "graph/graph_home";
	}
	
	@RequestMapping(value = "/main", method = RequestMethod.GET)
	public String main() throws Exception {
		return "graph/graph_home";
	}
	
	@RequestMapping(value = "/index", method = RequestMethod.GET)
	public String index() throws Exception {
		return "graph/graph_home";
	}
	
	@RequestMapping(value = "/findByName", method = RequestMethod.GET)
	public String findByName(@RequestParam("name") String name,HttpServletRequest request) {
		System.out.println("Info action findName Name:" + name);

		// The service's iterable goes into the request as users, together with the searched name,
		// for the graph_v4_home view to render.
		Iterable<User> users = userService.findByName(name);
		request.setAttribute("users",users );
		request.setAttribute("name",name );
	    return "graph/graph_v4_home";
	}
	
	@RequestMapping(value = "/findByNameLike", method = RequestMethod.GET)
	public String findByNameLike(@RequestParam("name") String name,HttpServletRequest request) {
		// The name is wrapped for a pattern search: name Li becomes .*Li.*, so the service
		// receives a regular expression matching any text that contains Li.
		String userNameLike = ".*"+ name+".*";
		System.out.println("Info action findNameLike personName:" + name );

		Iterable<User> users = userService.findByNameLike(userNameLike);
		request.setAttribute("users",users );
		request.setAttribute("name",name );
		
		
	    return "graph/graph_v4_home";
	}
	
	@RequestMapping(value = "/findByZjhm", method = RequestMethod.GET)
	public String findByZjhm(@RequestParam("zjhm") String zjhm,HttpServletRequest request) {
		// Unlike the name searches, this looks up a single User by zjhm, exposes it under user and
		// renders graph_home.
		User user = userService.findByZjhm(zjhm);
		request.setAttribute("zjhm",zjhm );
		request.setAttribute("user",user);
	    return "graph/graph_home";
	}
	
	@RequestMapping(value = "/getAll", method = RequestMethod.GET)
	public String getAll(HttpServletRequest request) {
		Iterable<User> users = userService.findAll();
		request.setAttribute("users",users );
	    return "graph/graph_home";
	}
	
	@RequestMapping(value = "/saveUser", method = RequestMethod.GET)
	public String save() {
		// A new User with no fields set is passed to the service, then the browser is redirected
		// to the home mapping, which renders graph_home.
		User user = new User();
        userService.create(user);
        return "redirect:/neo4j/user";
    }
	
	
	@ResponseBody
	@RequestMapping(value = "/graphByName", method = RequestMethod.GET)
	public String graphByName(@RequestParam("name") String name,@RequestParam("limit") Integer limit) {
		// When limit is null, 100 is used both in the log and in the service call; the service's
		// string is written directly as the response body.
		System.out.println("Info action graphByName:" + name +", limit:"+(limit==null?100:limit));
		return userService.graphByName(name,limit==null?100:limit);
	}
	
	@ResponseBody
	@RequestMapping(value = "/graphByZjhmToJson", method = RequestMethod.GET,produces = "application/json;charset=UTF-8")
	public Object graphByZjhmToJson(@RequestParam("zjhm") String zjhm,@RequestParam("recurrent") Integer recurrent) {
		System.out.println("Info action graphByZjhmToJson:" + zjhm +", recurrent:"+(recurrent==null?5:recurrent));
		// A null recurrent becomes 1 for the service call, and the returned object is written as
		// the JSON body declared by produces.
		return userService.graphByZjhm(zjhm,recurrent==null?1:recurrent);
	}
	
}
