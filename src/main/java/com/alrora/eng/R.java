package com.alrora.eng;

public final class R {
  private R() {
  }

  public static final class drawable {
    private drawable() {
    }

    public static int launch_background = 2131231170;
  }

  public static final class mipmap {
    private mipmap() {
    }

    public static int ic_launcher = 2131689472;
  }

  public static final class style {
    private style() {
    }

    public static int LaunchTheme = 2131886282;
    public static int NormalTheme = 2131886283;
  }
}
