/*
 * Maps each drawable resource name to a fixed Android resource id. The class has no methods or
 * state, so callers need no call order. Every value has package byte 0x7f, type byte 0x04 and a
 * 16-bit entry index that starts at 0x0000 and rises by one per line with no gaps. The fields are
 * public static final ints set to constant expressions, so Java copies their values into each
 * class that reads them at compile time. A change here reaches those classes only when they are
 * compiled again.
 */
package net.norlalin.keiko;

/**
 * 资源定义
 */
public final class R$drawable {
    /**
     * First entry: 0x7f040000 splits into package 0x7f, type 0x04 and entry 0x0000. Every field in
     * this table must keep a distinct value. If two fields shared an entry, both names would be
     * the same int and would look up the same drawable.
     */
    public static final int allblack = 0x7f040000;
    public static final int allwhite = 0x7f040001;
    public static final int arrow_right_small = 0x7f040002;
    public static final int artist_bk = 0x7f040003;
    public static final int author_bk = 0x7f040004;
    public static final int author_bk_cover = 0x7f040005;
    public static final int avatar_bk_border = 0x7f040006;
    public static final int avatar_bk_my = 0x7f040007;
    /**
     * back_bu (entry 0x08) and backbu (entry 0x09) differ only by an underscore but are separate
     * ids. Using one in place of the other still compiles, yet it refers to a different resource
     * entry.
     */
    public static final int back_bu = 0x7f040008;
    public static final int backbu = 0x7f040009;
    public static final int backbu_black = 0x7f04000a;
    public static final int backbu_shadow = 0x7f04000b;
    public static final int badge_artist = 0x7f04000c;
    public static final int badge_author = 0x7f04000d;
    public static final int badge_editor = 0x7f04000e;
    public static final int badge_norlalin = 0x7f04000f;
    public static final int badge_spj = 0x7f040010;
    public static final int badge_spz = 0x7f040011;
    public static final int battery = 0x7f040012;
    public static final int battery_charging = 0x7f040013;
    public static final int book_call = 0x7f040014;
    public static final int book_comment = 0x7f040015;
    public static final int book_cover_bk = 0x7f040016;
    public static final int book_icon_bk = 0x7f040017;
    public static final int book_icon_bk_down = 0x7f040018;
    public static final int book_icon_bk_up = 0x7f040019;
    public static final int book_img = 0x7f04001a;
    public static final int book_share = 0x7f04001b;
    /**
     * The eight book_slice_N ids run from 0x1c through 0x23 in step with N. So book_slice_N equals
     * book_slice_1 + (N - 1): for N = 5 that is 0x7f04001c + 4 = 0x7f040020, which is
     * book_slice_5. The arithmetic holds only across this unbroken run as listed.
     */
    public static final int book_slice_1 = 0x7f04001c;
    public static final int book_slice_2 = 0x7f04001d;
    public static final int book_slice_3 = 0x7f04001e;
    public static final int book_slice_4 = 0x7f04001f;
    public static final int book_slice_5 = 0x7f040020;
    public static final int book_slice_6 = 0x7f040021;
    public static final int book_slice_7 = 0x7f040022;
    public static final int book_slice_8 = 0x7f040023;
    /**
     * book_slice_narrow_N likewise equals 0x7f040023 + N; N = 4 gives 0x7f040027. This run has
     * four members against eight in the wide run, so slices 5 to 8 have no narrow id here.
     */
    public static final int book_slice_narrow_1 = 0x7f040024;
    public static final int book_slice_narrow_2 = 0x7f040025;
    public static final int book_slice_narrow_3 = 0x7f040026;
    public static final int book_slice_narrow_4 = 0x7f040027;
    public static final int book_ticket = 0x7f040028;
    public static final int book_top_first = 0x7f040029;
    public static final int book_top_second = 0x7f04002a;
    public static final int book_top_third = 0x7f04002b;
    public static final int bookshelf_search = 0x7f04002c;
    public static final int border_image = 0x7f04002d;
    /**
     * The bu base id and its suffixed variants are not all adjacent. bu is 0x2e, bu_disable 0x2f,
     * bu_disable_night 0x30 and bu_down 0x31, but bu_up is 0x45, after every other bu_ name. Code
     * that picks a state must name each constant rather than add an offset to bu.
     */
    public static final int bu = 0x7f04002e;
    public static final int bu_disable = 0x7f04002f;
    public static final int bu_disable_night = 0x7f040030;
    public static final int bu_down = 0x7f040031;
    /**
     * By contrast, the four bu_g ids sit together at 0x32 to 0x35, and the bu_gs ids at 0x3b to
     * 0x3e. That adjacency is a fact of this listing, so it should not be used to compute one
     * variant from another.
     */
    public static final int bu_g = 0x7f040032;
    public static final int bu_g_disable = 0x7f040033;
    public static final int bu_g_down = 0x7f040034;
    public static final int bu_g_up = 0x7f040035;
    public static final int bu_green = 0x7f040036;
    public static final int bu_green_2 = 0x7f040037;
    public static final int bu_green_down = 0x7f040038;
    public static final int bu_green_up = 0x7f040039;
    public static final int bu_grey = 0x7f04003a;
    public static final int bu_gs = 0x7f04003b;
    public static final int bu_gs_disable = 0x7f04003c;
    public static final int bu_gs_down = 0x7f04003d;
    public static final int bu_gs_up = 0x7f04003e;
    public static final int bu_night = 0x7f04003f;
    public static final int bu_night_down = 0x7f040040;
    public static final int bu_night_up = 0x7f040041;
    public static final int bu_red = 0x7f040042;
    public static final int bu_red_down = 0x7f040043;
    public static final int bu_red_up = 0x7f040044;
    public static final int bu_up = 0x7f040045;
    public static final int bu_white = 0x7f040046;
    public static final int cat_1 = 0x7f040047;
    public static final int cat_2 = 0x7f040048;
    public static final int cat_3 = 0x7f040049;
    /**
     * checkbox_na, checkbox_off and checkbox_on are three separate states at entries 0x4a, 0x4b
     * and 0x4c. Code that only switches between off and on leaves checkbox_na unused.
     */
    public static final int checkbox_na = 0x7f04004a;
    public static final int checkbox_off = 0x7f04004b;
    public static final int checkbox_on = 0x7f04004c;
    public static final int closebu = 0x7f04004d;
    public static final int collection_item_bk = 0x7f04004e;
    public static final int collection_item_cover = 0x7f04004f;
    public static final int comment_as_tip = 0x7f040050;
    public static final int comment_count = 0x7f040051;
    public static final int comment_cursor = 0x7f040052;
    public static final int comment_good = 0x7f040053;
    public static final int comment_gooded = 0x7f040054;
    public static final int comment_green_circle = 0x7f040055;
    public static final int comment_grey_circle = 0x7f040056;
    public static final int comment_icon = 0x7f040057;
    public static final int comment_icon_normal = 0x7f040058;
    public static final int comment_icon_review = 0x7f040059;
    public static final int comment_ime = 0x7f04005a;
    public static final int comment_list_close = 0x7f04005b;
    public static final int comment_more = 0x7f04005c;
    public static final int comment_orange_circle = 0x7f04005d;
    public static final int comment_posty_bk = 0x7f04005e;
    public static final int comment_review = 0x7f04005f;
    public static final int comment_round_bk = 0x7f040060;
    public static final int comment_round_bk_down = 0x7f040061;
    public static final int comment_send = 0x7f040062;
    public static final int comment_top_shadow = 0x7f040063;
    public static final int comment_topped = 0x7f040064;
    public static final int comment_white_circle = 0x7f040065;
    public static final int count_bk = 0x7f040066;
    public static final int default_bk = 0x7f040067;
    /**
     * Two sets of ids cover download states: download_complete/error/ing/unselect at 0x68 to 0x6b,
     * and icon_download_ed/fail/ing plus icon_nodownload at 0x9d to 0x9f and 0xa3. They are
     * distinct ids, so moving a view from one set to the other changes which resource it receives.
     */
    public static final int download_complete = 0x7f040068;
    public static final int download_error = 0x7f040069;
    public static final int download_ing = 0x7f04006a;
    public static final int download_unselect = 0x7f04006b;
    public static final int editor_bk = 0x7f04006c;
    /**
     * The 32 face ids fill entries 0x6d to 0x8c in the string order of their names, not numeric
     * order. face_1 is 0x6e, face_10 is 0x6f and face_2 is 0x78. Turning a face number n into an
     * id therefore needs an explicit table, not face_0 + n: for n = 2 that sum gives 0x6f, which
     * is face_10.
     */
    public static final int face_0 = 0x7f04006d;
    public static final int face_1 = 0x7f04006e;
    public static final int face_10 = 0x7f04006f;
    public static final int face_11 = 0x7f040070;
    public static final int face_12 = 0x7f040071;
    public static final int face_13 = 0x7f040072;
    public static final int face_14 = 0x7f040073;
    public static final int face_15 = 0x7f040074;
    /**
     * No face_16 field exists, so face_17 takes entry 0x75 right after face_15 at 0x74. Any table
     * indexed by face number has to skip 16.
     */
    public static final int face_17 = 0x7f040075;
    public static final int face_18 = 0x7f040076;
    public static final int face_19 = 0x7f040077;
    /**
     * face_2 lands after all ten face_1x names: 0x78 - 0x6d = 11 entries past face_0. Likewise
     * face_9 is 0x8c, 31 entries past face_0.
     */
    public static final int face_2 = 0x7f040078;
    public static final int face_20 = 0x7f040079;
    public static final int face_21 = 0x7f04007a;
    public static final int face_22 = 0x7f04007b;
    public static final int face_23 = 0x7f04007c;
    public static final int face_24 = 0x7f04007d;
    public static final int face_25 = 0x7f04007e;
    public static final int face_26 = 0x7f04007f;
    public static final int face_27 = 0x7f040080;
    public static final int face_28 = 0x7f040081;
    public static final int face_29 = 0x7f040082;
    public static final int face_3 = 0x7f040083;
    public static final int face_30 = 0x7f040084;
    public static final int face_31 = 0x7f040085;
    public static final int face_32 = 0x7f040086;
    public static final int face_4 = 0x7f040087;
    public static final int face_5 = 0x7f040088;
    public static final int face_6 = 0x7f040089;
    public static final int face_7 = 0x7f04008a;
    public static final int face_8 = 0x7f04008b;
    public static final int face_9 = 0x7f04008c;
    /**
     * face_icon (0x8d) and face_remove (0x8e) follow the numbered faces directly. A loop that
     * walks entries upward from face_0 must stop at 0x8c, or it also picks up these two.
     */
    public static final int face_icon = 0x7f04008d;
    public static final int face_remove = 0x7f04008e;
    public static final int fe_dir_right = 0x7f04008f;
    public static final int feedback_float = 0x7f040090;
    public static final int filter_bk_nine = 0x7f040091;
    public static final int filter_expend = 0x7f040092;
    public static final int filter_retract = 0x7f040093;
    public static final int folder_icon = 0x7f040094;
    public static final int folder_surprise_icon = 0x7f040095;
    public static final int gif_fail = 0x7f040096;
    public static final int gif_loading = 0x7f040097;
    public static final int green_dot = 0x7f040098;
    public static final int grey_dot = 0x7f040099;
    public static final int home_refresh = 0x7f04009a;
    public static final int hot_bk = 0x7f04009b;
    public static final int icon_book_image = 0x7f04009c;
    public static final int icon_download_ed = 0x7f04009d;
    public static final int icon_download_fail = 0x7f04009e;
    public static final int icon_download_ing = 0x7f04009f;
    /**
     * Favourite icons come as the pairs icon_fav / icon_nofav (0xa0 / 0xa4) and icon_fav_2 /
     * icon_nofav_2 (0xa1 / 0xa5). icon_favb (0xa2) has no nofav counterpart in this table.
     */
    public static final int icon_fav = 0x7f0400a0;
    public static final int icon_fav_2 = 0x7f0400a1;
    public static final int icon_favb = 0x7f0400a2;
    public static final int icon_nodownload = 0x7f0400a3;
    public static final int icon_nofav = 0x7f0400a4;
    public static final int icon_nofav_2 = 0x7f0400a5;
    public static final int icon_share = 0x7f0400a6;
    public static final int image_last = 0x7f0400a7;
    public static final int image_next = 0x7f0400a8;
    public static final int image_rotate = 0x7f0400a9;
    public static final int image_save = 0x7f0400aa;
    public static final int inputbox = 0x7f0400ab;
    public static final int inputbox_plain = 0x7f0400ac;
    public static final int norlalin_bk = 0x7f0400ad;
    public static final int norlalin_lovely = 0x7f0400ae;
    public static final int login_logo = 0x7f0400af;
    public static final int logincover = 0x7f0400b0;
    public static final int main_ad_tag_bk = 0x7f0400b1;
    public static final int main_book_bk = 0x7f0400b2;
    public static final int main_book_cover_bk = 0x7f0400b3;
    public static final int main_book_fav_cover = 0x7f0400b4;
    public static final int main_book_top_bk = 0x7f0400b5;
    public static final int main_book_top_bu_bk = 0x7f0400b6;
    public static final int main_book_top_bu_bk_down = 0x7f0400b7;
    public static final int main_book_top_bu_bk_up = 0x7f0400b8;
    public static final int main_books_item_bk = 0x7f0400b9;
    public static final int main_books_item_bk_down = 0x7f0400ba;
    public static final int main_collection_bk = 0x7f0400bb;
    public static final int main_feature_bk = 0x7f0400bc;
    public static final int main_feature_bkcover = 0x7f0400bd;
    /**
     * main_feature_dot_white (0xbe) and main_feature_dot_white_alpha (0xbf) are two separate ids.
     * Choosing between them is a choice of resource, not an alpha value applied at run time by
     * this class.
     */
    public static final int main_feature_dot_white = 0x7f0400be;
    public static final int main_feature_dot_white_alpha = 0x7f0400bf;
    public static final int main_last_reward_coin = 0x7f0400c0;
    public static final int main_last_reward_ink = 0x7f0400c1;
    public static final int main_new_vols_pubdate_bk = 0x7f0400c2;
    public static final int main_new_vols_volname_bk = 0x7f0400c3;
    public static final int menu_bk = 0x7f0400c4;
    public static final int menu_bk_night = 0x7f0400c5;
    public static final int my_avatar_bk = 0x7f0400c6;
    public static final int my_credit_coin = 0x7f0400c7;
    public static final int my_credit_ink = 0x7f0400c8;
    public static final int my_credit_money = 0x7f0400c9;
    public static final int my_credit_ticket = 0x7f0400ca;
    public static final int my_icon_about = 0x7f0400cb;
    public static final int my_icon_author = 0x7f0400cc;
    public static final int my_icon_cal = 0x7f0400cd;
    public static final int my_icon_charge = 0x7f0400ce;
    public static final int my_icon_comment = 0x7f0400cf;
    public static final int my_icon_download = 0x7f0400d0;
    public static final int my_icon_help = 0x7f0400d1;
    public static final int my_icon_history = 0x7f0400d2;
    public static final int my_icon_ink = 0x7f0400d3;
    public static final int my_icon_notice = 0x7f0400d4;
    public static final int my_icon_page = 0x7f0400d5;
    public static final int my_icon_right = 0x7f0400d6;
    public static final int my_icon_setting = 0x7f0400d7;
    public static final int my_icon_ticket = 0x7f0400d8;
    public static final int my_icon_tucao = 0x7f0400d9;
    public static final int my_img = 0x7f0400da;
    public static final int my_line_bk = 0x7f0400db;
    public static final int my_line_bk_credit = 0x7f0400dc;
    public static final int my_medal = 0x7f0400dd;
    public static final int my_menu_bk = 0x7f0400de;
    public static final int my_menu_bk_down = 0x7f0400df;
    public static final int my_menu_bk_down_tr = 0x7f0400e0;
    public static final int my_menu_bk_tr = 0x7f0400e1;
    public static final int my_menu_bk_up = 0x7f0400e2;
    public static final int my_sbk = 0x7f0400e3;
    public static final int my_tip_bk = 0x7f0400e4;
    public static final int my_title_bk = 0x7f0400e5;
    public static final int my_title_frame = 0x7f0400e6;
    public static final int my_title_off = 0x7f0400e7;
    public static final int my_title_on = 0x7f0400e8;
    public static final int nav_bk = 0x7f0400e9;
    /**
     * Each nav_ tab has a plain id and a _hover id at the next entry. For example, nav_bookshelf
     * is 0xea and nav_bookshelf_hover is 0xeb, and nav_search is 0xf0 and nav_search_hover is
     * 0xf1. So for these four tabs the hover id is the plain id + 1.
     */
    public static final int nav_bookshelf = 0x7f0400ea;
    public static final int nav_bookshelf_hover = 0x7f0400eb;
    public static final int nav_index = 0x7f0400ec;
    public static final int nav_index_hover = 0x7f0400ed;
    public static final int nav_my = 0x7f0400ee;
    public static final int nav_my_hover = 0x7f0400ef;
    public static final int nav_search = 0x7f0400f0;
    public static final int nav_search_hover = 0x7f0400f1;
    public static final int nbu = 0x7f0400f2;
    public static final int nbu_diss = 0x7f0400f3;
    public static final int nbu_down = 0x7f0400f4;
    public static final int nbu_nobk = 0x7f0400f5;
    public static final int nbu_nobk_diss = 0x7f0400f6;
    public static final int nbu_nobk_down = 0x7f0400f7;
    public static final int nbu_nobk_up = 0x7f0400f8;
    public static final int nbu_up = 0x7f0400f9;
    public static final int new_dot = 0x7f0400fa;
    /**
     * Every ninput state except ninput_arrow and ninput_close has a twin with a 41 suffix at the
     * next entry. For example, ninput 0xfb has ninput41 0xfc, and ninput_up 0x105 has ninput_up41
     * 0x106. A caller that picks between the two forms must keep both names in step when a state
     * is added.
     */
    public static final int ninput = 0x7f0400fb;
    public static final int ninput41 = 0x7f0400fc;
    public static final int ninput_arrow = 0x7f0400fd;
    public static final int ninput_close = 0x7f0400fe;
    public static final int ninput_diss = 0x7f0400ff;
    public static final int ninput_diss41 = 0x7f040100;
    public static final int ninput_error = 0x7f040101;
    public static final int ninput_error41 = 0x7f040102;
    public static final int ninput_focus = 0x7f040103;
    public static final int ninput_focus41 = 0x7f040104;
    public static final int ninput_up = 0x7f040105;
    public static final int ninput_up41 = 0x7f040106;
    public static final int notlogin_phone = 0x7f040107;
    public static final int notlogin_qq = 0x7f040108;
    public static final int notlogin_weibo = 0x7f040109;
    public static final int notlogin_weixin = 0x7f04010a;
    public static final int notlogincover = 0x7f04010b;
    /**
     * nradio_off and nradio_on (0x10c, 0x10d) are a two-state set separate from
     * radio_no/off/on/yes further down. Those four radio_ ids sit at 0x11a to 0x11d.
     */
    public static final int nradio_off = 0x7f04010c;
    public static final int nradio_on = 0x7f04010d;
    public static final int page_top_bk = 0x7f04010e;
    public static final int page_top_bk_night = 0x7f04010f;
    public static final int popup_bk = 0x7f040110;
    public static final int popup_icon_delete = 0x7f040111;
    public static final int popup_icon_detail = 0x7f040112;
    public static final int popup_icon_fav = 0x7f040113;
    public static final int popup_icon_reply = 0x7f040114;
    public static final int popup_icon_report = 0x7f040115;
    public static final int popup_icon_retry = 0x7f040116;
    public static final int popup_icon_top = 0x7f040117;
    public static final int qr_flash = 0x7f040118;
    public static final int qr_scan_shadow = 0x7f040119;
    public static final int radio_no = 0x7f04011a;
    public static final int radio_off = 0x7f04011b;
    public static final int radio_on = 0x7f04011c;
    public static final int radio_yes = 0x7f04011d;
    public static final int rank_green_bk = 0x7f04011e;
    public static final int rank_grey_bk = 0x7f04011f;
    public static final int rank_white_bk = 0x7f040120;
    public static final int rbg_b = 0x7f040121;
    public static final int rbg_g = 0x7f040122;
    public static final int rbg_w = 0x7f040123;
    public static final int rbg_y = 0x7f040124;
    /**
     * The four readbackground_ ids take entries 0x125 to 0x128, right after the four rbg_ ids at
     * 0x121 to 0x124. The two groups are independent constants with no link between them in this
     * table.
     */
    public static final int readbackground_blue = 0x7f040125;
    public static final int readbackground_green = 0x7f040126;
    public static final int readbackground_white = 0x7f040127;
    public static final int readbackground_yellow = 0x7f040128;
    public static final int reader_icon_a = 0x7f040129;
    public static final int reader_icon_brightness = 0x7f04012a;
    public static final int reader_icon_brightness_less = 0x7f04012b;
    public static final int reader_icon_brightness_more = 0x7f04012c;
    public static final int reader_icon_call = 0x7f04012d;
    public static final int reader_icon_comment = 0x7f04012e;
    public static final int reader_icon_menu = 0x7f04012f;
    public static final int reader_icon_night = 0x7f040130;
    public static final int reader_icon_vol = 0x7f040131;
    public static final int reader_menu_download = 0x7f040132;
    public static final int reader_menu_fav = 0x7f040133;
    public static final int reader_menu_setting = 0x7f040134;
    public static final int reader_menu_share = 0x7f040135;
    public static final int reader_menu_unfav = 0x7f040136;
    public static final int red_close = 0x7f040137;
    public static final int reward_title_arrow = 0x7f040138;
    public static final int reward_title_coin = 0x7f040139;
    public static final int reward_title_ink = 0x7f04013a;
    public static final int reward_title_ticket = 0x7f04013b;
    public static final int rewrad_bk_ticket = 0x7f04013c;
    /**
     * The rgb_X_icon ids each have an rgb_X_icon_ed twin at the next entry, for the six letters b,
     * e, g, h, w and y. For example, rgb_b_icon is 0x13d and rgb_b_icon_ed is 0x13e, up to
     * rgb_y_icon 0x147 and rgb_y_icon_ed 0x148. So within this run the _ed id is the base id + 1.
     */
    public static final int rgb_b_icon = 0x7f04013d;
    public static final int rgb_b_icon_ed = 0x7f04013e;
    public static final int rgb_e_icon = 0x7f04013f;
    public static final int rgb_e_icon_ed = 0x7f040140;
    public static final int rgb_g_icon = 0x7f040141;
    public static final int rgb_g_icon_ed = 0x7f040142;
    public static final int rgb_h_icon = 0x7f040143;
    public static final int rgb_h_icon_ed = 0x7f040144;
    public static final int rgb_w_icon = 0x7f040145;
    public static final int rgb_w_icon_ed = 0x7f040146;
    public static final int rgb_y_icon = 0x7f040147;
    public static final int rgb_y_icon_ed = 0x7f040148;
    public static final int rounde_border_image = 0x7f040149;
    public static final int search_bk = 0x7f04014a;
    public static final int search_bk_topless = 0x7f04014b;
    public static final int search_box = 0x7f04014c;
    public static final int search_box_icon = 0x7f04014d;
    public static final int search_cancel = 0x7f04014e;
    public static final int search_clear = 0x7f04014f;
    public static final int search_history_bk = 0x7f040150;
    public static final int search_history_bk_down = 0x7f040151;
    public static final int search_history_bk_green = 0x7f040152;
    public static final int search_history_bk_green_down = 0x7f040153;
    public static final int search_history_bk_green_up = 0x7f040154;
    public static final int search_history_bk_up = 0x7f040155;
    public static final int search_icon = 0x7f040156;
    public static final int search_qrscan = 0x7f040157;
    public static final int search_suggest_icon = 0x7f040158;
    public static final int search_three_point = 0x7f040159;
    public static final int seekbar = 0x7f04015a;
    public static final int seekbar_thumb_big = 0x7f04015b;
    public static final int send_bu_disable = 0x7f04015c;
    public static final int setting_menu_bk = 0x7f04015d;
    public static final int setting_menu_bk_down = 0x7f04015e;
    public static final int setting_menu_bk_green = 0x7f04015f;
    public static final int setting_menu_bk_green_down = 0x7f040160;
    public static final int setting_menu_bk_green_up = 0x7f040161;
    /**
     * sex_f, sex_m and sex_x each have an _icon id at the next entry: 0x162/0x163, 0x164/0x165 and
     * 0x166/0x167. These are six ids in total, not three with a flag.
     */
    public static final int sex_f = 0x7f040162;
    public static final int sex_f_icon = 0x7f040163;
    public static final int sex_m = 0x7f040164;
    public static final int sex_m_icon = 0x7f040165;
    public static final int sex_x = 0x7f040166;
    public static final int sex_x_icon = 0x7f040167;
    public static final int share_bk = 0x7f040168;
    public static final int share_copy = 0x7f040169;
    public static final int share_pyq = 0x7f04016a;
    public static final int share_qq = 0x7f04016b;
    public static final int share_qzone = 0x7f04016c;
    public static final int share_weibo = 0x7f04016d;
    public static final int share_weixin = 0x7f04016e;
    public static final int sign_blue_bk = 0x7f04016f;
    public static final int sign_cal_far = 0x7f040170;
    public static final int sign_cal_not = 0x7f040171;
    public static final int sign_cal_yes = 0x7f040172;
    public static final int sign_checked = 0x7f040173;
    public static final int sign_checked_bk = 0x7f040174;
    public static final int sign_green_bk = 0x7f040175;
    public static final int sign_hat = 0x7f040176;
    public static final int sign_ink_not = 0x7f040177;
    public static final int sign_ink_yes = 0x7f040178;
    public static final int sign_tormorrow_bk = 0x7f040179;
    public static final int signa_bk = 0x7f04017a;
    public static final int signb_bk = 0x7f04017b;
    public static final int signbox_bk = 0x7f04017c;
    public static final int signbox_close = 0x7f04017d;
    public static final int signbox_ticket = 0x7f04017e;
    public static final int signc_bk = 0x7f04017f;
    public static final int signco_bk = 0x7f040180;
    public static final int signcr_bk = 0x7f040181;
    public static final int sp_bk = 0x7f040182;
    public static final int spj_bk = 0x7f040183;
    /**
     * The splash_ ids run from 0x184 to 0x189. splash_img and splash_img_birthday each have a _2
     * variant at the next entry, and splash_countdown and splash_logo are single ids.
     */
    public static final int splash_countdown = 0x7f040184;
    public static final int splash_img = 0x7f040185;
    public static final int splash_img_2 = 0x7f040186;
    public static final int splash_img_birthday = 0x7f040187;
    public static final int splash_img_birthday_2 = 0x7f040188;
    public static final int splash_logo = 0x7f040189;
    public static final int switch_bk_green = 0x7f04018a;
    public static final int switch_bk_grey = 0x7f04018b;
    public static final int switch_bu_green = 0x7f04018c;
    public static final int switch_bu_grey = 0x7f04018d;
    public static final int three_point = 0x7f04018e;
    public static final int three_point_shadow = 0x7f04018f;
    public static final int thumb_v = 0x7f040190;
    public static final int tip_bk = 0x7f040191;
    public static final int title_bk = 0x7f040192;
    public static final int title_bk_white = 0x7f040193;
    /**
     * user_flag ids again follow string order of their names: user_flag_1 is 0x194, user_flag_11
     * is 0x195 and user_flag_2 is 0x196. So flag number n cannot be added to user_flag_1 to reach
     * its id.
     */
    public static final int user_flag_1 = 0x7f040194;
    public static final int user_flag_11 = 0x7f040195;
    public static final int user_flag_2 = 0x7f040196;
    public static final int user_flag_artist = 0x7f040197;
    public static final int user_flag_author = 0x7f040198;
    public static final int view_large = 0x7f040199;
    public static final int view_large_bk = 0x7f04019a;
    public static final int vol_img_mark = 0x7f04019b;
    public static final int vollist_cover = 0x7f04019c;
    public static final int web_reload = 0x7f04019d;
    /**
     * Last entry: 0x7f04019e has entry index 0x019e = 414, so indices 0 through 414 give 415
     * drawable ids. The next free index in type 0x04 would be 0x7f04019f.
     */
    public static final int web_stop = 0x7f04019e;
}
