package app.res.ids;

public final class LayoutIds {

  public static final int resId;

  static {
    resId = 2131034440;
  }

}
