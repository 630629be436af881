package welroren.secsignersigg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a class that the container may create. Scope and module decide which services it may
 * depend on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
	ScopeName scope() default ScopeName.REQUEST;

	ModuleName module() default ModuleName.PORTAL;
}
