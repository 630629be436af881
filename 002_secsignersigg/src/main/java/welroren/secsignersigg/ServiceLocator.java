/*
 * Serves as the process-wide entry point for getting services. One lazily created instance holds
 * an application registry shared by all threads and a separate registry per thread for
 * request-scoped objects. Every typed getter goes through resolve, which builds a new
 * DependencyResolver over the application registry followed by the calling thread's request
 * registry. As a result, app-scoped instances win for the same class, and newly created services
 * are stored per thread. A thread needs a request registry, set by initRequestScope,
 * ensureRequestScope or either register method, before any resolve call.
 */
package welroren.secsignersigg;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;

import welroren.secsignerext.Logger;
import welroren.secsignerext.ServiceException;

public class ServiceLocator implements DependencyProvider {
	/**
	 * Guards only the first creation of the singleton.
	 */
	private static Object lock = new Object();
	
	/**
	 * Volatile, so a thread that sees a non-null reference also sees the fully built object.
	 */
	private static volatile ServiceLocator sl;
	
	private ServiceRegistry appRegistry = new ServiceRegistry();
	
	/**
	 * Empty for a thread until a request scope is set up on it; resolve fails while it is empty.
	 */
	private ThreadLocal<ServiceRegistry> requestRegistry = new ThreadLocal<>();
	
	private ServiceLocator() {
		// Registered up front so getSigAnnotationFactory works without a request scope.
		appRegistry.register(SigAnnotationFactory.class, new SigAnnotationFactory());
	}
	
	public static ServiceLocator getInstance() {
		// The volatile field is read once into a local on the fast path. The second check inside
		// the lock stops two threads that both saw null from creating two instances.
		ServiceLocator result = sl;
		if (result == null) {
			synchronized (lock) {
				result = sl;
				if (result == null) {
					sl = result = new ServiceLocator();
				}
			}
		}
		return result;
	}
	
	public void initRequestScope() {
		Logger.debug("Initializing request scoped dependency registry for thread " + Thread.currentThread().getId());
		// Replaces any registry already on this thread, dropping its request-scoped instances;
		// ensureRequestScope keeps an existing one.
		this.requestRegistry.set(new ServiceRegistry());
	}
	
	public void ensureRequestScope() {
		if (!hasRequestScope()) {
			initRequestScope();
		}
	}
	
	public boolean hasRequestScope() {
		return requestRegistry.get() != null;
	}
	
	public <T> void registerRequestScoped(@NotNull Class<T> clazz, @NotNull T instance) {
		// Creates the thread's request registry on demand, so callers need not call
		// initRequestScope first.
		ensureRequestScope();
		Logger.debug("Registering request scoped dependency for class " + clazz + " instance " + instance + " for thread " + Thread.currentThread().getId());
		requestRegistry.get().register(clazz, instance);
	}
	
	public <T> void registerAppScoped(Class<T> clazz, T instance) {
		// Also creates this thread's request registry if it is missing, even though the instance
		// itself goes to the shared app registry.
		ensureRequestScope();
		Logger.debug("Registering app scoped dependency for class " + clazz + " instance " + instance + " for thread " + Thread.currentThread().getId());
		appRegistry.register(clazz, instance);
	}
	
	public <T> T resolve(@NotNull Class<T> clazz) throws ResolutionException {
		// A new resolver is built per call. Only classes under this one package are scanned, the
		// scan itself goes through the shared cache, and more than one implementation of a type is
		// an error. Without a request scope, requestRegistry.get() is null, which makes the
		// constructor throw ResolutionException.
		DependencyResolver dependencyResolver = new DependencyResolver("welroren.secsignid.service", Arrays.asList(appRegistry, requestRegistry.get()));
		try {
			T instance = dependencyResolver.resolve(clazz);
			// Turns a null result into an unchecked failure, so no getter here ever returns null.
			if (instance == null) {
				throw new RuntimeException("Could not resolve request scoped dependency instance for class " + clazz.getSimpleName() + " for thread " + Thread.currentThread().getId());
			}
			return instance;
		} catch (ServiceException e) {
			throw new RuntimeException("Error in service configuration found while trying to resolve service " + clazz.getSimpleName() + " for thread " + Thread.currentThread().getId(), e);
		}
	}
	
