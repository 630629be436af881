/*
 * Builds service objects and injects their fields by reflection. A resolve call first looks for a
 * registered instance by exact class key and then by assignable type, checking the registries in
 * the order they were added. Only when both lookups miss does it scan the configured packages for
 * @Service classes, pick the one implementing the type, call its public no-argument constructor
 * and register the result in the last registry. Each field of the new object is then resolved the
 * same way, checked by a ScopeValidator against the scope and module rules kept here, and set.
 * Package scans are cached per package name.
 */
package welroren.secsignersigg;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

import welroren.secsignerext.Logger;
import welroren.secsignerext.ServiceException;

public class DependencyResolver implements DependencyProvider {
	/**
	 * Searched in list order, so an earlier registry shadows a later one that holds the same
	 * class.
	 */
	private List<ServiceRegistry> registries = new ArrayList<>();
	
	private final Class<Service> serviceAnnotation = Service.class;
	
	private List<String> packageNames;
	
	private Map<ModuleName, List<ModuleName>> moduleDependencies;
	/**
	 * Allowed dependencies per scope and per module, filled by initDependencies and read by
	 * ScopeValidator.
	 */
	private EnumMap<ScopeName, List<ScopeName>> scopeDependencies;
	
	static {
		// Runs once when the class loads, so every resolver instance shares one scan cache keyed
		// by package name.
		CacheRegistry.getInstance()
			.registerCache(DependencyResolver.class, String.class, ClassList.class)
			.enable();
	}
	
	private boolean allowMultipleImplementations;
	
	public DependencyResolver(List<String> packageNames, List<ServiceRegistry> registries, boolean allowMultipleImplementations) throws ResolutionException {
		this.allowMultipleImplementations = allowMultipleImplementations;
		if (registries != null) {
			for (ServiceRegistry registry : registries) {
				addRegistry(registry);
			}
		}
		this.packageNames = packageNames;
		
		initDependencies();
	}

	public DependencyResolver(String packageName, List<ServiceRegistry> registries) throws ResolutionException {
		// Scans one package and disallows multiple implementations.
		this(Arrays.asList(packageName), registries, false);
	}
	
	private final void initDependencies() {
		
		scopeDependencies = new EnumMap<>(ScopeName.class);
		// The lists are wrapped in ArrayList because ScopeValidator calls add on them, and a bare
		// singletonList would throw UnsupportedOperationException. As set here, REQUEST may use
		// STATELESS services, and both portal modules may use IDSERVER.
		scopeDependencies.put(ScopeName.REQUEST, new ArrayList<>(Collections.singletonList(ScopeName.STATELESS)));
		
		moduleDependencies = new EnumMap<>(ModuleName.class);
		moduleDependencies.put(ModuleName.SIGNATURE_PORTAL, new ArrayList<>(Collections.singletonList(ModuleName.IDSERVER)));
		moduleDependencies.put(ModuleName.PORTAL, new ArrayList<>(Collections.singletonList(ModuleName.IDSERVER)));
	}
	
	@NotNull
	final Map<ModuleName, List<ModuleName>> getModuleDependencies() {
		return Collections.unmodifiableMap(moduleDependencies);
	}
	
	final Map<ScopeName, List<ScopeName>> getScopeDependencies() {
		return Collections.unmodifiableMap(scopeDependencies);
	}
	
	/**
	 * Exact key match: returns the instance from the first registry that holds this very class, or
	 * null when none does.
	 */
	private final <T> T findInRegistries(Class<T> clazz) {
		T instance = null;
		for (ServiceRegistry registry : registries) {
			instance = registry.get(clazz);
			if (instance != null) {
				return instance;
			}
		}
		return instance;
	}
	
	/**
	 * Falls back to any registered instance whose class is a subtype of the requested one,
	 * checking the first registry first. Within a registry, the pick follows HashMap order when
	 * several instances qualify.
	 */
	private final <T> T findAssignableInRegistries(@NotNull Class<T> clazz) {
		T instance = null;
		for (ServiceRegistry registry : registries) {
			instance = registry.findByType(clazz);
			if (instance != null) {
				return instance;
			}
		}
		return instance;
	}
	
	public <T> T resolve(@NotNull Class<T> clazz) throws ResolutionException, ServiceException {
		// Each public call starts a fresh validator and root node, so cycle detection covers only
		// this one resolution tree.
		return resolve(clazz, new ScopeValidator(this), new DependencyNode());
	}
	
	private final <T> T resolve(@NotNull Class<T> clazz, ScopeValidator validator, DependencyNode node) throws ResolutionException, ServiceException {
		T instance = findInRegistries(clazz);
		
		if (instance == null) {
			instance = findAssignableInRegistries(clazz);
		}
		
		if (instance == null) { // if not present yet > create new instance
			instance = createInstance(clazz, validator, node);
		}
		
		return instance;
	}
	
