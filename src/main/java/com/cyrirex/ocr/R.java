package com.cyrirex.ocr;

public final class R {
  private R() {}

  public static final class drawable {
    public static int usage_guide_select = 2130968595;
    public static int usage_guide_share = 2130968596;

    private drawable() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131230720;

    private mipmap() {}
  }

  public static final class xml {
    public static int update_file_paths = 2131492864;

    private xml() {}
  }
}
