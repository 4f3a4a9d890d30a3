package barcode;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reaches zxing classes that zxing 3.5.3 keeps package-private but the readers copied into this
 * tree call (extension and country lookup of UPC/EAN, MaxiCode codeword parsing). Exceptions thrown
 * by the zxing member pass through unchanged.
 */
public final class ZxingInternals {

  private ZxingInternals() {
  }

  public static Constructor<?> constructor(String className, Class<?>... types) {
    try {
      Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types);
      constructor.setAccessible(true);
      return constructor;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Method method(String className, String name, Class<?>... types) {
    try {
      Method method = Class.forName(className).getDeclaredMethod(name, types);
      method.setAccessible(true);
      return method;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Object create(Constructor<?> constructor, Object... args) {
    try {
      return constructor.newInstance(args);
    } catch (InvocationTargetException e) {
      throw UpcEanReader.sneakyThrow(e.getCause());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static Object invoke(Method method, Object target, Object... args) {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      throw UpcEanReader.sneakyThrow(e.getCause());
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
