package com.quasavex.hummingbirdsvc;

public final class R {
public static final class layout {
    public static final int activity_huming_bird_controller_service = 0x7f030000;

    public static final int fragment_huming_bird_controller = 0x7f030001;
}

public static final class style {
    public static final int AppBaseTheme = 0x7f060000;

    public static final int AppTheme = 0x7f060001;
}

public static final class drawable {
    public static final int ic_launcher = 0x7f020000;
}

public static final class menu {
    public static final int huming_bird_controller = 0x7f070000;
}

public static final class string {
    public static final int action_settings = 0x7f050000;

    public static final int app_name = 0x7f050001;

    public static final int hello_world = 0x7f050002;

    public static final int startApp_toast = 0x7f050003;

    public static final int title_one = 0x7f050004;

    public static final int title_second = 0x7f050005;
}

public static final class attr {
}

public static final class dimen {
    public static final int activity_horizontal_margin = 0x7f040000;

    public static final int activity_vertical_margin = 0x7f040001;
}

public static final class id {
    public static final int action_settings = 0x7f080001;

    public static final int container = 0x7f080000;
}
}
