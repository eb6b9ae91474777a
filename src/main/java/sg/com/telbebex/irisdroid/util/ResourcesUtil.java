package sg.com.telbebex.irisdroid.util;

import java.lang.reflect.Field;

public class ResourcesUtil {

    /**
     * Looks a resource id up by its name on an R class, e.g. getResId("faq_splash",
     * R.string.class). Gives -1 when the class has no such resource.
     */
    public static int getResId(String resName, Class<?> c) {
        try {
            // getDeclaredField finds only fields declared on c itself, not inherited ones.
            Field idField = c.getDeclaredField(resName);
            // A null target reads a static field. A field that is missing, not an int or not
            // static throws, and the catch turns that into -1.
            return idField.getInt(null);
        } catch (Exception e) {
            return -1;
        }
    }
}
