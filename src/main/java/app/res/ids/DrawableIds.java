package app.res.ids;

public final class DrawableIds {

  public static final int resId;

  static {
    resId = 2131165467;
  }
}
