package com.ixsarex.app;

public final class R {
    public static final class color {
        public static int accent_blue = 2131034137;
        public static int accent_green = 2131034138;
        public static int accent_pink = 2131034141;
        public static int accent_yellow = 2131034142;
        public static int bg_dark = 2131034149;
        public static int bg_panel = 2131034150;
        public static int numpad_bg = 2131034870;
        public static int text_primary = 2131034891;
        public static int text_secondary = 2131034892;

        private color() {
        }
    }

    public static final class drawable {
        public static int btn_numpad = 2131165309;
        public static int btn_round_blue = 2131165314;
        public static int btn_round_pink = 2131165315;
        public static int btn_round_yellow = 2131165316;
        public static int ic_launcher_background = 2131165332;
        public static int ic_launcher_foreground = 2131165333;

        private drawable() {
        }
    }

    public static final class id {
        public static int btn0 = 2131230823;
        public static int btn1 = 2131230824;
        public static int btn2 = 2131230825;
        public static int btn3 = 2131230826;
        public static int btn4 = 2131230827;
        public static int btn5 = 2131230828;
        public static int btn6 = 2131230829;
        public static int btn7 = 2131230830;
        public static int btn8 = 2131230831;
        public static int btn9 = 2131230832;
        public static int btnCancel = 2131230833;
        public static int btnDelete = 2131230834;
        public static int btnNext = 2131230835;
        public static int btnPlayPause = 2131230836;
        public static int btnPrev = 2131230837;
        public static int codeText = 2131230860;
        public static int controls = 2131230871;
        public static int emptyText = 2131230918;
        public static int instructionText = 2131230968;
        public static int numpad = 2131231064;
        public static int pinDots = 2131231097;
        public static int statusText = 2131231171;
        public static int titleText = 2131231210;
        public static int waitingText = 2131231238;
        public static int youtubePlayer = 2131231248;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_pairing = 2131427356;
        public static int activity_pin = 2131427357;
        public static int activity_player = 2131427358;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int cancel = 2131755051;
        public static int delete = 2131755057;
        public static int empty_playlist = 2131755058;
        public static int pairing_instruction = 2131755170;
        public static int pairing_title = 2131755171;
        public static int pairing_waiting = 2131755172;
        public static int pin_locked = 2131755178;
        public static int pin_not_set = 2131755179;
        public static int pin_ok = 2131755180;
        public static int pin_prompt = 2131755181;
        public static int pin_wrong = 2131755182;

        private string() {
        }
    }

    public static final class style {
        public static int NumpadKey = 2131820854;
        public static int Theme_IxsaRex = 2131821170;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int device_admin = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
