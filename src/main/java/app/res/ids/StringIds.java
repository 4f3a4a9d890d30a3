package app.res.ids;

public final class StringIds {

  public static final int firstResId;
  public static final int secondResId;
  public static final int thirdResId;
  public static final int fourthResId;

  static {
    firstResId = 2131230884;
    secondResId = 2131231383;
    thirdResId = 2131231489;
    fourthResId = 2131231623;
  }

}
