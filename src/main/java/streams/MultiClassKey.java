/*
 * A hash-map key made of two or three classes; setClasses makes it mutable, so one instance can be
 * reused for lookups. Equality and the hash cover all three classes, and only the third may be
 * null.
 */
package streams;

import com.bumptech.glide.util.Util;

public class MultiClassKey {
    private Class<?> firstClass;
    private Class<?> secondClass;
    private Class<?> thirdClass;

    /**
     * Leaves all classes null, so setClasses must be called before equals or hashCode, which
     * dereference the first two.
     */
    public MultiClassKey() {
    }

    public MultiClassKey(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        setClasses(cls, cls2, cls3);
    }

    public void setClasses(Class<?> cls, Class<?> cls2, Class<?> cls3) {
        firstClass = cls;
        secondClass = cls2;
        thirdClass = cls3;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a plain MultiClassKey.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MultiClassKey multiClassKey = (MultiClassKey) obj;
        if (!firstClass.equals(multiClassKey.firstClass)) {
            return false;
        }
        if (!secondClass.equals(multiClassKey.secondClass)) {
            return false;
        }
        if (!Util.bothNullOrEqual(thirdClass, multiClassKey.thirdClass)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Computes (h1 * 31 + h2) * 31 + h3, where a null third class adds 0.
        int hashCode = ((firstClass.hashCode() * 31) + secondClass.hashCode()) * 31;
        Class<?> cls = thirdClass;
        return hashCode + (cls != null ? cls.hashCode() : 0);
    }

    public String toString() {
        // Prints only the first two classes.
        return "MultiClassKey{first=" + firstClass + ", second=" + secondClass + '}';
    }
}
