// Own code, not ButterKnife: the ButterKnife 8 binding types the app's _ViewBinding classes are
// written against, beside the ButterKnife 6.0.0 jar of the build (the two can't share a class path).
package butterknife;

/**
 * What a _ViewBinding is: unbind() releases its views and listeners.
 */
public interface Unbinder {
    void unbind();
}
