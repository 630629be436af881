/*
 * Scans the class path for the classes of a package that carry a given runtime annotation.
 * findAnnotatedClasses asks the context class loader for every resource matching the package path,
 * falling back to this class's own loader when no context loader is set. It gathers the .class
 * names from jar URLs and directories, then loads each class without initializing it and keeps
 * those that carry the annotation. Any I/O, URI, loading or linkage failure ends the whole scan
 * with a ResolutionException.
 */
package welroren.secsignersigg;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Finds the classes of a package that carry an annotation, in class path directories and jars.
 */
public final class ClassScanner {
	private ClassScanner() {
	}

	@SuppressWarnings("unchecked")
	public static <T> List<Class<T>> findAnnotatedClasses(String packageName, Class<? extends Annotation> annotation, boolean includeSubpackages) throws ResolutionException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassScanner.class.getClassLoader();
		}
		String path = packageName.replace('.', '/');
		List<String> names = new ArrayList<>();
		try {
			Enumeration<URL> resources = loader.getResources(path);
			while (resources.hasMoreElements()) {
				URL url = resources.nextElement();
				if ("jar".equals(url.getProtocol())) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					// With caching off, the connection does not hand out a shared cached JarFile,
					// so closing it in the try block below leaves other users of that jar
					// unaffected.
					connection.setUseCaches(false);
					try (JarFile jar = connection.getJarFile()) {
						Enumeration<JarEntry> entries = jar.entries();
						while (entries.hasMoreElements()) {
							String name = entries.nextElement().getName();
							// Entry names are full jar paths. For package a.b, the entry
							// a/b/C.class gives the relative name C.class and is in scope, while
							// a/b/c/D.class is kept only when subpackages are included.
							if (name.startsWith(path + "/") && inScope(name.substring(path.length() + 1), includeSubpackages)) {
								names.add(name);
							}
						}
					}
				} else if ("file".equals(url.getProtocol())) {
					// The package's directory is walked recursively; URLs with any protocol other
					// than jar or file are skipped.
					collect(new File(url.toURI()), path, includeSubpackages, names);
				}
			}
			List<Class<T>> result = new ArrayList<>();
			for (String name : names) {
				// Strips the .class suffix and turns slashes into dots, so a/b/C.class becomes
				// a.b.C; nested classes keep their dollar sign.
				String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
				// Passing false loads the class without running its static initializers while the
				// annotation is checked.
				Class<?> clazz = Class.forName(className, false, loader);
				if (clazz.isAnnotationPresent(annotation)) {
					// The cast is unchecked: only the annotation decides what is kept, and there
					// is no check against T.
					result.add((Class<T>) clazz);
				}
			}
			return result;
		} catch (IOException | URISyntaxException | ClassNotFoundException | LinkageError e) {
			throw new ResolutionException("Cannot scan package " + packageName + ": " + e, e);
		}
	}

	private static boolean inScope(String relativeName, boolean includeSubpackages) {
		return relativeName.endsWith(".class") && (includeSubpackages || relativeName.indexOf('/') < 0);
	}

	/**
	 * listFiles returns null for a path that is not a readable directory, and such a path is
	 * skipped without error.
	 */
	private static void collect(File directory, String path, boolean includeSubpackages, List<String> names) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = path + "/" + file.getName();
			if (file.isDirectory()) {
				if (includeSubpackages) {
					collect(file, name, true, names);
				}
			} else if (name.endsWith(".class")) {
				names.add(name);
			}
		}
	}
}
