package net.norlalin.keiko.data;

import java.util.HashMap;

import net.norlalin.keiko.R;

/**
 * Maps an emoji's display name to its drawable id. Every put here needs the reverse put in
 * EmojiIdToNameMap. A repeated name keeps only its last id.
 */
final class EmojiNameToIdMap extends HashMap<String, Integer> {
    EmojiNameToIdMap() {
        put("看我脸色", R.drawable.emoji_kamiya);
        put("汗颜", R.drawable.emoji_kou);
        put("捂脸", R.drawable.emoji_hu);
        put("迷之沉默", R.drawable.emoji_lie);
        put("Kira", R.drawable.emoji_kira);
        put("抠鼻", R.drawable.emoji_wa);
        put("盯", R.drawable.emoji_ding);
        put("晕", R.drawable.emoji_yun);
        put("喷水", R.drawable.emoji_punshui);
        put("偷笑", R.drawable.emoji_tanxiao);
        put("咸湿哭", R.drawable.emoji_qiuqiu);
        put("亚拉那一卡", R.drawable.emoji_yalanayika);
        put("花痴", R.drawable.emoji_huachi);
        put("看好你", R.drawable.emoji_clap);
        put("哭死", R.drawable.emoji_liulei);
        put("灵魂出窍", R.drawable.emoji_linghunchuqiao);
        put("催稿", R.drawable.emoji_cuigao);
        put("委屈", R.drawable.emoji_weiqu);
        put("超有料", R.drawable.emoji_haqi);
        put("萌新颜", R.drawable.emoji_menghuanyan);
        put("药丸", R.drawable.emoji_yanyuan);
        put("嘻嘻", R.drawable.emoji_xixi);
        put("懵", R.drawable.emoji_meng);
        put("滑稽", R.drawable.emoji_huaji);
        // The key includes an ASCII question mark, and lookups must match it exactly.
        put("歪?", R.drawable.emoji_wai);
        put("来一根", R.drawable.emoji_yige);
        put("咕咕", R.drawable.emoji_guyu);
        put("咸鱼", R.drawable.emoji_qyu);
        put("阿黑颜", R.drawable.emoji_heihuang);
        put("辣眼睛", R.drawable.emoji_lajin);
        put("中枪", R.drawable.emoji_rifle);
        put("豆芽颜", R.drawable.emoji_douya);
    }

}
