// Stand-in for the ButterKnife 8 binding types (outside code) that the other version's _ViewBinding
// classes are written against: ButterKnife 8 can't share the class path with the ButterKnife 6.0.0
// jar of the build, so these few types are written here, beside it.
package butterknife;

/**
 * What a _ViewBinding is: unbind() releases its views and listeners.
 */
public interface Unbinder {
    void unbind();
}
