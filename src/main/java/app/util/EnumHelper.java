/*
 * Provides generic static helpers for enum types: membership tests, building EnumSets, loading an
 * enum class by name and finding constants by ordinal. findNearestEnum chains ordinalOf and
 * findByOrdinal so a value can be matched by position within a given constants array.
 * getEnumValuesByName chains loadEnumClass and getEnumConstants.
 */
package app.util;

import app.util2.ContextUtils;
import app.util2.Logger;

import java.util.Collections;
import java.util.EnumSet;

public final class EnumHelper
{
  /**
   * A null set counts as not containing the value.
   */
  public static final <E extends Enum<E>> boolean containsEnum(E enumValue, EnumSet<E> enums)
  {
    return (enums != null) ? enums.contains(enumValue) : false;
  }

  public static final <E extends Enum<E>> EnumSet<E> createEmptyEnumSet(Class<E> enumClass)
  {
    return EnumSet.noneOf(enumClass);
  }

  /**
   * A missing class is logged and gives null. A class that loads but is not an enum also gives
   * null, so callers only ever receive an enum class or null.
   */
  private static final <E extends Enum<E>> Class<E> loadEnumClass(String className)
  {
    Class<E> result = null;

    try
    {
      result = ContextUtils.loadClass(className);
    }
    catch (ClassNotFoundException e)
    {
      Logger.log(EnumHelper.class, e, true);
    }
    result = ((result != null) && result.isEnum()) ? result : null;

    return result;
  }

  public static final <E extends Enum<E>> E[] getEnumConstants(Class<E> enumClass)
  {
    @SuppressWarnings("unchecked")
    E[] result = enumClass.getEnumConstants();

    result = (result != null) ? result : null;

    return result;
  }

  /**
   * Uses getDeclaringClass rather than getClass, so constants with their own bodies still resolve
   * to the enum type and not to an anonymous subclass.
   */
  public static final <E extends Enum<E>> E[] getEnumValues(E enumValue)
  {
    Class<E> enumClass = enumValue.getDeclaringClass();

    return getEnumConstants(enumClass);
  }

  public static final <E extends Enum<E>> E[] getEnumValuesByName(String className)
  {
    Class<E> enumClass = loadEnumClass(className);
    E[] result = (enumClass != null) ? getEnumConstants(enumClass) : null;

    return result;
  }

  /**
   * First tries the element at index ordinal and keeps it only if its ordinal matches. Otherwise
   * it scans every element and, when none matches, falls back to the first element. A null array
   * gives null.
   */
  public static final <E extends Enum<E>> E findByOrdinal(E[] enumValues, int ordinal)
  {
    E result = null;

    if (enumValues != null)
    {
      result = ArrayUtils.getOrNull(enumValues, ordinal);
      if ((result == null) || (ordinal != result.ordinal()))
      {
        result = null;

        boolean isOrdinalFound = false;
        int i = 0;

        while (!isOrdinalFound && (i < enumValues.length))
        {
          if (ordinal == enumValues[i].ordinal())
          {
            isOrdinalFound = true;
          }
          else
          {
            i++;
          }
        }

        result = isOrdinalFound ? enumValues[i] : enumValues[0];
      }
    }

    return result;
  }

  public static final <E extends Enum<E>> int ordinalOf(E enumValue)
  {
    return ordinalOrDefault(enumValue, null);
  }

  /**
   * A null value falls back to the default's ordinal, and when both are null the result is 0.
   */
  public static final <E extends Enum<E>> int ordinalOrDefault(E enumValue, E defaultValue)
  {
    int result = 0;

    if (enumValue != null)
    {
      result = enumValue.ordinal();
    }
    else if (defaultValue != null)
    {
      result = defaultValue.ordinal();
    }

    return result;
  }

  /**
   * EnumSet.of needs a non-null first value to learn its element type. When the array is null,
   * empty or starts with null, an empty set of enumClass is returned, or null if enumClass is also
   * null, as with enumSetFrom.
   */
  public static final <E extends Enum<E>> EnumSet<E> enumSetOf(Class<E> enumClass, E... enumValues)
  {
    EnumSet<E> result = null;
    boolean valuesValid = (enumValues != null) && (enumValues.length > 0) && (enumValues[0] != null);

    if (valuesValid)
    {
      result = EnumSet.of(enumValues[0]);
      for (int i = 1, count = enumValues.length; i < count; i++)
      {
        result.add(enumValues[i]);
      }
    }
    else if (enumClass != null)
    {
      result = createEmptyEnumSet(enumClass);
    }

    return result;
  }

  public static final <E extends Enum<E>> EnumSet<E> enumSetFrom(E... enumValues)
  {
    return enumSetOf(null, enumValues);
  }

  public static final <E extends Enum<E>> EnumSet<E> enumSetFromArray(Class<E> enumClass, E[] enumValues)
  {
    EnumSet<E> result = EnumSet.noneOf(enumClass);

    Collections.addAll(result, enumValues);

    return result;
  }

  /**
   * A null value counts as ordinal 0, so it resolves to the constant with ordinal 0 or to the
   * first element.
   */
  public static final <E extends Enum<E>> E findNearestEnum(E[] enumValues, E enumValue)
  {
    return findByOrdinal(enumValues, ordinalOf(enumValue));
  }
}
