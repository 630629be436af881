/*
 * Checks each injected field against the resolver's scope and module rules and reports failures as
 * exceptions. It also stores newly created services in the resolver's last registry. One validator
 * lives for a single top-level resolve call.
 */
package welroren.secsignersigg;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import welroren.secsignerext.Logger;
import welroren.secsignerext.ServiceException;

public class ScopeValidator {
	
	private DependencyResolver resolver;

	public ScopeValidator(DependencyResolver resolver) {
		this.resolver = resolver;
	}

	public <T> void registerService(Class<T> clazz, Class<T> impl, T instance) {
		// Keyed by the requested class, not the implementation, so later lookups of that class hit
		// it directly.
		resolver.getLastRegistry().register(clazz, instance);
	}

	public void validateScope(Class<?> impl, Class<?> type, Object instance) throws ServiceException {
		Service service = impl.getAnnotation(Service.class);
		if (service == null) {
			throw new ServiceException("Service is missing @Service annotation");
		}
		
		Service existing = type.getAnnotation(Service.class);
		ScopeName scope = service.scope();
		ModuleName module = service.module();
		
		// Validate scope dependencies
		if (existing != null) { // for primitive types...
			checkModuleDependency(module, existing.module());
			checkScopeDependency(scope, existing.scope());
			
		} else if (instance instanceof Connection || instance instanceof DatabaseConnection || instance instanceof ConnectionSource) {
			// connection-like instances count as request scoped
			checkScopeDependency(scope, ScopeName.REQUEST);
		}
	}
	
	private final void checkScopeDependency(ScopeName source, ScopeName dest) throws ServiceException {
		// Allowed targets are the listed ones plus the source itself. Example: STATELESS depending
		// on REQUEST finds no entry, gets [STATELESS] and throws, while REQUEST depending on
		// STATELESS passes.
		List<ScopeName> dependencies = resolver.getScopeDependencies().getOrDefault(source, new ArrayList<>());
		dependencies.add(source);
		
		if (!dependencies.contains(dest))
			throw new ServiceException("Illegal scope dependency: \"" + source + "\" depends on \"" + dest + "\"");
	}
	
	private final void checkModuleDependency(ModuleName source, ModuleName dest) throws ServiceException {
		List<ModuleName> dependencies = resolver.getModuleDependencies().getOrDefault(source, new ArrayList<>());
		// Same rule for modules: SIGNATURE_PORTAL may use IDSERVER or itself, but not PORTAL.
		dependencies.add(source);
		
		if (!dependencies.contains(dest)) {
			throw new ServiceException("Illegal module dependency: \"" + source + "\" depends on \"" + dest + "\"");
		}
	}

	final void reportMissingService(Class<?> clazz) throws ResolutionException {
		
		List<? extends Class<?>> list = resolver.findServiceClasses(clazz);
		StringBuilder builder = new StringBuilder();
		builder.append("Missing service class for interface '").append(clazz.getSimpleName()).append("' found in following service classes in classpath:\n");
		for (Class<?> c : list) {
			builder.append(c.getName()).append(System.lineSeparator());
		}
		Logger.error(builder.toString());
		throw new ResolutionException("No service class was found in classpath for class \""+ clazz.getSimpleName() +"\"");
	}

	final void reportNullInstance() throws ResolutionException {
		throw new ResolutionException("Request to resolve dependency returned null instance");
	}
}
