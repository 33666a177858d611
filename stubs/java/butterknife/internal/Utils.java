// Stand-in for the ButterKnife 8 binding types (outside code) that the other version's _ViewBinding
// classes are written against: ButterKnife 8 can't share the class path with the ButterKnife 6.0.0
// jar of the build, so these few types are written here, beside it.
package butterknife.internal;

import android.view.View;

import butterknife.Unbinder;

import java.lang.reflect.Constructor;

/**
 * View lookups of the _ViewBinding classes, and bind(), which makes the binding of a target.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Builds target's X_ViewBinding(X, View) over source, for its class or the nearest superclass
     * that has one; a target without any binding gets a binding that does nothing.
     */
    public static Unbinder bind(Object target, View source) {
        for (Class<?> cls = target.getClass(); cls != null && !cls.getName().startsWith("android."); cls = cls.getSuperclass()) {
            Class<?> binding;
            try {
                binding = Class.forName(cls.getName() + "_ViewBinding", true, cls.getClassLoader());
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                Constructor<?> constructor = binding.getConstructor(cls, View.class);
                return (Unbinder) constructor.newInstance(target, source);
            } catch (Exception e) {
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException("Unable to bind " + cls.getName(), cause);
            }
        }
        return new Unbinder() {
            @Override
            public void unbind() {
            }
        };
    }

    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            String name = source.getResources().getResourceEntryName(id);
            throw new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + who
                    + " was not found.");
        }
        return view;
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return castView(findRequiredView(source, id, who), id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            String name = view.getResources().getResourceEntryName(id);
            throw new IllegalStateException("View '" + name + "' with ID " + id + " for " + who
                    + " was of the wrong type.", e);
        }
    }
}
