/*
 * Tests engine discovery by JNDI name and through the service loader, with the engine bound in the
 * test's naming context. The first test binds an engine and unbinds it in finally. The second test
 * unbinds any leftover, so both tests hold whatever order JUnit runs them in.
 */
package com.lanbelor.matching.discovery;

import com.lanbelor.hl7v3.HostExample;
import com.lanbelor.hl7v3.interfaces.matching.MatchingEngine;
import com.lanbelor.hl7v3.interfaces.matching.MatchingEngineDiscovery;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.Assert;
import org.junit.Test;

public class DiscoverEngineTest {

	/**
	 * A second provider, listed in the test resources, whose engine is not deployed.
	 */
	public static class NotDeployed implements MatchingEngineDiscovery {
		public String getLocalBean() {
			return "java:app/hl7v3/matching/not-deployed";
		}
	}

	@Test
	public void a_bound_engine_is_found_by_name_and_through_the_service_loader() throws Exception {
		// A null EntityManager is enough here, since the engine is only bound and looked up, never
		// started.
		MatchingEngine engine = new com.lanbelor.matching.command.MatchingEngine(null, HostExample.configuration(), message -> { });
		HostExample.bind(HostExample.ENGINE_JNDI, engine);
		try {
			Assert.assertSame(engine, DiscoverEngine.getMatchingEngine(null));
			Assert.assertEquals(List.of(engine), DiscoverEngine.getAllMatchingEngines());
			// the engine that is not deployed is skipped, and the ones after it still found
			Assert.assertEquals(List.of(engine), new ServiceDiscoveryEngine().getProviders());
			Assert.assertEquals(List.of(engine), DiscoverEngine.getProviders(List.of(new NotDeployed().getLocalBean(), HostExample.ENGINE_JNDI)));
		} finally {
			new InitialContext().unbind(HostExample.ENGINE_JNDI);
		}
	}

	@Test
	public void nothing_bound_gives_no_engine() throws Exception {
		try {
			new InitialContext().unbind(HostExample.ENGINE_JNDI);
		} catch (NamingException e) {
			// not bound
		}
		Assert.assertTrue(DiscoverEngine.getAllMatchingEngines().isEmpty());
		Assert.assertTrue(new ServiceDiscoveryEngine().getProviders().isEmpty());
	}
}