	public SigAnnotationFactory getSigAnnotationFactory() {
		// Reads the app registry directly, without building a resolver.
		return appRegistry.get(SigAnnotationFactory.class);
	}
	
	public bwr getServiceE() throws ResolutionException {
		// Each typed getter is a one-line call to resolve. It returns an instance already
		// registered under the type or a subtype, or it builds one, injects its fields and stores
		// it in this thread's request registry.
		return resolve(bwr.class);
	}
	
	@NotNull
	public bw0 getServiceF() throws ResolutionException {
		return resolve(bw0.class);
	}
	
	@NotNull
	public bwc getServiceG() throws ResolutionException {
		return resolve(bwc.class);
	}
	
	@NotNull
	public bxi getServiceH() throws ResolutionException {
		return resolve(bxi.class);
	}
	
	@NotNull
	public bws getServiceI() throws ResolutionException {
		return resolve(bws.class);
	}
	
	@NotNull
	public bwq getServiceJ() throws ResolutionException {
		return resolve(bwq.class);
	}
	
	@NotNull
	public b4n getServiceK() throws ResolutionException {
		return resolve(b4n.class);
	}
	
	@NotNull
	public b4q getServiceL() throws ResolutionException {
		return resolve(b4q.class);
	}
	
	@NotNull
	public b4o getServiceM() throws ResolutionException {
		return resolve(b4o.class);
	}
	
	public b4p getServiceN() throws ResolutionException {
		// Carries no @NotNull, yet resolve still never returns null.
		return resolve(b4p.class);
	}
	
	@NotNull
	public b3j getServiceO() throws ResolutionException {
		return resolve(b3j.class);
	}
	
	@NotNull
	public bw9 getServiceP() throws ResolutionException {
		return resolve(bw9.class);
	}
	
	@NotNull
	public bw1 getServiceQ() throws ResolutionException {
		return resolve(bw1.class);
	}
	
	public bxn getServiceR() throws ResolutionException {
		return resolve(bxn.class);
	}
	
	public bwl getServiceS() throws ResolutionException {
		// Resolves the same type as getServiceAz, so within one thread's request scope both return
		// the object built by whichever call came first.
		return resolve(bwl.class);
	}
	
	public b33 getServiceT() throws ResolutionException {
		return resolve(b33.class);
	}
	
	@NotNull
	public b37 getServiceU() throws ResolutionException {
		// Same type as getServiceA1; the two getters share one registry entry.
		return resolve(b37.class);
	}
	
	public b31 getServiceV() throws ResolutionException {
		return resolve(b31.class);
	}
	
	public b4u getServiceW() throws ResolutionException {
		return resolve(b4u.class);
	}
	
	public bvu getServiceX() throws ResolutionException {
		return resolve(bvu.class);
	}
	
	public b3u getServiceY() throws ResolutionException {
		return resolve(b3u.class);
	}
	
	public b3y getServiceZ() throws ResolutionException {
		return resolve(b3y.class);
	}
	
	public b3m getServiceAa() throws ResolutionException {
		// A later initRequestScope on this thread discards the object built here. The next call
		// then builds a fresh one, unless the app registry holds an instance of this type.
		return resolve(b3m.class);
	}
	
	public b4f getServiceAb() throws ResolutionException {
		return resolve(b4f.class);
	}
	
	public b3z getServiceAc() throws ResolutionException {
		return resolve(b3z.class);
	}
	
	public bvw getServiceAd() throws ResolutionException {
		return resolve(bvw.class);
	}
	
	public b3t getServiceAe() throws ResolutionException {
		return resolve(b3t.class);
	}
	
	public bv9 getServiceAf() throws ResolutionException {
		return resolve(bv9.class);
	}
	
	public bwx getServiceAg() throws ResolutionException {
		return resolve(bwx.class);
	}
	
	public b4i getServiceAh() throws ResolutionException {
		return resolve(b4i.class);
	}
	
