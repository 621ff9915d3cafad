/*
 * Spring configuration that wires Neo4j OGM. It builds the connection configuration from
 * Neo4jPropertiesConfig, creates a SessionFactory over the domain package, and puts a
 * Neo4jTransactionManager on that factory. It also scans the service packages and enables
 * repositories under the repo packages that match the wildcard. The factory bean is named
 * sessionFactory, the name Spring Data Neo4j repositories look up by default.
 */
package com.draridex.kshfx.neo4j.session;

import com.draridex.kshfx.neo4j.conf.Neo4jPropertiesConfig;

import org.apache.log4j.Logger;
import org.neo4j.ogm.session.SessionFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.neo4j.repository.config.EnableNeo4jRepositories;
import org.springframework.data.neo4j.transaction.Neo4jTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ComponentScan(basePackages = {"com.draridex.kshfx.neo4j.mvc.*.service"})
@EnableNeo4jRepositories(basePackages = "com.draridex.kshfx.neo4j.mvc.*.repo")
@EnableTransactionManagement
public class GraphDBConfiguration{
	
	private static final Logger logger = Logger.getLogger(GraphDBConfiguration.class);
    
	@Bean("sessionFactory")
    public SessionFactory getSessionFactory() {
		// Calling getConfiguration() directly still yields the container's bean, because Spring
		// proxies @Configuration classes so that @Bean methods return their singleton.
		org.neo4j.ogm.config.Configuration config = getConfiguration();
		logger.debug("Driver class ："+config.getDriverClassName());
		// with domain entity base package(s)
		String domainPackage = Neo4jPropertiesConfig.NEO4J_KSHFX_DOMAIN_PACKAGE;
		logger.info("domainPackage  : " + domainPackage );
		// Only entity classes under domainPackage are mapped by this factory.
		return new SessionFactory(config, domainPackage );
    }

	@Bean
	public org.neo4j.ogm.config.Configuration getConfiguration() {
		String ip = Neo4jPropertiesConfig.NEO4J_KSHFX_IP;
		String url = Neo4jPropertiesConfig.NEO4J_KSHFX_CONN +"://" +ip;
		logger.debug("Kshfx Neo4j Conn URL : " + url);
		String username = Neo4jPropertiesConfig.NEO4J_KSHFX_USERNAME;
		String password = Neo4jPropertiesConfig.NEO4J_KSHFX_PASSWORD;
		return new org.neo4j.ogm.config.Configuration.Builder().
				uri(url).
				credentials(username, password).build();
    }
	
	@Bean
    public Neo4jTransactionManager transactionManager() throws Exception {
        // The same proxying applies here, so the transaction manager is bound to the single
        // SessionFactory bean rather than to a second factory.
        return new Neo4jTransactionManager(getSessionFactory());
    }

}
