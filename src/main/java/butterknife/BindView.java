// Own code, not ButterKnife: the ButterKnife 8 binding types the app's _ViewBinding classes are
// written against, beside the ButterKnife 6.0.0 jar of the build (the two can't share a class path).
package butterknife;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that the class's _ViewBinding fills with the view of this id.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface BindView {
    int value();
}
