/*
 * Maps each layout resource name to its Android layout id under type byte 0x06, one public static
 * final int per name. Entries start at 0x7f060000 and rise by one per line to 0x7f060058. Being
 * compile-time constants, they are copied into each reading class when that class is compiled.
 */
package net.norlalin.keiko;

/**
 * 布局定义
 */
public final class R$layout {
    /**
     * activity_main holds entry 0 of type 0x06. Layout ids share only the 0x7f package byte with
     * the drawable table, so the type byte keeps a layout id from ever equalling a drawable id.
     */
    public static final int activity_main = 0x7f060000;
    public static final int advertise_screen = 0x7f060001;
    public static final int home = 0x7f060002;
    public static final int main_ad = 0x7f060003;
    public static final int main_book_category = 0x7f060004;
    public static final int main_book_top = 0x7f060005;
    /**
     * Here each _item name comes right after its parent name: main_book_top is 0x05 and
     * main_book_top_item 0x06, and main_books is 0x07 and main_books_item 0x08. The pairs are
     * plain separate ints, so nothing in this table ties an item layout to its parent.
     */
    public static final int main_book_top_item = 0x7f060006;
    public static final int main_books = 0x7f060007;
    public static final int main_books_item = 0x7f060008;
    public static final int main_collection = 0x7f060009;
    public static final int main_image_list = 0x7f06000a;
    public static final int main_last_reward = 0x7f06000b;
    public static final int main_new_vols = 0x7f06000c;
    public static final int main_roll = 0x7f06000d;
    public static final int main_roll_item = 0x7f06000e;
    public static final int main_special_collection = 0x7f06000f;
    public static final int page_about = 0x7f060010;
    public static final int page_article = 0x7f060011;
    public static final int page_article_item = 0x7f060012;
    public static final int page_book = 0x7f060013;
    public static final int page_bookshelf = 0x7f060014;
    public static final int page_call = 0x7f060015;
    public static final int page_collection = 0x7f060016;
    public static final int page_collection_item = 0x7f060017;
    public static final int page_comment = 0x7f060018;
    public static final int page_cpw = 0x7f060019;
    public static final int page_credit = 0x7f06001a;
    public static final int page_debug_info = 0x7f06001b;
    public static final int page_download = 0x7f06001c;
    public static final int page_file_explorer = 0x7f06001d;
    public static final int page_list = 0x7f06001e;
    public static final int page_login_hint = 0x7f06001f;
    public static final int page_main = 0x7f060020;
    public static final int page_medal = 0x7f060021;
    public static final int page_my = 0x7f060022;
    public static final int page_my_comment = 0x7f060023;
    public static final int page_my_comment_notice = 0x7f060024;
    public static final int page_my_comment_post = 0x7f060025;
    public static final int page_my_comment_reply = 0x7f060026;
    public static final int page_my_notify = 0x7f060027;
    public static final int page_my_notify_system = 0x7f060028;
    public static final int page_my_notify_user = 0x7f060029;
    public static final int page_nbind = 0x7f06002a;
    public static final int page_nforget = 0x7f06002b;
    public static final int page_nlogin = 0x7f06002c;
    public static final int page_profile = 0x7f06002d;
    public static final int page_rank = 0x7f06002e;
    public static final int page_rank_item = 0x7f06002f;
    /**
     * page_rank (0x2e), page_rank_item (0x2f) and page_rank_item_item (0x30) are three nested
     * names in consecutive entries, each its own id. Renaming one does not change the others.
     */
    public static final int page_rank_item_item = 0x7f060030;
    public static final int page_reader = 0x7f060031;
    public static final int page_reward = 0x7f060032;
    public static final int page_reward_item = 0x7f060033;
    public static final int page_search = 0x7f060034;
    public static final int page_setting = 0x7f060035;
    public static final int page_signmemo = 0x7f060036;
    public static final int page_user = 0x7f060037;
    public static final int page_vol = 0x7f060038;
    public static final int page_vol_download = 0x7f060039;
    public static final int page_web = 0x7f06003a;
    /**
     * The popup_ names fill 24 consecutive entries, from 0x3b (popup_agreement) through 0x52
     * (popup_verification): 0x52 - 0x3b + 1 = 24.
     */
    public static final int popup_agreement = 0x7f06003b;
    public static final int popup_agreement_plain = 0x7f06003c;
    public static final int popup_bookmenu = 0x7f06003d;
    public static final int popup_comment = 0x7f06003e;
    public static final int popup_comment_list = 0x7f06003f;
    public static final int popup_date = 0x7f060040;
    public static final int popup_gallery = 0x7f060041;
    public static final int popup_inputbox = 0x7f060042;
    public static final int popup_logout = 0x7f060043;
    public static final int popup_lowrr = 0x7f060044;
    public static final int popup_lpmenu = 0x7f060045;
    public static final int popup_menu = 0x7f060046;
    public static final int popup_notice = 0x7f060047;
    public static final int popup_reader_border = 0x7f060048;
    public static final int popup_reward_ci = 0x7f060049;
    public static final int popup_reward_ticket = 0x7f06004a;
    public static final int popup_search_bookshelf = 0x7f06004b;
    public static final int popup_selector = 0x7f06004c;
    public static final int popup_share = 0x7f06004d;
    public static final int popup_signbox = 0x7f06004e;
    public static final int popup_spoiler = 0x7f06004f;
    public static final int popup_update = 0x7f060050;
    public static final int popup_update_notice = 0x7f060051;
    public static final int popup_verification = 0x7f060052;
    public static final int qrcode = 0x7f060053;
    public static final int splash_screen = 0x7f060054;
    public static final int switch_box = 0x7f060055;
    public static final int vol_box = 0x7f060056;
    /**
     * The last two entries, 0x57 and 0x58, carry the zxing_ prefix. 0x58 = 88, so the table holds
     * 89 layout ids, numbered 0 to 88.
     */
    public static final int zxing_barcode_scanner = 0x7f060057;
    public static final int zxing_capture = 0x7f060058;
}
