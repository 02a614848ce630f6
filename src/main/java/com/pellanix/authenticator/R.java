package com.pellanix.authenticator;

public final class R {
  private R() {}

  public static final class color {
    public static final int black = 0x7f050021;

    public static final int logo_launcher_background = 0x7f05005f;

    public static final int purple_200 = 0x7f050243;

    public static final int purple_500 = 0x7f050244;

    public static final int purple_700 = 0x7f050245;

    public static final int teal_200 = 0x7f050253;

    public static final int teal_700 = 0x7f050254;

    public static final int white = 0x7f05025a;

    private color() {}
  }

  public static final class drawable {
    public static final int ic_launcher_background = 0x7f070067;

    public static final int ic_launcher_foreground = 0x7f070068;

    private drawable() {}
  }

  public static final class id {
    public static final int getButton = 0x7f0800cc;

    public static final int init = 0x7f0800e5;

    public static final int loading = 0x7f0800f6;

    public static final int mainView = 0x7f0800f7;

    public static final int timer = 0x7f0801c3;

    public static final int title = 0x7f0801c4;

    public static final int totp = 0x7f0801ca;

    private id() {}
  }

  public static final class layout {
    public static final int activity_main = 0x7f0b001c;

    private layout() {}
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f0c0000;

    public static final int ic_launcher_round = 0x7f0c0001;

    public static final int logo_launcher = 0x7f0c0002;

    public static final int logo_launcher_foreground = 0x7f0c0003;

    public static final int logo_launcher_round = 0x7f0c0004;

    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 0x7f0e001c;

    private string() {}
  }

  public static final class style {
    public static final int Theme_Authenticator = 0x7f0f020e;

    private style() {}
  }

  public static final class xml {
    public static final int backup_rules = 0x7f110000;

    public static final int data_extraction_rules = 0x7f110001;

    private xml() {}
  }
}