	public bxk getServiceAi() throws ResolutionException {
		return resolve(bxk.class);
	}
	
	public bxm getServiceAj() throws ResolutionException {
		return resolve(bxm.class);
	}
	
	public bv5 getServiceAk() throws ResolutionException {
		return resolve(bv5.class);
	}
	
	public b3s getServiceAl() throws ResolutionException {
		return resolve(b3s.class);
	}
	
	public bwd getServiceAm() throws ResolutionException {
		return resolve(bwd.class);
	}
	
	public b3e getServiceAn() throws ResolutionException {
		return resolve(b3e.class);
	}
	
	public b3c getServiceAo() throws ResolutionException {
		return resolve(b3c.class);
	}
	
	public bxc getServiceAp() throws ResolutionException {
		return resolve(bxc.class);
	}
	
	public b3h getServiceAq() throws ResolutionException {
		return resolve(b3h.class);
	}
	
	public bw2 getServiceAr() throws ResolutionException {
		return resolve(bw2.class);
	}
	
	@NotNull
	public b3k getServiceAs() throws ResolutionException {
		return resolve(b3k.class);
	}
	
	@NotNull
	public b3l getServiceAt() throws ResolutionException {
		return resolve(b3l.class);
	}
	
	@NotNull
	public bw8 getServiceAu() throws ResolutionException {
		return resolve(bw8.class);
	}
	
	@NotNull
	public bxf getServiceAv() throws ResolutionException {
		return resolve(bxf.class);
	}
	
	@NotNull
	public b3o getServiceAw() throws ResolutionException {
		return resolve(b3o.class);
	}
	
	@NotNull
	public b4b getServiceAx() throws ResolutionException {
		return resolve(b4b.class);
	}
	
	public bvk getServiceAy() throws ResolutionException {
		return resolve(bvk.class);
	}
	
	public bwl getServiceAz() throws ResolutionException {
		return resolve(bwl.class);
	}
	
	public bv8 getServiceA_() throws ResolutionException {
		return resolve(bv8.class);
	}
	
	@NotNull
	public bxp getServiceA0() throws ResolutionException {
		return resolve(bxp.class);
	}
	
	public b37 getServiceA1() throws ResolutionException {
		return resolve(b37.class);
	}
	
	public b3x getServiceA2() throws ResolutionException {
		return resolve(b3x.class);
	}
	
	public b5m getServiceA3() throws ResolutionException {
		return resolve(b5m.class);
	}
	
	public b22 getServiceA4() throws ResolutionException {
		return resolve(b22.class);
	}
	
	public b3p getServiceA5() throws ResolutionException {
		return resolve(b3p.class);
	}
	
	@NotNull
	public b4g getServiceA6() throws ResolutionException {
		return resolve(b4g.class);
	}
	
	@NotNull
	public b4d getServiceA7() throws ResolutionException {
		return resolve(b4d.class);
	}
	
	@NotNull
	public bv_ getServiceA8() throws ResolutionException {
		// If two or more @Service classes in the scanned package implement this type, the call
		// fails, because ambiguity is not allowed here.
		return resolve(bv_.class);
	}
	
	@NotNull
	public bvy getServiceA9() throws ResolutionException {
		return resolve(bvy.class);
	}
	
	@NotNull
	public bv3 getServiceBa() throws ResolutionException {
		return resolve(bv3.class);
	}
	
	@NotNull
	public bv1 getServiceBb() throws ResolutionException {
		return resolve(bv1.class);
	}
	
	@NotNull
	public byz getServiceBc() throws ResolutionException {
		return resolve(byz.class);
	}
	
	@NotNull
	public b20 getServiceBd() throws ResolutionException {
		return resolve(b20.class);
	}
	
	@NotNull
	public b3a getServiceBe() throws ResolutionException {
		return resolve(b3a.class);
	}
	
	@NotNull
	public b24 getServiceBf() throws ResolutionException {
		return resolve(b24.class);
	}
	
	@NotNull
	public bvs getServiceBg() throws ResolutionException {
		return resolve(bvs.class);
	}
	
	@NotNull
	public bxr getServiceBh() throws ResolutionException {
		return resolve(bxr.class);
	}
	
