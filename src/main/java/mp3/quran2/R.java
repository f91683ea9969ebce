package mp3.quran2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}
    public static final class anim {
        private anim() {}
        public static int slide_in_dialog = 0x7f01002c;
        public static int slide_out_dialog = 0x7f01002d;
    }
    public static final class array {
        private array() {}
        public static int fiqa = 0x7f030000;
    }
    public static final class color {
        private color() {}
        public static int black = 0x7f060021;
        public static int blurr_background = 0x7f060022;
        public static int ic_launcher_background = 0x7f06006b;
        public static int purple_200 = 0x7f060303;
        public static int purple_500 = 0x7f060304;
        public static int purple_700 = 0x7f060305;
        public static int side_menu_divider = 0x7f06030c;
        public static int teal_200 = 0x7f060316;
        public static int teal_700 = 0x7f060317;
        public static int white = 0x7f06031a;
    }
    public static final class dimen {
        private dimen() {}
        public static int heading_size = 0x7f070094;
        public static int imageSize = 0x7f07009c;
        public static int sizeDescription = 0x7f070319;
        public static int sizeofArea = 0x7f07031a;
        public static int textsize = 0x7f07031e;
        public static int tool_bar_height = 0x7f07031f;
    }
    public static final class drawable {
        private drawable() {}
        public static int app_inside_logo = 0x7f080077;
        public static int back_ground = 0x7f08007a;
        public static int baseline_close_24 = 0x7f08007b;
        public static int bis = 0x7f08007c;
        public static int btn_bg = 0x7f08007d;
        public static int card_view_strock = 0x7f080086;
        public static int center = 0x7f080087;
        public static int cursor_color = 0x7f08009b;
        public static int delete_button = 0x7f08009c;
        public static int done = 0x7f0800a2;
        public static int fb_icon = 0x7f0800a3;
        public static int final_background = 0x7f0800a4;
        public static int floating_icon = 0x7f0800a5;
        public static int google_play_icon = 0x7f0800a6;
        public static int google_play_image = 0x7f0800a7;
        public static int googleplus_icon = 0x7f0800aa;
        public static int ic_launcher = 0x7f0800af;
        public static int instagram_icon = 0x7f0800b8;
        public static int location_icon = 0x7f0800b9;
        public static int location_white = 0x7f0800ba;
        public static int menu_icon = 0x7f0800d0;
        public static int menu_player_icon = 0x7f0800d1;
        public static int mute = 0x7f0800f7;
        public static int player_background = 0x7f080105;
        public static int player_nextbutton = 0x7f080106;
        public static int player_pause_button = 0x7f080107;
        public static int player_playbutton = 0x7f080108;
        public static int player_previousbutton = 0x7f080109;
        public static int player_repeatbutton = 0x7f08010a;
        public static int plyer_shufflebutton = 0x7f08010b;
        public static int prayer_alaram_off = 0x7f08010c;
        public static int prayer_alarm_on = 0x7f08010d;
        public static int prayer_date_right = 0x7f08010e;
        public static int prayer_time_left = 0x7f08010f;
        public static int repeat_pressed = 0x7f080110;
        public static int round_back_ground = 0x7f080111;
        public static int salam_text = 0x7f080112;
        public static int side_menu_close_icon = 0x7f080113;
        public static int side_menu_feedback_icon = 0x7f080114;
        public static int side_menu_media_icon = 0x7f080115;
        public static int side_menu_poweredby = 0x7f080116;
        public static int side_menu_star_icon = 0x7f080117;
        public static int thumb_image_icon = 0x7f08011d;
        public static int twitter_icon = 0x7f080120;
        public static int unmute = 0x7f080121;
        public static int youtube_icon = 0x7f080122;
    }
    public static final class id {
        private id() {}
        public static int PlayerStatus = 0x7f090007;
        public static int alarmscreen_prayername = 0x7f090047;
        public static int alarmscreen_prayertime = 0x7f090048;
        public static int animationView = 0x7f09004f;
        public static int background = 0x7f090058;
        public static int backview = 0x7f090059;
        public static int bismillah = 0x7f09005e;
        public static int btnDownloaded = 0x7f090062;
        public static int btnDownloadedReciters = 0x7f090063;
        public static int btnLanguages = 0x7f090064;
        public static int btnPrayerTimes = 0x7f090065;
        public static int btnReciters = 0x7f090066;
        public static int btn_cancel = 0x7f090067;
        public static int cancelButton = 0x7f09006b;
        public static int container = 0x7f09007f;
        public static int contents = 0x7f090082;
        public static int email = 0x7f0900ac;
        public static int email_et = 0x7f0900ad;
        public static int email_login_form = 0x7f0900ae;
        public static int email_sign_in_button = 0x7f0900af;
        public static int fb_bt = 0x7f0900ba;
        public static int fiqa_selector = 0x7f0900bf;
        public static int floatingPlayer = 0x7f0900c8;
        public static int footer = 0x7f0900c9;
        public static int form_layout = 0x7f0900cb;
        public static int google_bt = 0x7f0900d1;
        public static int imageButton = 0x7f0900e3;
        public static int imageButton2 = 0x7f0900e4;
        public static int imageButton3 = 0x7f0900e5;
        public static int imageButton4 = 0x7f0900e6;
        public static int imageButton5 = 0x7f0900e7;
        public static int imageButton7 = 0x7f0900e8;
        public static int imageButton8 = 0x7f0900e9;
        public static int imageView = 0x7f0900ea;
        public static int imageView2 = 0x7f0900eb;
        public static int imageView3 = 0x7f0900ec;
        public static int image_background = 0x7f0900ed;
        public static int image_view = 0x7f0900ee;
        public static int item = 0x7f0900f4;
        public static int languagetitle = 0x7f0900f9;
        public static int locationTvHeader = 0x7f090104;
        public static int locationTv_dialog = 0x7f090105;
        public static int login = 0x7f090106;
        public static int login_form = 0x7f090107;
        public static int login_progress = 0x7f090108;
        public static int lstFilesDownloaded = 0x7f09010a;
        public static int lstFilesDownloadedFiles = 0x7f09010b;
        public static int lstFilesDownloadedReciters = 0x7f09010c;
        public static int lstFilesDownloadedRecitersFiles = 0x7f09010d;
        public static int lstFilesLanguages = 0x7f09010e;
        public static int lstFilesLanguagesFiles = 0x7f09010f;
        public static int lstFilesReciters = 0x7f090110;
        public static int lstFilesRecitersFiles = 0x7f090111;
        public static int mediaplayer = 0x7f09012b;
        public static int mediaplayer_backward = 0x7f09012c;
        public static int mediaplayer_currenttime = 0x7f09012d;
        public static int mediaplayer_forward = 0x7f09012e;
        public static int mediaplayer_play = 0x7f09012f;
        public static int mediaplayer_reciterorlangauge = 0x7f090130;
        public static int mediaplayer_repeat = 0x7f090131;
        public static int mediaplayer_surahorpara = 0x7f090132;
        public static int mediaplayer_totaltime = 0x7f090133;
        public static int mediaplayer_volume = 0x7f090134;
        public static int message_et = 0x7f090136;
        public static int name_et = 0x7f090158;
        public static int ok_button = 0x7f090168;
        public static int parent_view = 0x7f090180;
        public static int password = 0x7f090181;
        public static int placeselector_applybutton = 0x7f090188;
        public static int placeselector_cancelbutton = 0x7f090189;
        public static int placeselector_cityspinner = 0x7f09018a;
        public static int placeselector_countryspinner = 0x7f09018b;
        public static int playerProgress = 0x7f09018c;
        public static int powerdByText = 0x7f09018f;
        public static int prayerNameTv = 0x7f090190;
        public static int prayer_hours_tv = 0x7f090191;
        public static int prayertime_asar_alarmimage = 0x7f090192;
        public static int prayertime_asar_time = 0x7f090193;
        public static int prayertime_fajar_alarmimage = 0x7f090194;
        public static int prayertime_fajar_time = 0x7f090195;
        public static int prayertime_isha_alarmimage = 0x7f090196;
        public static int prayertime_isha_time = 0x7f090197;
        public static int prayertime_location = 0x7f090198;
        public static int prayertime_magrib_alarmimage = 0x7f090199;
        public static int prayertime_magrib_time = 0x7f09019a;
        public static int prayertime_zuhar_alarmimage = 0x7f09019b;
        public static int prayertime_zuhar_time = 0x7f09019c;
        public static int progressBar = 0x7f09019e;
        public static int progress_value = 0x7f0901a1;
        public static int rate_on_google_play = 0x7f0901a3;
        public static int reciter_name_here = 0x7f0901a5;
        public static int seekBar = 0x7f0901c6;
        public static int send_feedback_bt = 0x7f0901ca;
        public static int showMenu = 0x7f0901ce;
        public static int slideView = 0x7f0901d3;
        public static int space = 0x7f0901d9;
        public static int space2 = 0x7f0901da;
        public static int surahArea = 0x7f0901f0;
        public static int surahPlay = 0x7f0901f1;
        public static int surah_name = 0x7f0901f2;
        public static int surahname = 0x7f0901f3;
        public static int textView = 0x7f09020b;
        public static int textView2 = 0x7f09020c;
        public static int textView3 = 0x7f09020d;
        public static int textView4 = 0x7f09020e;
        public static int textView7 = 0x7f09020f;
        public static int tv = 0x7f090229;
        public static int tw_bt = 0x7f09022a;
        public static int youtube_bt = 0x7f09023f;
    }
    public static final class layout {
        private layout() {}
        public static int activity_alarm_screen = 0x7f0c001c;
        public static int activity_get_language_surah = 0x7f0c001d;
        public static int activity_languages = 0x7f0c001e;
        public static int activity_login = 0x7f0c001f;
        public static int activity_media_player = 0x7f0c0020;
        public static int activity_prayer_times = 0x7f0c0021;
        public static int activity_reciter_surah = 0x7f0c0022;
        public static int activity_reciters = 0x7f0c0023;
        public static int activity_splash_screen = 0x7f0c0024;
        public static int city_adapter_item = 0x7f0c0025;
        public static int downloaded_languages_files_main = 0x7f0c0036;
        public static int downloaded_languages_main = 0x7f0c0037;
        public static int downloaded_reciters_files_main = 0x7f0c0038;
        public static int downloaded_reciters_main = 0x7f0c0039;
        public static int fragment_languages = 0x7f0c003a;
        public static int fragment_main = 0x7f0c003b;
        public static int languages_files_main = 0x7f0c003d;
        public static int languages_main = 0x7f0c003e;
        public static int listitem = 0x7f0c003f;
        public static int media_layout = 0x7f0c0053;
        public static int one_time_location_dialog_layout = 0x7f0c007a;
        public static int place_selector = 0x7f0c007b;
        public static int powerd_by_activity_layout = 0x7f0c007c;
        public static int progress_dialog = 0x7f0c007d;
        public static int rate_us_activity_layout = 0x7f0c007e;
        public static int reciters_files_main = 0x7f0c007f;
        public static int reciters_main = 0x7f0c0080;
        public static int send_feedback_layout = 0x7f0c0084;
        public static int start_screen = 0x7f0c0085;
        public static int surah_listitem = 0x7f0c0087;
    }
    public static final class menu {
        private menu() {}
        public static int main_menu = 0x7f0e0000;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_foreground = 0x7f0f0001;
        public static int ic_launcher_round = 0x7f0f0002;
    }
    public static final class raw {
        private raw() {}
        public static int fajr_azan = 0x7f110000;
        public static int loading_animation = 0x7f110002;
        public static int other_azan = 0x7f110003;
    }
    public static final class string {
        private string() {}
        public static int action_sign_in = 0x7f12001b;
        public static int action_sign_in_short = 0x7f12001c;
        public static int app_name = 0x7f12001e;
        public static int default_city = 0x7f12003c;
        public static int default_country = 0x7f12003d;
        public static int default_lat = 0x7f12003e;
        public static int default_long = 0x7f12003f;
        public static int default_web_client_id = 0x7f120040;
        public static int error_field_required = 0x7f120042;
        public static int error_incorrect_password = 0x7f120044;
        public static int error_invalid_email = 0x7f120045;
        public static int error_invalid_password = 0x7f120046;
        public static int firebase_database_url = 0x7f12004a;
        public static int following_timetables_available_for_this_location = 0x7f12004b;
        public static int gcm_defaultSenderId = 0x7f12004c;
        public static int google_api_key = 0x7f12004d;
        public static int google_app_id = 0x7f12004e;
        public static int google_crash_reporting_api_key = 0x7f12004f;
        public static int google_storage_bucket = 0x7f120050;
        public static int network_gps_issue = 0x7f1200b8;
        public static int network_issue = 0x7f1200b9;
        public static int permission_rationale = 0x7f1200bf;
        public static int poweredby = 0x7f1200c0;
        public static int project_id = 0x7f1200c1;
        public static int prompt_email = 0x7f1200c2;
        public static int prompt_password = 0x7f1200c3;
        public static int title_activity_login = 0x7f1200cb;
        public static int welcome_message = 0x7f1200cc;
    }
    public static final class style {
        private style() {}
        public static int AlertDialogTheme = 0x7f130002;
        public static int DialogAnimation = 0x7f130124;
        public static int SensibleDefaultsMaterialCard = 0x7f130159;
        public static int Theme_QuranApplication = 0x7f130278;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
    }
}
