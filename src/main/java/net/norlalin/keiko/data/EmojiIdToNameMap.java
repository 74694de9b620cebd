package net.norlalin.keiko.data;

import java.util.HashMap;

import net.norlalin.keiko.R;

/**
 * Reverse of EmojiNameToIdMap; keep both in the same order and in sync. If two names shared one
 * drawable, only the later name would survive here. Ids come from R at runtime.
 */
final class EmojiIdToNameMap extends HashMap<Integer,String> {
    EmojiIdToNameMap() {
        put(R.drawable.emoji_kamiya, "看我脸色");
        put(R.drawable.emoji_kou, "汗颜");
        put(R.drawable.emoji_hu, "捂脸");
        put(R.drawable.emoji_lie, "迷之沉默");
        put(R.drawable.emoji_kira, "Kira");
        put(R.drawable.emoji_wa, "抠鼻");
        put(R.drawable.emoji_ding, "盯");
        put(R.drawable.emoji_yun, "晕");
        put(R.drawable.emoji_punshui, "喷水");
        put(R.drawable.emoji_tanxiao, "偷笑");
        put(R.drawable.emoji_qiuqiu, "咸湿哭");
        put(R.drawable.emoji_yalanayika, "亚拉那一卡");
        put(R.drawable.emoji_huachi, "花痴");
        put(R.drawable.emoji_clap, "看好你");
        put(R.drawable.emoji_liulei, "哭死");
        put(R.drawable.emoji_linghunchuqiao, "灵魂出窍");
        put(R.drawable.emoji_cuigao, "催稿");
        put(R.drawable.emoji_weiqu, "委屈");
        put(R.drawable.emoji_haqi, "超有料");
        put(R.drawable.emoji_menghuanyan, "萌新颜");
        put(R.drawable.emoji_yanyuan, "药丸");
        put(R.drawable.emoji_xixi, "嘻嘻");
        put(R.drawable.emoji_meng, "懵");
        put(R.drawable.emoji_huaji, "滑稽");
        put(R.drawable.emoji_wai, "歪?");
        put(R.drawable.emoji_yige, "来一根");
        put(R.drawable.emoji_guyu, "咕咕");
        put(R.drawable.emoji_qyu, "咸鱼");
        put(R.drawable.emoji_heihuang, "阿黑颜");
        put(R.drawable.emoji_lajin, "辣眼睛");
        put(R.drawable.emoji_rifle, "中枪");
        put(R.drawable.emoji_douya, "豆芽颜");
    }

}