	@NotNull
	public bvm getServiceBi() throws ResolutionException {
		return resolve(bvm.class);
	}
	
	@NotNull
	public bvo getServiceBj() throws ResolutionException {
		return resolve(bvo.class);
	}
	
	@NotNull
	public bvt getServiceBk() throws ResolutionException {
		return resolve(bvt.class);
	}
	
	@NotNull
	public bw6 getServiceBl() throws ResolutionException {
		return resolve(bw6.class);
	}
	
	@NotNull
	public b2q getServiceBm() throws ResolutionException {
		return resolve(b2q.class);
	}
	
	@NotNull
	public bvq getServiceBn() throws ResolutionException {
		return resolve(bvq.class);
	}
	
	@NotNull
	public bxb getServiceBo() throws ResolutionException {
		return resolve(bxb.class);
	}
	
	@NotNull
	public bvp getServiceBp() throws ResolutionException {
		return resolve(bvp.class);
	}
	
	@NotNull
	public bxv getServiceBq() throws ResolutionException {
		return resolve(bxv.class);
	}
	
	@NotNull
	public b30 getServiceBr() throws ResolutionException {
		return resolve(b30.class);
	}
	
	@NotNull
	public b36 getServiceBs() throws ResolutionException {
		return resolve(b36.class);
	}
	
	@NotNull
	public b35 getServiceBt() throws ResolutionException {
		return resolve(b35.class);
	}
	
	@NotNull
	public b4k getServiceBu() throws ResolutionException {
		return resolve(b4k.class);
	}
	
	@NotNull
	public b6t getServiceBv() throws ResolutionException {
		// A circular field chain in this type's dependencies does not stop the call; it only logs
		// a warning.
		return resolve(b6t.class);
	}
	
	@NotNull
	public b6s getServiceBw() throws ResolutionException {
		return resolve(b6s.class);
	}
	
	@NotNull
	public b3r getServiceBx() throws ResolutionException {
		return resolve(b3r.class);
	}
	
	@NotNull
	public bx7 getServiceBy() throws ResolutionException {
		return resolve(bx7.class);
	}
	
	@NotNull
	public bx5 getServiceBz() throws ResolutionException {
		return resolve(bx5.class);
		}
	
	@NotNull
	public b_q getServiceB_() throws ResolutionException {
		// A field whose type has no implementation and no registered instance makes this call fail
		// with a ResolutionException naming the field and the class.
		return resolve(b_q.class);
	}
	
	@NotNull
	public bz8 getServiceB0() throws ResolutionException {
		return resolve(bz8.class);
	}
	
	@NotNull
	public bx3 getServiceB1() throws ResolutionException {
		return resolve(bx3.class);
	}
	
	@NotNull
	public b_s getServiceB2() throws ResolutionException {
		return resolve(b_s.class);
	}
	
	@NotNull
	public b_y getServiceB3() throws ResolutionException {
		return resolve(b_y.class);
	}
	
	@NotNull
	public bxj getServiceB4() throws ResolutionException {
		return resolve(bxj.class);
	}
	
	@NotNull
	public b38 getServiceB5() throws ResolutionException {
		return resolve(b38.class);
	}
	
	@NotNull
	public b4a getServiceB6() throws ResolutionException {
		return resolve(b4a.class);
	}
	
	@NotNull
	public bxu getServiceB7() throws ResolutionException {
		return resolve(bxu.class);
	}
	
	@NotNull
	public b4l getServiceB8() throws ResolutionException {
		return resolve(b4l.class);
	}
	
	@NotNull
	public bwf getServiceB9() throws ResolutionException {
		return resolve(bwf.class);
	}
	
	@NotNull
	public bvg getServiceCa() throws ResolutionException {
		// An instance registered under this exact class with registerRequestScoped or
		// registerAppScoped is returned as is, without any field injection.
		return resolve(bvg.class);
	}
	
	@NotNull
	public bvf getServiceCb() throws ResolutionException {
		// If this type is marked @Unresolvable, the call only succeeds when an instance is already
		// registered.
		return resolve(bvf.class);
	}
}
