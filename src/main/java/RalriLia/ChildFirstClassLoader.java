package RalriLia;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader that searches its own class path before its parent, so local classes win over ones
 * in the parent.
 */
final class ChildFirstClassLoader extends URLClassLoader {

    ChildFirstClassLoader(URL[] aClassPath, ClassLoader aParent) {
        super(aClassPath, aParent);
    }

    @Override
    public final Class<?> loadClass(String aClassName, boolean aResolve) throws ClassNotFoundException {
        Class lFoundClass = null;
        SecurityManager lSecurityManager = System.getSecurityManager();
        if (lSecurityManager != null) {
            // Checks package access on the given classname.
            int lIndexOfDot = aClassName.lastIndexOf('.');
            if (lIndexOfDot != -1) {
                // Keeps the package access check the standard loader does before loading.
                lSecurityManager.checkPackageAccess(aClassName.substring(0, lIndexOfDot));
            }
        }

        // The per-name lock keeps two threads from defining the same class twice.
        synchronized (getClassLoadingLock(aClassName)) {
            // First, check if the class has already been loaded
            lFoundClass = findLoadedClass(aClassName);
            if (lFoundClass == null) {

                // Override the regular class loader semantics by trying to
                // find the desired class before delegating up to parents.
                try {
                    // Not finding a class locally is expected for platform classes, so the parent
                    // is tried next.
                    lFoundClass = findClass(aClassName);
                } catch (ClassNotFoundException e) {
                    // Do nothing. Some classes upstream still need to be found, such
                    // as java.lang.Object.
                }
            }

            // If we couldn't find it locally, delegate to the parent.
            if (lFoundClass == null) {
                // Only the parent path is resolved; classes found locally are returned without
                // resolution.
                lFoundClass = super.loadClass(aClassName, aResolve);
            }

            return lFoundClass;
        }
    }    
    
}
