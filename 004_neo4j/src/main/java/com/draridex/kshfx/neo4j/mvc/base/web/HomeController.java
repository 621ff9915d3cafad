/*
 * Maps GET requests straight to view names without filling any model: the empty path, "/" and
 * "/neo4j" all render graph/graph_home, while "/basic" and "/home" each pick a different graph
 * template.
 */
package com.draridex.kshfx.neo4j.mvc.base.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class HomeController {

    @RequestMapping(value = "", method = RequestMethod.GET)
    public String main() throws Exception {

        return "graph/graph_home";
    }

    @RequestMapping(value = "/", method = RequestMethod.GET)
    public String root() throws Exception {

        return "graph/graph_home";
    }

    @RequestMapping(value = "/basic", method = RequestMethod.GET)
    public String basic() throws Exception {

        return "graph/d3_v4_example";
    }

    /**
     * "/home" renders graph_v4_home, not the graph_home view that the root paths share.
     */
    @RequestMapping(value = "/home", method = RequestMethod.GET)
    public String home() throws Exception {

        return "graph/graph_v4_home";
    }

    @RequestMapping(value = "/neo4j", method = RequestMethod.GET)
    public String neo4j() throws Exception {

        return "graph/graph_home";
    }

}
