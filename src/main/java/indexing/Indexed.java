/*
 * Annotation with a required name and index, kept at run time so reflection can read both.
 */
package indexing;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Indexed {
    String name();

    int index();
}