	private final <T> T createInstance(@NotNull Class<T> clazz, ScopeValidator validator, DependencyNode node) throws ResolutionException, ServiceException {
		try {
			T result = null;
			
			// Empty when no scanned @Service class implements the type or the type is
			// @Unresolvable; reportMissingService then logs the candidates and throws.
			Optional<Class<T>> implementation = findImplementation(clazz);
			if (!implementation.isPresent()) {
				validator.reportMissingService(clazz);
				return null;
			}
			
			Class<T> impl = implementation.get();
			Service annotation = impl.getAnnotation(Service.class);
			if (annotation == null) {
				throw new ResolutionException("Service is missing @Service annotation");
			}
			// Needs a public no-argument constructor; otherwise the NoSuchMethodException becomes
			// a ResolutionException below.
			Constructor<T> constructor = impl.getConstructor();
			result = constructor.newInstance();
			// The object is registered before its fields are filled, so a field that leads back to
			// this type finds it in the registry instead of recursing forever.
			node.setValue(result);
			validator.registerService(clazz, impl, result);
			
			Collection<Field> fields = FieldUtils.getFields(impl);
			for (Field field : fields) {
				try {
					Class<?> type = field.getType();
					DependencyNode childNode = new DependencyNode();
					// The new node points back at its parent chain, so a walk from it covers every
					// object on the path to the root.
					childNode.addChild(node);
					
					Object instance = resolve(type, validator, childNode);
					
					if (instance != null) {
						childNode.setValue(instance);
						// A cycle is only logged; injection continues with the object that is
						// already registered.
						if (childNode.isDuplicated(instance)) {
							Logger.warn("Warning, circular dependency detected! New [dependency] was already present in dependency chain: " + childNode.describePath(instance));
						}
						
						// determine type of the instantiated service to validate the scope
						Optional<? extends Class<?>> instancesType = findImplementation(type);
						// if no instance found it will be handled by recursive resolve (null)
						if (instancesType.isPresent()) {
							// Scope rules are read from the implementing class's @Service rather
							// than the declared field type. For @Unresolvable or unmatched types,
							// the declared type is kept.
							type = instancesType.get();
						}
						
						validator.validateScope(impl, type, instance);
						
						// Lets private and protected fields be set.
						field.setAccessible(true);
						field.set(result, instance);
					} else {
						// A null result fails the whole resolution.
						validator.reportNullInstance();
					}
				} catch (ResolutionException e) {
					// Adds the field name and type to the message. The outer catch wraps it again
					// with the class name, so nested failures read from the outermost class down.
					throw new ResolutionException("Cannot resolve dependency for field \"" + field.getName() + "\" of type \""+ field.getType().getSimpleName() + "\"", e);
				} catch (ServiceException e) {
					throw new ServiceException("Failed check for field \"" + field.getName() + "\" of type \""+ field.getType().getSimpleName() + "\"", e);
				}
			}
			return result;
		} catch (ResolutionException e) {
			throw new ResolutionException("Cannot resolve dependency for class \""+ clazz.getSimpleName() +"\". Reason: " + e.getLocalizedMessage(), e);
		} catch (ServiceException e) {
			throw new ServiceException("Cannot resolve dependency for class \""+ clazz.getSimpleName() +"\". Reason: " + e.getLocalizedMessage(), e);
		} catch (InvocationTargetException | NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException e) {
			// Reflection failures, including a constructor that throws, all become
			// ResolutionException.
			throw new ResolutionException("Cannot instantiate type \""+ clazz.getSimpleName() +"\". Reason: " + e.getLocalizedMessage(), e);
		}
	}
	
	private final <T> Optional<Class<T>> findImplementation(Class<T> interfaze) throws ResolutionException, ServiceException {
		// Types marked @Unresolvable are never built here; they can only come from a registry.
		if (interfaze.getAnnotation(Unresolvable.class) != null) {
			return Optional.empty();
		}
		
		// The scan yields every @Service class in the packages, so the ones implementing the type
		// are picked out here.
		List<Class<T>> implementations = findServiceClasses(interfaze).stream()
				.filter(interfaze::isAssignableFrom)
				.collect(Collectors.toList())
				;
		if (implementations.isEmpty()) {
			return Optional.empty();
		} else if (allowMultipleImplementations == false && implementations.size() > 1) {
			throw new AmbiguousServiceException("Found more than one service implementation for given interface " + interfaze.getName() + ": " + implementations);
		} else {
			// With multiple implementations allowed, which one is returned is not fixed.
			return implementations.stream().findAny();
		}
	}
	
	public <T> List<Class<T>> findServiceClasses(Class<T> interfaze) {
		// Returns every @Service class found under the configured packages, merged in package
		// order; filtering by type happens in findImplementation.
		KeyedCache cache = CacheRegistry.getInstance().getCache(DependencyResolver.class);
		
		ClassList<T> result = new ClassList<T>();
		
		for (String packageName : packageNames) {
			ClassList<T> services = (ClassList<T>) cache.get(packageName, () -> {
				try {
					List<Class<T>> list = ClassScanner.findAnnotatedClasses(packageName, serviceAnnotation, true);
					return ClassList.from(list);
				} catch (ResolutionException e) {
					// A scan failure leaves here as a RuntimeException, which the callers'
					// ResolutionException handlers do not catch.
					throw new RuntimeException(e.getMessage(), e);
				}
			});
			result.addAll(services);
		}
		
		return result;
	}
	
	final ServiceRegistry getLastRegistry() {
		// Newly created services go into the last registry added. With no registries, this throws
		// IndexOutOfBoundsException.
		return registries.get(registries.size() - 1);
	}
	
	public void addRegistry(ServiceRegistry registry) throws ResolutionException {
		// Rejecting null here makes a missing request registry fail at construction instead of
		// later.
		if (registry == null) {
			throw new ResolutionException("Error while initializing the dependency resolver. Null registry was given. Was initRequestScopedDependencyRegistry called?");
		}
		registries.add(registry);
	}
	
	/**
	 * A concrete class, so the cache can be registered with ClassList.class as its value type; a
	 * generic List of classes has no such literal.
	 */
	private static class ClassList<T> extends ArrayList<Class<T>> {
		private static final long serialVersionUID = -7816756900758309102L;

		public ClassList() {
			super();
		}
		
		public static <T> ClassList<T> from(List<Class<T>> list) {
			ClassList<T> result = new ClassList<T>();
			result.addAll(list);
			return result;
		}
	}
}
