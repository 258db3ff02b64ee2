package jp.velmetor.boyomi;

public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int SpinnerItems = 2130903040;
        public static int zalnerenKind = 2130903041;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher = 2131230830;
    }

    public static final class id {
        private id() {
        }

        public static int action_settings = 2131296311;
        public static int activity_saved_voice = 2131296315;
        public static int adLinerLayout = 2131296316;
        public static int adView = 2131296317;
        public static int zalneRenBtn = 2131296323;
        public static int boyomi_main = 2131296330;
        public static int button_layout = 2131296337;
        public static int button_save_video = 2131296338;
        public static int button_save_wav = 2131296339;
        public static int button_send_wave_to_initent = 2131296340;
        public static int button_voice_load = 2131296341;
        public static int button_voice_read = 2131296342;
        public static int button_voice_save = 2131296343;
        public static int checkbox_boyomi = 2131296347;
        public static int clear_button = 2131296350;
        public static int deleteVoiceButton = 2131296359;
        public static int dotEditorBtn = 2131296364;
        public static int editText = 2131296365;
        public static int etcBtn = 2131296368;
        public static int initValueBtn = 2131296384;
        public static int message = 2131296394;
        public static int nukimoguBtn = 2131296403;
        public static int otherApp = 2131296406;
        public static int pitchSeekBar = 2131296411;
        public static int pitchText = 2131296412;
        public static int pitchTextValue = 2131296413;
        public static int progressBar = 2131296414;
        public static int read_button = 2131296418;
        public static int reading_text = 2131296419;
        public static int selectVoice = 2131296437;
        public static int selectVoiceButton = 2131296438;
        public static int speedSeekBar = 2131296446;
        public static int speedText = 2131296447;
        public static int speedTextValue = 2131296448;
        public static int title = 2131296478;
        public static int titleText = 2131296480;
        public static int updateNameButton = 2131296487;
        public static int voiceDetail = 2131296494;
        public static int voiceDetailText = 2131296495;
        public static int voiceListView = 2131296496;
        public static int voiceSpinner = 2131296497;
        public static int voiceTableLayout = 2131296498;
        public static int voiceTableRow = 2131296499;
        public static int voiceTitle = 2131296500;
        public static int voiceTitleText = 2131296501;
    }

    public static final class integer {
        private integer() {
        }

        public static int max_pitch = 2131361797;
        public static int max_speed = 2131361798;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_saved_voice = 2131492892;
        public static int boyomi_main = 2131492894;
        public static int progress_dialog = 2131492904;
        public static int saved_voice_row = 2131492905;
        public static int uploading_dialog = 2131492910;
        public static int voice_table_row = 2131492911;
    }

    public static final class menu {
        private menu() {
        }

        public static int boyomi = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class raw {
        private raw() {
        }

        public static int aq_defo1 = 2131689472;
        public static int aq_f1b = 2131689473;
        public static int aq_f1c = 2131689474;
        public static int aq_f3a = 2131689475;
        public static int aq_huskey = 2131689476;
        public static int aq_m4 = 2131689477;
        public static int aq_m4b = 2131689478;
        public static int aq_mf1 = 2131689479;
        public static int aq_momo1 = 2131689480;
        public static int aq_rb2 = 2131689481;
        public static int aq_rb3 = 2131689482;
        public static int aq_rm = 2131689483;
        public static int aq_robo = 2131689484;
        public static int aq_teto1 = 2131689485;
        public static int aq_yukkuri = 2131689486;
        public static int ar_f4 = 2131689487;
        public static int ar_m5 = 2131689488;
        public static int ar_mf2 = 2131689489;
        public static int ar_rm3 = 2131689490;
    }

    public static final class string {
        private string() {
        }

        public static int action_settings = 2131755035;
        public static int app_name = 2131755037;
        public static int app_title = 2131755038;
        public static int button_save_video = 2131755039;
        public static int button_save_wav = 2131755040;
        public static int button_send_wave_to_initent = 2131755041;
        public static int checkbox_boyomi = 2131755042;
        public static int clear_button = 2131755043;
        public static int file_name = 2131755066;
        public static int hello_world = 2131755067;
        public static int otherAppString = 2131755081;
        public static int pitch_text = 2131755082;
        public static int read_button = 2131755083;
        public static int read_text_description = 2131755084;
        public static int save_file_permission = 2131755092;
        public static int speed_text = 2131755094;
    }

    public static final class style {
        private style() {
        }

        public static int AppBaseTheme = 2131820549;
        public static int AppTheme = 2131820550;
        public static int MyAppTheme = 2131820707;
    }

    public static final class xml {
        private xml() {
        }

        public static int network_security_config = 2131951618;
        public static int provider_paths = 2131951619;
    }
}
