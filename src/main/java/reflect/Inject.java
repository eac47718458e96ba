/*
 * Runtime-visible annotation whose with element names a class, defaulting to Injector.
 */
package reflect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
    Class with() default Injector.class;
}
