/*
 * Tests the ServiceLocator from getInstance against the services in TestServices. The areas
 * covered are field injection, per-thread request scope, registered instances, scope and module
 * dependency checks, ambiguity, unresolvable types, cycle logging and the rewiring of injected
 * fields. Every test calls initRequestScope on its own thread before resolving, because resolving
 * without it fails. Failures are checked against the text of whole cause chains, which causes
 * gathers.
 */
package welroren.secsignersigg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import welroren.secsignid.service.TestServices.BadModule;
import welroren.secsignid.service.TestServices.BadScope;
import welroren.secsignid.service.TestServices.Clock;
import welroren.secsignid.service.TestServices.ClockImpl;
import welroren.secsignid.service.TestServices.CycleA;
import welroren.secsignid.service.TestServices.CycleB;
import welroren.secsignid.service.TestServices.Greeter;
import welroren.secsignid.service.TestServices.GreeterImpl;
import welroren.secsignid.service.TestServices.Hidden;
import welroren.secsignid.service.TestServices.HiddenImpl;
import welroren.secsignid.service.TestServices.Shape;

class ServiceLocatorTest {
	/**
	 * Fetched once per test-class instance, and each test still calls initRequestScope before it
	 * resolves anything.
	 */
	private final ServiceLocator locator = ServiceLocator.getInstance();

	/**
	 * Runs resolve on a fresh thread, so none of the calling thread's request-scope state is
	 * there. withScope decides whether that thread calls initRequestScope first. Any exception is
	 * returned in place of the service, and join makes the result visible before it is read.
	 */
	private Object resolveOnNewThread(Class<?> type, boolean withScope) throws Exception {
		AtomicReference<Object> result = new AtomicReference<>();
		Thread thread = new Thread(() -> {
			try {
				if (withScope) {
					locator.initRequestScope();
				}
				result.set(locator.resolve(type));
			} catch (Exception e) {
				result.set(e);
			}
		});
		thread.start();
		thread.join();
		return result.get();
	}

	@Test
	void resolvesServiceWithFieldsOncePerThread() throws Exception {
		locator.initRequestScope();
		Greeter greeter = locator.resolve(Greeter.class);
		assertInstanceOf(GreeterImpl.class, greeter);
		// The Clock field was filled in during resolution.
		assertInstanceOf(ClockImpl.class, ((GreeterImpl) greeter).clock);
		// Within one request scope, a second resolve gives back the same instance.
		assertSame(greeter, locator.resolve(Greeter.class));
		// Another thread with its own request scope gets its own GreeterImpl.
		Object other = resolveOnNewThread(Greeter.class, true);
		assertInstanceOf(GreeterImpl.class, other);
		assertNotSame(greeter, other);
	}

	@Test
	void registeredInstancesAndGetters() throws Exception {
		locator.initRequestScope();
		bw0 requestScoped = new bw0() {
		};
		bw0 appScoped = new bw0() {
		};
		// Once an app-scoped instance is registered for the same type, getServiceF returns that
		// one instead of the request-scoped one.
		locator.registerRequestScoped(bw0.class, requestScoped);
		assertSame(requestScoped, locator.getServiceF());
		locator.registerAppScoped(bw0.class, appScoped);
		assertSame(appScoped, locator.getServiceF());
		bwr service = new bwr() {
		};
		locator.registerRequestScoped(bwr.class, service);
		assertSame(service, locator.getServiceE());
	}

	@Test
	void scopeAndModuleRules() throws Exception {
		locator.initRequestScope();
		RuntimeException scope = assertThrows(RuntimeException.class, () -> locator.resolve(BadScope.class));
		// BadScope is STATELESS but its field needs the REQUEST-scoped Greeter, so the message
		// names both scopes and the field.
		assertTrue(causes(scope).contains("Illegal scope dependency: \"STATELESS\" depends on \"REQUEST\""), causes(scope));
		assertTrue(causes(scope).contains("field \"greeter\""), causes(scope));
		RuntimeException module = assertThrows(RuntimeException.class, () -> locator.resolve(BadModule.class));
		// BadModule sits in IDSERVER, while GreeterImpl belongs to PORTAL.
		assertTrue(causes(module).contains("Illegal module dependency: \"IDSERVER\" depends on \"PORTAL\""), causes(module));

		RuntimeException ambiguous = assertThrows(RuntimeException.class, () -> locator.resolve(Shape.class));
		// Circle and Square both implement Shape, and the AmbiguousServiceException sits two
		// causes below the thrown exception.
		assertInstanceOf(AmbiguousServiceException.class, ambiguous.getCause().getCause());
		// A resolver that scans the same package, built with true as its last argument, still
		// returns some Shape.
		DependencyResolver lenient = new DependencyResolver(List.of("welroren.secsignid.service"), List.of(new ServiceRegistry()), true);
		assertNotNull(lenient.resolve(Shape.class));

		assertThrows(ResolutionException.class, () -> locator.resolve(Hidden.class));
		// HiddenImpl's constructor counts instances, so zero shows the Unresolvable interface was
		// refused before anything was built.
		assertEquals(0, HiddenImpl.created);
		// Without initRequestScope on the new thread, resolving a request-scoped service fails.
		assertInstanceOf(ResolutionException.class, resolveOnNewThread(Greeter.class, false));
	}

	@Test
	void cycleIsLoggedWithItsChain() throws Exception {
		locator.initRequestScope();
		PrintStream err = System.err;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		// An autoflushing stream captures what the locator writes to stderr, and finally restores
		// the original even if resolve throws.
		System.setErr(new PrintStream(captured, true));
		try {
			CycleA a = locator.resolve(CycleA.class);
			// The cycle is closed: CycleB's field points back to the same CycleA.
			assertSame(a, a.b.a);
		} finally {
			System.setErr(err);
		}
		String name = CycleA.class.getName();
		// Expected text is, for example, [welroren.secsignid.service.TestServices$CycleA] ->
		// welroren.secsignid.service.TestServices$CycleB ->
		// [welroren.secsignid.service.TestServices$CycleA], with the start repeated in brackets at
		// the end.
		assertTrue(captured.toString().contains("[" + name + "] -> " + name.replace("CycleA", "CycleB") + " -> [" + name + "]"), captured.toString());
	}

	@Test
	void replacingAnInstanceRewritesFields() throws Exception {
		locator.initRequestScope();
		// a hand-made service whose field is null
		locator.registerRequestScoped(CycleB.class, new CycleB());
		Clock first = new ClockImpl();
		Clock second = new ClockImpl();
		// Registered before resolving, so Greeter's clock field receives this exact instance.
		locator.registerRequestScoped(Clock.class, first);
		GreeterImpl greeter = (GreeterImpl) locator.resolve(Greeter.class);
		assertSame(first, greeter.clock);
		locator.registerRequestScoped(Clock.class, second);
		// Registering a new instance changes the field of the GreeterImpl that was already
		// resolved.
		assertSame(second, greeter.clock);
	}

	/**
	 * Joins the message of t and of each cause, one per line, so assertions can search the whole
	 * chain and print it when they fail.
	 */
	private static String causes(Throwable t) {
		StringBuilder text = new StringBuilder();
		for (; t != null; t = t.getCause()) {
			text.append(t.getMessage()).append('\n');
		}
		return text.toString();
	}
}
