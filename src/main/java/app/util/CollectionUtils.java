/*
 * Null-tolerant helpers for lists and collections: index checks, safe lookups, sizes and
 * conversions to arrays. The lookups build on hasIndex, and the String array methods end in
 * Collection.toArray.
 */
package app.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class CollectionUtils
{
  public static final <T> T getOrNull(List<T> a, int idx) { return getOrDefault(a, idx, null); }

  /**
   * Returns the default both for a null list and for an index outside 0..size-1. For example,
   * index 3 of a three-item list gives defaultRet.
   */
  public static final <T> T getOrDefault(List<T> a, int idx, T defaultRet)
  {
    return hasIndex(a, idx) ? a.get(idx) : defaultRet;
  }

  public static final <E> int indexOfItem(List<? extends E> list, E item)
  {
    return list != null ? list.indexOf(item) : -1;
  }

  /**
   * Reserves room for numExtraElements beyond the current size; a count of zero skips the call.
   */
  public static final void ensureCapacity(ArrayList<?> list, int numExtraElements)
  {
    if (numExtraElements != 0)
      list.ensureCapacity(list.size() + numExtraElements);
  }

  public static final boolean hasIndex(Collection<?> a, int idx)
  {
    return (a != null) && isIndexInBounds(a, idx);
  }

  public static final boolean isIndexInBounds(Collection<?> a, int idx)
  {
    return (idx >= 0) && (idx < a.size());
  }

  public static final boolean isNullOrEmpty(Collection<?> a)
  {
    return (a == null) || a.isEmpty();
  }

  /**
   * The caller must size dst to hold offsetInDst + src.size() entries, because writing starts at
   * that offset.
   */
  public static final <T> void copyInto(List<? extends T> src, T[] dst, int offsetInDst)
  {
    final int n = src.size();

    for (int i = 0; i < n; i++)
      dst[i + offsetInDst] = src.get(i);
  }

  public static final int sizeOf(Collection<?> collection)
  {
    return (collection != null) ? collection.size() : 0;
  }

  public static final String[] toStringArray(List<String> in) { return toStringArraySafe(in); }

  /**
   * Unboxes each element, so a null element throws; a null list gives null rather than an empty
   * array.
   */
  public static final int[] toIntArray(List<Integer> in)
  {
    if (in != null)
    {
      final int[] ret = new int[in.size()];

      for (int i = 0, n = ret.length; i < n; i++)
        ret[i] = in.get(i);

      return ret;
    }
    else
      return null;
  }

  public static final String[] toStringArraySafe(Collection<String> in)
  {
    return in != null ? toArray(in) : null;
  }

  public static final String[] toArray(Collection<String> col)
  {
    return col.toArray(new String[] { });
  }
}
