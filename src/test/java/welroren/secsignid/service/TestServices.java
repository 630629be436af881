/*
 * Supplies the interfaces and @Service implementations that the container tests resolve, each
 * shaped to hit one rule. They cover field injection across scopes and modules, a
 * STATELESS-to-REQUEST and an IDSERVER-to-PORTAL dependency, a two-way cycle, two implementations
 * of one interface, and an @Unresolvable interface.
 */
package welroren.secsignid.service;

import welroren.secsignersigg.ModuleName;
import welroren.secsignersigg.ScopeName;
import welroren.secsignersigg.Service;
import welroren.secsignersigg.Unresolvable;

/**
 * Services that the container tests resolve; the scan finds the nested classes of this package.
 */
public class TestServices {
	public interface Greeter {
	}

	public interface Clock {
	}

	public interface Shape {
	}

	@Unresolvable
	public interface Hidden {
	}

	@Service(scope = ScopeName.REQUEST, module = ModuleName.PORTAL)
	public static class GreeterImpl implements Greeter {
		public Clock clock;
	}

	@Service(scope = ScopeName.STATELESS, module = ModuleName.IDSERVER)
	public static class ClockImpl implements Clock {
	}

	@Service(scope = ScopeName.STATELESS)
	public static class BadScope {
		Greeter greeter;
	}

	@Service(module = ModuleName.IDSERVER)
	public static class BadModule {
		Greeter greeter;
	}

	@Service
	public static class CycleA {
		public CycleB b;
	}

	@Service
	public static class CycleB {
		public CycleA a;
	}

	@Service
	public static class Circle implements Shape {
	}

	@Service
	public static class Square implements Shape {
	}

	@Service
	public static class HiddenImpl implements Hidden {
		/**
		 * Counts constructor calls, and because it is static it keeps its count across every test
		 * in the JVM.
		 */
		public static int created;

		public HiddenImpl() {
			created++;
		}
	}
}
