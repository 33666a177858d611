// Stand-in for the ButterKnife 8 binding types (outside code) that the other version's _ViewBinding
// classes are written against: ButterKnife 8 can't share the class path with the ButterKnife 6.0.0
// jar of the build, so these few types are written here, beside it.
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
